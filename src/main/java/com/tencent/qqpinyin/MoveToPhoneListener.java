/*
 * Handles the positive button of the move-app prompt shown in SettingsActivity.onCreate by opening
 * the system details page for the hard-coded package name through openAppDetails.
 */
package com.tencent.qqpinyin;

import android.content.DialogInterface;

/**
 * 点击移到手机存储上的监听件
 */
final class MoveToPhoneListener implements DialogInterface.OnClickListener {

  /**
   * 输入法设置界面
   */
  final SettingsActivity settingsActivity;

  /**
   * 构造函数
   * @param setting 输入法设置界面
   */
  MoveToPhoneListener(final SettingsActivity setting) {
    this.settingsActivity = setting;
  }

  /*
   * (non-Javadoc)
   * @see
   * android.content.DialogInterface.OnClickListener#onClick(android.content
   * .DialogInterface, int)
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // 直接跳转到指定应用的设置界面
    this.settingsActivity.openAppDetails("com.tencent.qqpinyin.pad");
  }
}
