/*
 * Forwards each received broadcast's userDictChangeType int extra, with the owning controller, to
 * ImeController.applyDictAction; a missing extra is passed as 0.
 */
package com.tencent.qqpinyin.skin.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UserDictChangeReceiver extends BroadcastReceiver
{
  final ImeController outer;

  UserDictChangeReceiver(ImeController outer) { this.outer = outer; }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    ImeController.applyDictAction(this.outer, intent.getIntExtra("userDictChangeType", 0));
  }
}
