package com.tencent.qqpinyin.skin.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts about user dictionary changes and hands the change type to the controller.
 */
final class UserDictChangeReceiver extends BroadcastReceiver
{
  final ImeController outer;

  UserDictChangeReceiver(ImeController paramImeController) { this.outer = paramImeController; }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    // A broadcast without the "userDictChangeType" extra is passed on as type 0.
    ImeController.applyDictAction(this.outer, paramIntent.getIntExtra("userDictChangeType", 0));
  }
}
