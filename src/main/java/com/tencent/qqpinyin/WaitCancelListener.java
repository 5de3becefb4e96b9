/*
 * Handles the Cancel button of the login wait spinner. It does the same work as
 * WaitBackKeyListener, but closes the spinner before creating the new LoginController.
 */
package com.tencent.qqpinyin;

import android.content.DialogInterface;

import com.tencent.qqpinyin.cloud.LoginController;

/**
 * Q账号登录等待进度取消件听器
 */
final class WaitCancelListener implements DialogInterface.OnClickListener {

  /**
   * 输入法设置
   */
  final SettingsActivity settingsActivity;

  /**
   * 构造函数
   * @param settings 输入法设置
   */
  WaitCancelListener(final SettingsActivity settings) {
    this.settingsActivity = settings;
  }

  /*
   * (non-Javadoc)
   * @see
   * android.content.DialogInterface.OnClickListener#onClick(android.content
   * .DialogInterface, int)
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // The call is skipped when no manager exists; the spinner is still closed and a new manager is
    // created.
    if(this.settingsActivity.loginManager != null) {
      this.settingsActivity.loginManager.clearHandler();
    }
    this.settingsActivity.dismissLoginProgress();
    this.settingsActivity.loginManager = new LoginController(this.settingsActivity);
  }
}
