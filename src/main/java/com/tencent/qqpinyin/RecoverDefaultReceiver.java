/*
 * Ends the restore-defaults flow. RestoreDefaultsTask registers this receiver for the skin_load
 * action, and when that broadcast arrives the receiver cancels the spinner and shows a success
 * toast.
 */
package com.tencent.qqpinyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;

/**
 * 恢复默认后触发的广播接收器
 */
final class RecoverDefaultReceiver extends BroadcastReceiver {

  /**
   * 输入法设置界面
   */
  final SettingsActivity activity;

  /**
   * 构造函数
   * @param settings 设置界面
   */
  RecoverDefaultReceiver(final SettingsActivity settings) {
    this.activity = settings;
  }

  /*
   * (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive
   * (android.content.Context, android.content.Intent)
   */
  @Override
  public final void onReceive(final Context ctx, final Intent intent) {
    // onOptionsItemSelected creates recoverProgressDialog before it starts the task that registers
    // this receiver.
    this.activity.recoverProgressDialog.cancel();
    Toast.makeText(ctx, R.string.main_set_recover_default_succ,
        Toast.LENGTH_SHORT).show();
  }
}
