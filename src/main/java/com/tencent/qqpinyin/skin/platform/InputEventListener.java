package com.tencent.qqpinyin.skin.platform;

import com.tencent.qqpinyin.client.balloon.ClientEventListener;

/**
 * Forwards commands and empty checks from the client to the input handler, but only while the
 * engine session is not in state 2.
 */
final class InputEventListener
  implements ClientEventListener
{
  final ImeController outer;

  InputEventListener(ImeController paramImeController)
  {
    this.outer = paramImeController;
  }

  @Override
  public final void onInputCommand(Object paramObject, boolean paramBoolean)
  {
    // Forwarded only outside state 2, and only when forced or for a "\\" command longer than two chars
    if ((this.outer.inputHandler != null) && ((this.outer.skinContext.getEngineHolder().getEngine() == null) || (this.outer.inputHandler.getCurrentKeyboard() == null) || (this.outer.skinContext.getEngineHolder().getEngine().getSession().GetInfoContext().mStateId != 2)) && ((paramBoolean) || ((paramObject instanceof String) && (((String)paramObject).startsWith("\\")) && (((String)paramObject).length() > 2))) && (paramObject != null) && (paramObject instanceof String) && (this.outer.inputHandler != null))
    {
      // Command 5020 carries the text; the third argument is always 0.
      this.outer.inputHandler.dispatch(5020, (String)paramObject, Integer.valueOf(0));
      // Only forced commands make the client helper re-read its vibrate setting afterwards.
      if (paramBoolean)
        this.outer.clientHelper.reloadVibrateSetting();
    }
  }

  @Override
  public final boolean onEmptyCheck()
  {
    if ((this.outer.inputHandler != null) && ((this.outer.skinContext.getEngineHolder().getEngine() == null) || (this.outer.inputHandler.getCurrentKeyboard() == null) || (this.outer.skinContext.getEngineHolder().getEngine().getSession().GetInfoContext().mStateId != 2)))
    {
      this.outer.inputHandler.dispatch(5021, Integer.valueOf(0), Integer.valueOf(0));
      return true;
    }
    return false;
  }
}
