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

  CateDictUpdateHandler(ImeController paramImeController) { this.outer = paramImeController; }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 1)
    {
      String str1 = paramMessage.getData().getString("Content");
      int i = paramMessage.getData().getInt("Version");
      // arg1 == 1 never notifies, whatever the version.
      if (paramMessage.arg1 != 1)
      {
        if (i > ConfigSettings.getInstance().getDictNotifyVersion())
        {
          // arg1 2 marks an update as pending. arg1 4 clears the flag and keeps the content as the
          // dictionary name. Any other arg1 leaves both unchanged.
          if (paramMessage.arg1 == 2)
            this.outer.dictUpdatePending = true;
          else if (paramMessage.arg1 == 4)
          {
            this.outer.dictUpdatePending = false;
            this.outer.dictName = str1;
          }
          IntentFilter localIntentFilter = new IntentFilter();
          localIntentFilter.addAction("com.tencent.qqpinyin.cate_dict_have_update");
          // The receiver is registered before the notification that broadcasts to it is posted.
          this.outer.service.registerReceiver(this.outer.dictUpdateReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
          // The "DiffSize" value is kept in retryCount.
          this.outer.retryCount = paramMessage.getData().getInt("DiffSize");
          Intent localIntent = new Intent("com.tencent.qqpinyin.cate_dict_have_update");
          Context localContext = this.outer.service;
          String str2 = this.outer.service.getString(R.string.notification_expand_update_cate_dit_text);
          String str3 = this.outer.service.getString(R.string.notification_expand_update_cate_dict_title);
          NotificationManager localNotificationManager = (NotificationManager)localContext.getSystemService("notification");
          Notification localNotification = new Notification.Builder(localContext).setSmallIcon(R.drawable.notify).setTicker(str2).setWhen(System.currentTimeMillis())
              .setContentTitle(str3).setContentText(str2).setContentIntent(PendingIntent.getBroadcast(localContext, 0, localIntent, 268435456 | PendingIntent.FLAG_IMMUTABLE)).build();
          // Notification id 2. A later update replaces it rather than stacking.
          localNotificationManager.notify(2, localNotification);
          // Storing the version means the same version will not pass the "newer" check again.
          ConfigSettings.getInstance().setDictNotifyVersion(i);
          super.handleMessage(paramMessage);
          return;
        }
      }
      try
      {
        this.outer.service.getApplicationContext();
        com.tencent.qqpinyin.skin.engine.ImeController.reinitEngine();
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
      // This path returns without calling super.handleMessage.
      return;
    }
    try
    {
      this.outer.service.getApplicationContext();
      com.tencent.qqpinyin.skin.engine.ImeController.reinitEngine();
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    super.handleMessage(paramMessage);
  }
}
