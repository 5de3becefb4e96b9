/*
 * Stand-in for libvoice, the native voice library that voicerecoapi/VoiceRecognizer2 loads, which the
 * project does not hold. Written here against JNI for voicerecoapi/TRMfeNative and TRSpeexNative;
 * recognition itself is the server's and is not here.
 *
 * TRMfeNative, the voice-activity detector (one detector per process, as its natives take no
 * handle): mfeSendData adds up the energy of the 16-bit PCM samples it is given, and mfeDetect
 * judges the samples sent since the previous mfeDetect by a plain threshold on their mean energy
 * (RMS SPEECH_RMS): it returns type 1 (silence) or 2 (speech) in bits 0-3, and 3 (the end of speech)
 * once END_SILENCE samples (1 s at 16 kHz) of silence follow speech; flags A and B and the JF
 * ratio are not computed and stay 0. mfeSetParam accepts and ignores the tuning parameters.
 * Init (which always starts over), open, enable noise detection (1 when on), start, stop, close
 * and exit return 0 in that order and -1 out of it; mfeSendData and mfeDetect return -1 unless
 * the detector is started (mfeDetect also when no samples came).
 *
 * TRSpeexNative, the encoder: there is no Speex encoder here, so init fails (-1) and encode and
 * release answer -102 (no handle); VoiceRecognizer then leaves compression off and sends plain PCM.
 */
#include <jni.h>

#define MFE(r, name) JNIEXPORT r JNICALL Java_com_tencent_qqpinyin_voicerecoapi_TRMfeNative_##name
#define SPX(r, name) JNIEXPORT r JNICALL Java_com_tencent_qqpinyin_voicerecoapi_TRSpeexNative_##name

#define SPEECH_RMS 400.0
#define END_SILENCE 16000

enum { S_NONE, S_INIT, S_OPEN, S_STARTED, S_ANY };
static int state = S_NONE;
static double energy;      /* sum of squared samples since the last mfeDetect */
static long count;         /* number of those samples */
static long heard, quiet;  /* samples of speech since the start, and of silence since the last speech */

MFE(jint, mfeSetParam)(JNIEnv *env, jobject self, jint type, jint value)
{
	(void)env; (void)self; (void)type; (void)value;
	return 0;
}

/* Moves the detector from state `from` to `to`, dropping any samples not yet judged. */
static jint step(int from, int to)
{
	if (state != from && from != S_ANY)
		return -1;
	state = to;
	energy = 0;
	count = 0;
	heard = quiet = 0;
	return 0;
}

MFE(jint, mfeInit)(JNIEnv *env, jobject self) { (void)env; (void)self; return step(S_ANY, S_INIT); }
MFE(jint, mfeOpen)(JNIEnv *env, jobject self) { (void)env; (void)self; return step(S_INIT, S_OPEN); }

MFE(jint, mfeEnableNoiseDetection)(JNIEnv *env, jobject self, jboolean enable)
{
	(void)env; (void)self;
	if (state < S_OPEN)
		return -1;
	return enable ? 1 : 0;
}

MFE(jint, mfeStart)(JNIEnv *env, jobject self) { (void)env; (void)self; return step(S_OPEN, S_STARTED); }

MFE(jint, mfeSendData)(JNIEnv *env, jobject self, jshortArray data, jint length)
{
	jshort *s;
	jint n, i;
	(void)self;
	if (state != S_STARTED || data == NULL || length <= 0)
		return -1;
	n = (*env)->GetArrayLength(env, data);
	if (length < n)
		n = length;
	s = (*env)->GetShortArrayElements(env, data, NULL);
	if (s == NULL)
		return -1;
	for (i = 0; i < n; i++)
		energy += (double)s[i] * s[i];
	count += n;
	(*env)->ReleaseShortArrayElements(env, data, s, JNI_ABORT);
	return 0;
}

MFE(jint, mfeDetect)(JNIEnv *env, jobject self)
{
	int speech;
	(void)env; (void)self;
	if (state != S_STARTED || count == 0)
		return -1;
	speech = energy / count >= SPEECH_RMS * SPEECH_RMS;
	if (speech) {
		heard += count;
		quiet = 0;
	} else {
		quiet += count;
	}
	energy = 0;
	count = 0;
	return speech ? 2 : heard > 0 && quiet >= END_SILENCE ? 3 : 1;
}

MFE(jint, mfeStop)(JNIEnv *env, jobject self) { (void)env; (void)self; return step(S_STARTED, S_OPEN); }
MFE(jint, mfeClose)(JNIEnv *env, jobject self) { (void)env; (void)self; return step(S_OPEN, S_INIT); }
MFE(jint, mfeExit)(JNIEnv *env, jobject self) { (void)env; (void)self; return step(S_INIT, S_NONE); }

SPX(jint, nativeTRSpeexInit)(JNIEnv *env, jobject self)
{
	(void)env; (void)self;
	return -1;	/* no Speex encoder here */
}

SPX(jint, nativeTRSpeexEncode)(JNIEnv *env, jobject self, jint handle, jbyteArray in, jbyteArray out)
{
	(void)env; (void)self; (void)handle; (void)in; (void)out;
	return -102;
}

SPX(jint, nativeTRSpeexRelease)(JNIEnv *env, jobject self, jint handle)
{
	(void)env; (void)self; (void)handle;
	return -102;
}
