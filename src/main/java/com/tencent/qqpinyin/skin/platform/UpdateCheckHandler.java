/*
 * Turns the result of a dictionary version query into either a user notification or a fresh
 * DictVersionTask, following the auto-update setting in ConfigSettings. The task runs on a new
 * thread with the handler, dictionary name and file supplied at construction. A per-version
 * counter in ConfigSettings caps how many notifications each new version gets.
 */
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

final class UpdateCheckHandler extends Handler
{
  final ImeController outer;
  final Handler handler;
  final String dictName;
  final String dictFile;

  UpdateCheckHandler(ImeController controller, Handler handler, String dictName, String dictFile)
  {
    this.outer = controller;
    this.handler = handler;
    this.dictName = dictName;
    this.dictFile = dictFile;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    String description = null;
    // Any what other than 2 starts a new version check when auto-update is on.
    if (msg.what == 2)
    {
      String result = msg.getData().getString("result");
      String newVersion = null;
      String downloadUrl = null;
      try
      {
        // Keys are read in the order NewVer, DownloadUrl, Desp; a missing key stops parsing and
        // leaves the later values null. A reply lacking only Desp therefore still notifies, with a
        // null description.
        JSONObject json = new JSONObject(result);
        newVersion = json.getString("NewVer");
        downloadUrl = json.getString("DownloadUrl");
        description = json.getString("Desp");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      if ((downloadUrl != null) && (newVersion != null))
      {
        // With auto-update off, this returns before reaching the base handler.
        if (!ConfigSettings.getInstance().isAutoUpdateDict())
          return;
        Intent intent = new Intent(this.outer.service, SettingsActivity.class);
        Bundle extras = new Bundle();
        extras.putString("request", "update");
        extras.putString("DownloadUrl", downloadUrl);
        extras.putString("NewVer", newVersion);
        extras.putString("Desp", description);
        intent.putExtras(extras);
        int notifyTimes = ConfigSettings.getInstance().getVersionNotifyTimes(newVersion);
        // With a stored count of 3, three messages notify and store 2, 1 and 0; the fourth re-runs
        // the version check instead.
        if (notifyTimes <= 0)
        {
          new Thread(new DictVersionTask(this.outer.service, this.handler, this.dictName, this.dictFile)).start();
          return;
        }
        Context context = this.outer.service;
        String text = this.outer.service.getString(R.string.notification_expand_text);
        String title = this.outer.service.getString(R.string.notification_expand_title);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.notify).setTicker(text).setWhen(System.currentTimeMillis())
            .setContentTitle(title).setContentText(text).setContentIntent(PendingIntent.getActivity(context, 0, intent, 0)).build();
        // Id 1 replaces any earlier notification with that id, separate from the id 2 used by
        // CateDictUpdateHandler.
        notificationManager.notify(1, notification);
        ConfigSettings settings = ConfigSettings.getInstance();
        notifyTimes--;
        settings.setVersionNotifyTimes(notifyTimes, newVersion);
      }
    }
    else if (ConfigSettings.getInstance().isAutoUpdateDict())
      new Thread(new DictVersionTask(this.outer.service, this.handler, this.dictName, this.dictFile)).start();
    super.handleMessage(msg);
  }
}
