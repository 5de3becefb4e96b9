/*
 * Runnable that, when run, calls AboutInputSettingActivity.checkUpdate with the activity given to
 * its constructor.
 */
package com.tencent.qqpinyin.activity;

final class AboutSettingRunnable implements Runnable
{
  final AboutInputSettingActivity activity;

  AboutSettingRunnable(AboutInputSettingActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    AboutInputSettingActivity.checkUpdate(this.activity);
  }
}
