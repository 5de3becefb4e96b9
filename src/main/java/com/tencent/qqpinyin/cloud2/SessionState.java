package com.tencent.qqpinyin.cloud2;

enum SessionState {

  /** The session is free, ready to send request. */
  FREE,
  /** The session is busy. Maybe it is sending request. */
  BUSY,
  /** The session is disable. */
  DISABLE
}
