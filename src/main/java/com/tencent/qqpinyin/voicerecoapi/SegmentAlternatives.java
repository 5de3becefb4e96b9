/*
 * A label, offset and untyped word list, with owner set from the constructor's result.
 */
package com.tencent.qqpinyin.voicerecoapi;

import java.util.List;

public final class SegmentAlternatives
{
	final RecognitionResult owner;
	public String label;
	public int offset;
	public List words;
	
	public SegmentAlternatives(RecognitionResult result)
	{
		owner = result;
	}
}
