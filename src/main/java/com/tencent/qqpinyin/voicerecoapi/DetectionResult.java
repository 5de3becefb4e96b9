package com.tencent.qqpinyin.voicerecoapi;

/**
 * 录音数据经语音监测引擎检测后返回的结果。
 */
public final class DetectionResult
{
    /** 结果类型，默认为0 */
    public int resultType = 0;
    /** 标记A，检测到时为0x0101，默认为0x0100 */
    public int flagA = 0x0100;
    /** 标记B，检测到时为0x0201，默认为0x0200 */
    public int flagB = 0x0200;
    /** JF比例 */
    int jfRatio = 0;
    /** 音量等级，0-30 */
    public int volume = 0;
}
