/*
 * Groups a session id and transcript with a hypothesis and metadata, both built with this record.
 */
package com.tencent.qqpinyin.voicerecoapi;

public final class RecognitionRecord
{
    public Hypothesis hypothesis = new Hypothesis(this);
    public String sessionId;
    public ResultMetadata metadata = new ResultMetadata(this);
    public String transcript;
}
