/*
 * A scored word with its pinyin, tied to the owning result.
 */
package com.tencent.qqpinyin.voicerecoapi;

public final class WordEntry
{
	final RecognitionResult owner;
	public int score;
	public String word;
	public String pinyin;
	public WordEntry(RecognitionResult result)
	{
		owner = result;
	}
}
