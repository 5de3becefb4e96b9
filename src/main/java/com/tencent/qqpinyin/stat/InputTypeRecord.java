package com.tencent.qqpinyin.stat;

final class InputTypeRecord {
    String inputType;
    long useTotalTime;
    int useTotalCount;
    int commitTotalNum;

    public InputTypeRecord(String inputType, long useTotalTime, int useTotalCount, int commitTotalNum) {
        this.inputType = inputType;
        this.useTotalTime = useTotalTime;
        this.useTotalCount = useTotalCount;
        this.commitTotalNum = commitTotalNum;
    }
}
