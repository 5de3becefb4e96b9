/*
 * Works on the owning ImeController's shared fields dictUpdatePending, dictName and retryCount,
 * and on the notify version kept in ConfigSettings. A what of 1 carries Content, Version and
 * DiffSize in its data, with arg1 as a mode. Any other what only re-initialises the engine before
 * reaching the base Handler.
 */
package com.tencent.qqpinyin.skin.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

/**
 * Handles category dictionary version results. When a newer version arrives, it posts an update
 * notification; otherwise it re-initialises the engine, which reloads its dictionaries.
 */
final class CateDictUpdateHandler extends Handler
{
  final ImeController outer;

  CateDictUpdateHandler(ImeController controller) { this.outer = controller; }

  @Override
  public final void handleMessage(Message msg)
  {
    if (msg.what == 1)
    {
      String content = msg.getData().getString("Content");
      int version = msg.getData().getInt("Version");
      if (msg.arg1 != 1)
      {
        // An arg1 of 1 skips this check. Only a strictly newer version notifies: with a stored 5,
        // version 6 notifies and stores 6, while a repeated 6 is not greater and re-initialises
        // instead.
        if (version > ConfigSettings.getInstance().getDictNotifyVersion())
        {
          // arg1 2 marks an update pending; arg1 4 clears that flag and keeps Content as the
          // dictionary name; any other arg1 leaves both fields alone.
          if (msg.arg1 == 2)
            this.outer.dictUpdatePending = true;
          else if (msg.arg1 == 4)
          {
            this.outer.dictUpdatePending = false;
            this.outer.dictName = content;
          }
          IntentFilter filter = new IntentFilter();
          filter.addAction("com.tencent.qqpinyin.cate_dict_have_update");
          // Registered before the notification is posted, so the broadcast its tap sends has a
          // receiver; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
          this.outer.service.registerReceiver(this.outer.dictUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
          this.outer.retryCount = msg.getData().getInt("DiffSize");
          Intent intent = new Intent("com.tencent.qqpinyin.cate_dict_have_update");
          Context context = this.outer.service;
          String text = this.outer.service.getString(R.string.notification_expand_update_cate_dit_text);
          String title = this.outer.service.getString(R.string.notification_expand_update_cate_dict_title);
          NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
          Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.notify).setTicker(text).setWhen(System.currentTimeMillis())
              .setContentTitle(title).setContentText(text).setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build();
          notificationManager.notify(2, notification);
          ConfigSettings.getInstance().setDictNotifyVersion(version);
          super.handleMessage(msg);
          return;
        }
      }
      try
      {
        this.outer.service.getApplicationContext();
        // The fully qualified name is needed because this engine-package ImeController is a
        // different class from the same-package one held in outer; any exception it throws is
        // printed and swallowed.
        com.tencent.qqpinyin.skin.engine.ImeController.reinitEngine();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    }
    try
    {
      this.outer.service.getApplicationContext();
      com.tencent.qqpinyin.skin.engine.ImeController.reinitEngine();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    super.handleMessage(msg);
  }
}
