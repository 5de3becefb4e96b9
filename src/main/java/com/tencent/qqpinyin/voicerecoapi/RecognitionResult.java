/*
 * Carries a result code, a text and an untyped list of segments.
 */
package com.tencent.qqpinyin.voicerecoapi;

import java.util.List;

/**
 * 语音识别结果。
 */
public final class RecognitionResult
{
    public int resultCode;
    public String resultText;
    public List segments;
}
