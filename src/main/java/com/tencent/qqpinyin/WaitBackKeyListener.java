/*
 * Handles the Back key on the login wait spinner. It calls clearHandler on the current
 * loginManager, replaces it with a new LoginController and closes the spinner, consuming the key.
 */
package com.tencent.qqpinyin;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tencent.qqpinyin.cloud.LoginController;

/**
 * Q账号登录等待进度返回键监听器
 */
final class WaitBackKeyListener implements DialogInterface.OnKeyListener {

  /**
   * 输入法设置
   */
  final SettingsActivity settingsActivity;

  /**
   * 构造函数
   * @param settings 输入法设置
   */
  WaitBackKeyListener(final SettingsActivity settings) {
    this.settingsActivity = settings;
  }

  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnKeyListener#onKey
   * (android.content.DialogInterface, int, android.view.KeyEvent)
   */
  @Override
  public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
    if(KeyEvent.KEYCODE_BACK == keyCode) {
      // A null manager is tolerated, and the replacement below happens either way.
      if(this.settingsActivity.loginManager != null) {
        this.settingsActivity.loginManager.clearHandler();
      }
      this.settingsActivity.loginManager = new LoginController(this.settingsActivity);
      this.settingsActivity.dismissLoginProgress();
      return true;
    } else {
      // Other keys return false and keep their default handling.
      return false;
    }
  }
}
