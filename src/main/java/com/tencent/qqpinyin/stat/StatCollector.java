package com.tencent.qqpinyin.stat;

/**
 * Each shown implementation is a singleton that tags its packets with one functionId.
 */
public interface StatCollector {
    ReportPacket getReport();

    ReportPacket getReportLimited();

    void loadReport(ReportPacket reportPacket);

    void resetWithTime(long timestamp);

    void setExtra(Object extra);
}
