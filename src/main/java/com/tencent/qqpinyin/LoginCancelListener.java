/*
 * Handles the negative button of the login dialog: it closes the dialog and returns the right pane
 * to input settings.
 */
package com.tencent.qqpinyin;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;

/**
 * Q账号登录验证取消监听件
 */
final class LoginCancelListener implements DialogInterface.OnClickListener {

  /**
   * 输入法设置
   */
  final SettingsActivity settingsActivity;

  /**
   * 构造函数
   * @param settings 输入法设置
   */
  LoginCancelListener(final SettingsActivity settings) {
    this.settingsActivity = settings;
  }

  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick
   * (android.content.DialogInterface, int)
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.settingsActivity.dismissLoginDialog();
    // A null argument bundle opens the input settings fragment with no extra arguments.
    this.settingsActivity.showHeaderFragment(R.id.main_set_input_set_item, null);
  }
}
