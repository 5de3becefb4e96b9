package com.tencent.qqpinyin.skin.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.SettingsActivity;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.task.DictVersionTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles dictionary version check results: it either posts an update notification or starts
 * another version task.
 */
final class UpdateCheckHandler extends Handler
{
  final ImeController outer;
  final Handler handler;
  final String dictName;
  final String dictFile;

  UpdateCheckHandler(ImeController paramImeController, Handler paramHandler, String paramString1, String paramString2)
  {
    this.outer = paramImeController;
    this.handler = paramHandler;
    this.dictName = paramString1;
    this.dictFile = paramString2;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    String str2 = null;
    if (paramMessage.what == 2)
    {
      String str1 = paramMessage.getData().getString("result");
      String str3 = null;
      String str4 = null;
      try
      {
        // getString throws on a missing key, so later fields stay null. A missing "Desp" still
        // leaves the URL and version set, and the update goes ahead with a null description.
        JSONObject localJSONObject = new JSONObject(str1);
        str3 = localJSONObject.getString("NewVer");
        str4 = localJSONObject.getString("DownloadUrl");
        str2 = localJSONObject.getString("Desp");
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      if ((str4 != null) && (str3 != null))
      {
        // With auto-update off, it returns before super.handleMessage.
        if (!ConfigSettings.getInstance().isAutoUpdateDict())
          return;
        Intent localIntent = new Intent(this.outer.service, SettingsActivity.class);
        Bundle localBundle = new Bundle();
        localBundle.putString("request", "update");
        localBundle.putString("DownloadUrl", str4);
        localBundle.putString("NewVer", str3);
        localBundle.putString("Desp", str2);
        localIntent.putExtras(localBundle);
        int i = ConfigSettings.getInstance().getVersionNotifyTimes(str3);
        // Each version is announced a limited number of times. A count of 3 notifies at 3, 2 and
        // 1; from 0 on, a version task runs instead.
        if (i <= 0)
        {
          new Thread(new DictVersionTask(this.outer.service, this.handler, this.dictName, this.dictFile)).start();
          return;
        }
        Context localContext = this.outer.service;
        String str5 = this.outer.service.getString(R.string.notification_expand_text);
        String str6 = this.outer.service.getString(R.string.notification_expand_title);
        NotificationManager localNotificationManager = (NotificationManager)localContext.getSystemService("notification");
        Notification localNotification = new Notification.Builder(localContext).setSmallIcon(R.drawable.notify).setTicker(str5).setWhen(System.currentTimeMillis())
            .setContentTitle(str6).setContentText(str5).setContentIntent(PendingIntent.getActivity(localContext, 0, localIntent, 0)).build();
        // Notification id 1 replaces any earlier app update notice.
        localNotificationManager.notify(1, localNotification);
        ConfigSettings localConfigSettings = ConfigSettings.getInstance();
        i--;
        localConfigSettings.setVersionNotifyTimes(i, str3);
      }
    }
    else if (ConfigSettings.getInstance().isAutoUpdateDict())
      new Thread(new DictVersionTask(this.outer.service, this.handler, this.dictName, this.dictFile)).start();
    super.handleMessage(paramMessage);
  }
}
