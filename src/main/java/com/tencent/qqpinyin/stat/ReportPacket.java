/*
 * Header and payload of one statistics report; header fields move between packets through
 * copyFrom, while callers fill length and data themselves.
 */
package com.tencent.qqpinyin.stat;

/**
 * 统计发送数据包
 *
 */
public final class ReportPacket {
    /** 功能编号 */
    public short functionId;
    /** 优先处理标志 */
    public short flags;
    /** 报告类型版本号 */
    public int version;
    /** 数据包大小 */
    public int length;
    /** 统计数据 */
    public byte[] data;
    /** 统计数据获取时间 */
    public long timestamp;
    /** 记录条数 */
    public int count;

    /**
     * 构造函数
     *
     */
    public ReportPacket() { }
    
    /**
     * 构造函数
     * 
     * @param functionId 功能编号
     */
    public ReportPacket(short functionId) {
        this.version = 0x9;
        this.functionId = functionId;
        this.flags = ReportCache.priorityOf(functionId);
    }

    /**
     * 从另一个包中进行拷贝
     * 
     * @param p 另一个包
     */
    public final void copyFrom(ReportPacket p) {
        // length and data are not copied; callers that build a report set them after copying.
        this.version = p.version;
        this.functionId = p.functionId;
        this.flags = p.flags;
        this.count = p.count;
        this.timestamp = p.timestamp;
    }
}
