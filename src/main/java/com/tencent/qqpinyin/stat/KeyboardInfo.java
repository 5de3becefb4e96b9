/*
 * Mutable snapshot of one keyboard session, filled and read by KeyboardReporter.
 */
package com.tencent.qqpinyin.stat;

final class KeyboardInfo
{
  String appName;
  int flags;
  boolean smallKeyboard;
  int methodId;
  int location;
}
