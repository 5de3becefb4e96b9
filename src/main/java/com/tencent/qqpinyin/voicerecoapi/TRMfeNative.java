package com.tencent.qqpinyin.voicerecoapi;

/** The voice activity detector of the native voice library (libvoice.so, loaded by VoiceRecognizer2). */
public final class TRMfeNative
{
	public native int mfeSetParam(int type, int value);

	public native int mfeInit();

	public native int mfeOpen();

	/** 1 when detection is on. */
	public native int mfeEnableNoiseDetection(boolean enable);

	public native int mfeStart();

	public native int mfeSendData(short[] data, int length);

	/** Bits 0-3: result type 1/2/3, bit 4: flag B, bit 5: flag A, bits 6-13: the JF ratio. */
	public native int mfeDetect();

	public native int mfeStop();

	public native int mfeClose();

	public native int mfeExit();
}
