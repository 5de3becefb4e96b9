/*
 * One candidate's text and confidence, tied to the record passed in.
 */
package com.tencent.qqpinyin.voicerecoapi;

public final class Hypothesis
{
	final RecognitionRecord owner;
	public int confidence ;
	public String text ;
	public Hypothesis(RecognitionRecord record)
	{
		owner = record;
	}
}
