/*
 * Handles keys on the login dialog: Back closes it through dismissLoginDialog, which cancels the
 * dialog only if it is showing and then clears the activity's reference.
 */
package com.tencent.qqpinyin;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Q账号登录验证窗口返回键监听器
 */
final class LoginBackKeyListener implements DialogInterface.OnKeyListener {

  /**
   * 输入法设置
   */
  final SettingsActivity settingsActivity;

  /**
   * 构造函数
   * @param settings 输入法设置
   */
  LoginBackKeyListener(final SettingsActivity settings) {
    this.settingsActivity = settings;
  }

  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnKeyListener#onKey
   * (android.content.DialogInterface, int, android.view.KeyEvent)
   */
  @Override
  public final boolean onKey(final DialogInterface dialog, final int keyCode,
      final KeyEvent event) {
    if(KeyEvent.KEYCODE_BACK == keyCode) {
      this.settingsActivity.dismissLoginDialog();
      // The Back key is consumed so the framework does not act on it a second time; every other
      // key returns false and keeps its default handling.
      return true;
    } else {
      return false;
    }
  }
}
