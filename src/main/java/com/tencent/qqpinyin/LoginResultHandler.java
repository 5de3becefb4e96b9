/*
 * Receives the login outcome as a Message whose what field holds a result code, and first passes
 * each result to reportLoginResult with the stored account number. On WloginTask.defaultFlag it
 * saves the uin, sign, stgt and name from the message Bundle, and loginType then picks the next
 * screen or starts the cloud copy. Codes 260 and 4096 show nothing, and any other code shows an
 * alert and returns to input settings. The login wait spinner is closed after every branch.
 */
package com.tencent.qqpinyin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqpinyin.cloud.QQAccountService;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.task.StatusQueryTask;
import com.tencent.qqpinyin.task.WloginTask;
import com.tencent.qqpinyin.widget.QAlertDialog;

/**
 * Q账号登录验证结果处理
 */
final class LoginResultHandler extends Handler {

  /**
   * 输入法设置
   */
  final SettingsActivity settingsActivity;

  /**
   * 登录类型
   */
  final int loginType;

  /**
   * 拷贝句柄
   */
  final Handler callback;

  /**
   * 构造函数
   * @param settings 输入法设置
   * @param type 登录类型
   * @param callback 拷贝回调句柄
   */
  LoginResultHandler(final SettingsActivity settings, final int type,
      final Handler callback) {
    this.settingsActivity = settings;
    this.loginType = type;
    this.callback = callback;
  }

  /*
   * (non-Javadoc)
   * @see android.os.Handler#handleMessage(android.os.Message)
   */
  @Override
  public final void handleMessage(final Message msg) {
    // 上报用户的登录结果
    String qq = ConfigSettings.getInstance().getQqNo();
    // qq is read before the success branch overwrites it, so the report carries the number
    // LoginConfirmListener stored from the typed account.
    this.settingsActivity.reportLoginResult(msg.what, qq);

    if(msg.what == WloginTask.defaultFlag) {
      // On success, msg.obj is expected to be a Bundle holding the QQAccountService keys read
      // below.
      Bundle userData = (Bundle)msg.obj;
      // 保存用户数据
      ConfigSettings.getInstance().setQqNo(userData.getString(QQAccountService.uinKey));
      ConfigSettings.getInstance().setQQSign(userData.getString(QQAccountService.loginSignKey));
      ConfigSettings.getInstance().setStgt(userData.getString(QQAccountService.stgtKey));
      ConfigSettings.getInstance().setUserName(userData.getString(QQAccountService.nameKey));
      ConfigSettings.getInstance().markChanged();
      ConfigSettings.getInstance().commit();
      // showLoginDialog supplies loginType: onHeaderClick passes 1 and onCreate passes the
      // loginType extra. Any value outside 1 to 4 still saves the data but opens no screen.
      switch(this.loginType) {
      case 1:
        this.settingsActivity.showHeaderFragment(R.id.main_set_personal_center_set_item, null);
        break;
      case 2:
        // 开始进行复制与同步
        this.settingsActivity.dismissCopyProgress();
        this.settingsActivity.copyProgressDialog = new ProgressDialog(this.settingsActivity);
        this.settingsActivity.copyProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.settingsActivity.copyProgressDialog.setTitle(this.settingsActivity
            .getString(R.string.clipboard_q_copytocloud_title_msg));
        this.settingsActivity.copyProgressDialog.setIcon(R.drawable.icon);
        this.settingsActivity.copyProgressDialog.setMessage(this.settingsActivity
            .getString(R.string.clipboard_q_copytocloud_progress_msg));
        this.settingsActivity.copyProgressDialog.setButton(this.settingsActivity
            .getString(R.string.cancel),
            new DismissClickListener(this.settingsActivity));
        this.settingsActivity.copyProgressDialog.setOnKeyListener(
            new KeyDismissListener(this.settingsActivity));
        // The window attributes are changed before show() so they apply when the dialog window is
        // first added.
        Window window = this.settingsActivity.copyProgressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.settingsActivity.copyProgressDialog.show();
        // The status query runs on a new thread. It is given callback, the SelectionHandler built
        // in showLoginDialog with the copy content, and the task is kept in the activity's
        // cloudTask.
        this.settingsActivity.cloudTask = new StatusQueryTask(this.settingsActivity, this.callback);
        new Thread(this.settingsActivity.cloudTask).start();
        break;
      case 3:
        // 字库导入
        Bundle bundle = new Bundle();
        // This opens the same fragment as cases 1 and 4, but with directType set to 1 in the
        // fragment arguments.
        bundle.putInt("directType", 1);
        this.settingsActivity.showHeaderFragment(R.id.main_set_personal_center_set_item, bundle);
        break;
      case 4:
        // 个性中心
    	this.settingsActivity.showHeaderFragment(R.id.main_set_personal_center_set_item, null);
        break;
      }
    } else if(msg.what == 260 || msg.what==4096) {
      // 260 和 4096 不作提示
    } else if(msg.what == 0) {
      // 登录失败提示用户
      QAlertDialog dialog = new QAlertDialog(this.settingsActivity,
                                            this.settingsActivity.getString(R.string.login_title),
                                            this.settingsActivity
          .getString(R.string.login_fail_messgage)
                                            + (this.settingsActivity.getResources().getBoolean(R.bool.login_test)?
                                         "\nErrorCode：" + msg.what
                                         :""),
                                            1);
      // The ErrorCode suffix is added only when the login_test boolean resource is true; with it
      // set, code 0 shows the failure text followed by a new line and ErrorCode：0.
      dialog.show();
      this.settingsActivity.showHeaderFragment(R.id.main_set_input_set_item, null);
    }
    else if((msg.what>1 && msg.what<113)||msg.what==-102)
    {
        //弹出错误提示
        QAlertDialog dialog = new QAlertDialog(this.settingsActivity,
                this.settingsActivity.getString(R.string.login_title),
                this.settingsActivity
                        .getString(R.string.login_fail_messgage)
                        + (this.settingsActivity.getResources().getBoolean(R.bool.login_test)?
                        "\nErrorCode：" + msg.what
                        :""),
                1);
        // Codes 2 to 112 and -102 get the same failure text as code 0; for example, code 5 shows
        // the login failure message and not the timeout message.
        dialog.show();
        this.settingsActivity.showHeaderFragment(R.id.main_set_input_set_item, null);
    }
    else
        {
      // Every code not matched above gets the connection-timeout text under the generic alert
      // title instead of the login title.
      QAlertDialog dialog = new QAlertDialog(this.settingsActivity, this.settingsActivity
          .getString(R.string.alert), this.settingsActivity
          .getString(R.string.connect_timeout_message)
          + (this.settingsActivity.getResources().getBoolean(R.bool.login_test)?
                                               "\nErrorCode：" + msg.what
                                               :""),
                                            1);
      dialog.show();
      this.settingsActivity.showHeaderFragment(R.id.main_set_input_set_item, null);
    }
    // This runs after every branch, including 260 and 4096, so the spinner from
    // LoginConfirmListener is closed once any result arrives.
    this.settingsActivity.dismissLoginProgress();
    super.handleMessage(msg);
  }
}
