/*
 * Relays client balloon events to the owning ImeController's inputHandler: a command becomes
 * dispatch code 5020 and an empty check becomes 5021. Both share one gate: inputHandler exists,
 * and there is no engine, no current keyboard, or a session state id other than 2. Because of
 * short-circuiting, GetInfoContext is only reached when both engine and keyboard exist.
 */
package com.tencent.qqpinyin.skin.platform;

import com.tencent.qqpinyin.client.balloon.ClientEventListener;

final class InputEventListener
  implements ClientEventListener
{
  final ImeController outer;

  InputEventListener(ImeController outer)
  {
    this.outer = outer;
  }

  @Override
  public final void onInputCommand(Object command, boolean forced)
  {
    // Forwarded only outside state 2, and only when forced or for a "\\" command longer than two chars
    if ((this.outer.inputHandler != null) && ((this.outer.skinContext.getEngineHolder().getEngine() == null) || (this.outer.inputHandler.getCurrentKeyboard() == null) || (this.outer.skinContext.getEngineHolder().getEngine().getSession().GetInfoContext().mStateId != 2)) && ((forced) || ((command instanceof String) && (((String)command).startsWith("\\")) && (((String)command).length() > 2))) && (command != null) && (command instanceof String) && (this.outer.inputHandler != null))
    {
      // Non-String commands never pass, even when forced. When unforced, a backslash followed by
      // "ab" passes, while a backslash plus one character does not.
      this.outer.inputHandler.dispatch(5020, (String)command, Integer.valueOf(0));
      // Only forced commands make the client helper re-read its vibrate setting afterwards.
      if (forced)
        this.outer.clientHelper.reloadVibrateSetting();
    }
  }

  @Override
  public final boolean onEmptyCheck()
  {
    if ((this.outer.inputHandler != null) && ((this.outer.skinContext.getEngineHolder().getEngine() == null) || (this.outer.inputHandler.getCurrentKeyboard() == null) || (this.outer.skinContext.getEngineHolder().getEngine().getSession().GetInfoContext().mStateId != 2)))
    {
      this.outer.inputHandler.dispatch(5021, Integer.valueOf(0), Integer.valueOf(0));
      // Returns true only when 5021 was dispatched.
      return true;
    }
    return false;
  }
}
