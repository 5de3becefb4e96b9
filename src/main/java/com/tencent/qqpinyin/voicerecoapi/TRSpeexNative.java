package com.tencent.qqpinyin.voicerecoapi;

/** The Speex encoder of the native voice library (libvoice.so, loaded by VoiceRecognizer2). */
public final class TRSpeexNative
{
	/** A handle above 0, or a negative error code. */
	public native int nativeTRSpeexInit();

	/** The number of bytes written to out, or a negative error code. */
	public native int nativeTRSpeexEncode(int handle, byte[] in, byte[] out);

	public native int nativeTRSpeexRelease(int handle);
}
