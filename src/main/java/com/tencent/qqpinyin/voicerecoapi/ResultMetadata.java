package com.tencent.qqpinyin.voicerecoapi;

/** Audio format and account facts that go into every recognition request. */
public final class ResultMetadata
{
	final RecognitionRecord owner;
	public int sampleRate;
	public int bitsPerSample;
	public int maxResultCount;
	public int voiceFileType;
	public int voiceEncodeType;
	public int resultType;
	public long qq;
	public String deviceInfo;
	public String option;

	public ResultMetadata(RecognitionRecord record)
	{
		owner = record;
	}
}
