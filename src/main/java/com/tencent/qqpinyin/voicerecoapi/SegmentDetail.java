/*
 * One segment's text, duration and untyped candidate list, with owner set from the constructor.
 */
package com.tencent.qqpinyin.voicerecoapi;

import java.util.List;

public final class SegmentDetail
{
	final RecognitionResult owner;
	public List candidates;
	public int duration;
	public String text;
	public SegmentDetail(RecognitionResult result)
	{
		owner = result;
	}
}
