package com.tencent.qqpinyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;

/**
 * 关机退出接收器
 */
final class ShutdownReceiver extends BroadcastReceiver {

  /**
   * 输入法服务
   */
  final QQPYInputMethodService service;

  /**
   * 构造函数
   * @param pinyin 输入法服务
   */
  ShutdownReceiver(final QQPYInputMethodService pinyin) {
    this.service = pinyin;
  }

  /*
   * (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
   * android.content.Intent)
   */
  @Override
  public final void onReceive(final Context ctx, final Intent intent) {
    // On shutdown: config is committed, the user dictionaries and the usage reports are saved
    // under package_path, and then the engine terminates. The receiver then unregisters itself, so
    // this runs once.
    ConfigSettings.getInstance().commit();
    service.statsCollector.saveAll();
    service.dictionaryLoader.saveToFile(service.getString(R.string.package_path) + "/shouxie.dic");
    IMProxy.GetInstance().IMTerminate();
    service.unregisterReceiver(service.shutdownReceiver);
  }
}
