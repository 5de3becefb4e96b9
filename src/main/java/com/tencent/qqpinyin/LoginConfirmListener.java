/*
 * Handles the positive button of the login dialog. It reads the typed account and password and
 * starts a login on the activity's loginManager, using the result Handler built in
 * showLoginDialog. It then stores the account in ConfigSettings and replaces any earlier wait
 * dialog with a new spinner. The spinner's Cancel button and Back key both go to listeners that
 * call clearHandler on loginManager and close the spinner. When a result arrives,
 * LoginResultHandler closes the spinner through dismissLoginProgress.
 */
package com.tencent.qqpinyin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

/**
 * Q账号登录验证确认件听器
 */
final class LoginConfirmListener implements DialogInterface.OnClickListener {

  /**
   * 输入法设置
   */
  final SettingsActivity settingsActivity;

  /**
   * QQ号编辑框
   */
  final EditText accountInput;

  /**
   * 密码编辑框
   */
  final EditText passwordInput;

  /**
   * 登录验证结果句柄
   */
  final Handler loginHandler;

  /**
   * 构造函数
   * @param settings 输入法设置
   * @param account QQ号编辑框
   * @param password 密码编辑框
   * @param handler 登录结果处理句柄
   */
  LoginConfirmListener(final SettingsActivity settings, final EditText account,
      final EditText password, final Handler handler) {
    this.settingsActivity = settings;
    this.accountInput = account;
    this.passwordInput = password;
    this.loginHandler = handler;
  }

  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick
   * (android.content.DialogInterface, int)
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    String account = this.accountInput.getText().toString();
    String password = this.passwordInput.getText().toString();

    this.settingsActivity.loginManager.login(account, password, this.loginHandler);
    // The account is saved here because LoginResultHandler reads getQqNo when the result message
    // is handled, so it reports this typed number even when the login fails.
    ConfigSettings.getInstance().setQqNo(account);
    // A spinner still showing from an earlier attempt is closed before loginProgressDialog is
    // overwritten.
    this.settingsActivity.dismissLoginProgress();
    this.settingsActivity.loginProgressDialog = new ProgressDialog(this.settingsActivity);
    this.settingsActivity.loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    this.settingsActivity.loginProgressDialog.setTitle(this.settingsActivity
        .getString(R.string.login_title));
    this.settingsActivity.loginProgressDialog.setIcon(R.drawable.icon);
    this.settingsActivity.loginProgressDialog.setMessage(this.settingsActivity
        .getString(R.string.login_wait_messgage));
    this.settingsActivity.loginProgressDialog.setButton(this.settingsActivity
        .getString(R.string.cancel),
        new WaitCancelListener(this.settingsActivity));
    this.settingsActivity.loginProgressDialog.setOnKeyListener(
        new WaitBackKeyListener(this.settingsActivity));
    this.settingsActivity.loginProgressDialog.show();
  }
}
