package com.tencent.qqpinyin.stat;

final class KeyboardUseRecord {
    String keyboardType;
    String inputMethod;
    long useTotalTime;
    int useTotalCount;
    int commitTotalNum;

    public KeyboardUseRecord(String keyboardType, String inputMethod, long useTotalTime, int useTotalCount,
            int commitTotalNum) {
        this.keyboardType = keyboardType;
        this.inputMethod = inputMethod;
        this.useTotalTime = useTotalTime;
        this.useTotalCount = useTotalCount;
        this.commitTotalNum = commitTotalNum;
    }
}
