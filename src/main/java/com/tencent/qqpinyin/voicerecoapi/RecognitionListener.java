package com.tencent.qqpinyin.voicerecoapi;

/**
 * 语音识别事件监听器。
 */
public interface RecognitionListener
{
    /**
     * 当识别结果返回时，此方法被调用。
     * 
     * @param result 识别结果数据
     */
    public void onResult(RecognitionResult result);

    /**
     * 语音识别过程中出现错误时，此方法被调用。
     * 
     * @param error 当前错误码
     * @param message 错误信息
     */
    public void onError(int error, String message);
}
