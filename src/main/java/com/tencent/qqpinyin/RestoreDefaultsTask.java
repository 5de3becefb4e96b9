/*
 * Restores the default settings on a worker thread started from onOptionsItemSelected. It
 * registers recoverReceiver for skin_load, clears the stored configuration while keeping the skin
 * id, and broadcasts skin_load itself when the service is not running. It then relaunches
 * SettingsActivity.
 */
package com.tencent.qqpinyin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.qqpinyin.util.MiscUtils;

/**
 * 恢复默认的任务
 */
final class RestoreDefaultsTask implements Runnable {

  /**
   * 输入法设置界面
   */
  final SettingsActivity settingsActivity;

  /**
   * 构造函数
   * @param settings 输入法设置界面
   */
  RestoreDefaultsTask(final SettingsActivity settings) {
    this.settingsActivity = settings;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    // The flag is set before registering so that onPause knows to unregister recoverReceiver.
    this.settingsActivity.receiverRegistered = true;

    IntentFilter filter = new IntentFilter();
    filter.addAction("com.tencent.qqpinyin.skin_load");
    // 注册广播接收
    // From Android 13 a receiver of the app's own broadcasts is registered as not exported.
    if (Build.VERSION.SDK_INT >= 33) {
      this.settingsActivity.registerReceiver(this.settingsActivity.recoverReceiver, filter,
          Context.RECEIVER_NOT_EXPORTED);
    } else {
      this.settingsActivity.registerReceiver(this.settingsActivity.recoverReceiver, filter);
    }

    // 用于保存当前的皮肤id
    long skinId = this.settingsActivity.settings.getSkinId();
    // 清空配置
    this.settingsActivity.settings.clearConfigPrefs();
    // 恢复原皮肤id
    this.settingsActivity.settings.setSkinId(skinId);
    // commit comes after setSkinId, so the saved result is the cleared configuration with the
    // previous skin id put back.
    this.settingsActivity.settings.commit();
    // 服务未运行时发送加载皮肤广播
    if(!MiscUtils.isAppServiceRunning(this.settingsActivity)) {
      Intent loadSkinIntent = new Intent();
      loadSkinIntent.setAction("com.tencent.qqpinyin.skin_load");
      this.settingsActivity.sendBroadcast(loadSkinIntent);
    }

    Context context = this.settingsActivity.getApplicationContext();
    Intent restartIntent = new Intent();
    restartIntent.setClass(context, SettingsActivity.class);
    // NEW_TASK is needed because the start comes from the application context, and CLEAR_TOP
    // removes any activities above an existing SettingsActivity in its task.
    restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(restartIntent);
  }

}
