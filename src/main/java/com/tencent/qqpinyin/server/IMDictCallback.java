package com.tencent.qqpinyin.server;

/**
 * 词库转换的进度回调（调用者都传null）
 */
public interface IMDictCallback {
}
