package com.tencent.qqpinyin.stat;

final class CommitRecord {
    String commitWay;
    int commitCount;
    String inputMethod;
    String keyboardType;

    public CommitRecord(String keyboardType, String inputMethod, String commitWay, int commitCount) {
        this.keyboardType = keyboardType;
        this.inputMethod = inputMethod;
        this.commitWay = commitWay;
        this.commitCount = commitCount;
    }

    /**
     * Calls equals on this record's fields, so they must be non-null. Null arguments simply fail
     * to match.
     */
    public final boolean matches(String keyboardType, String inputMethod, String commitWay) {
        return this.keyboardType.equals(keyboardType) && this.inputMethod.equals(inputMethod) && this.commitWay.equals(commitWay);
    }
}
