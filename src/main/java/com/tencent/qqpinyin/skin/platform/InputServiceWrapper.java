/*
 * Implements ImeConnector by forwarding each call to the QQPYInputMethodService given at
 * construction, or to its resources or current input connection. A static helper also reads the
 * first CPU's maximum frequency.
 */
package com.tencent.qqpinyin.skin.platform;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;

import com.tencent.qqpinyin.QQPYInputMethodService;
import com.tencent.qqpinyin.skin.api.ImeConnector;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapts the input method service to the ImeConnector interface. Method names follow the callers;
 * the body shows the service call each one makes.
 */
public final class InputServiceWrapper
  implements ImeConnector
{
  private QQPYInputMethodService service;

  public InputServiceWrapper(QQPYInputMethodService service)
  {
    this.service = service;
  }

  /**
   * Runs cat on cpu0's cpuinfo_max_freq as a child process and concatenates its output in 24-byte
   * reads. The process is destroyed and the stream closed even if reading fails. Returns the
   * trimmed text, which is empty if nothing was printed, or "N/A" when starting or reading raises
   * IOException.
   */
  public static String getCpuMaxFreq()
  {
    String output = "";
    try
    {
      String[] command = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
      Process process = new ProcessBuilder(command).start();
      InputStream in = process.getInputStream();
      try
      {
        byte[] buffer = new byte[24];
        int count;
        while ((count = in.read(buffer)) != -1)
          output = output + new String(buffer, 0, count);
      }
      finally
      {
        process.destroy();
        in.close();
      }
      return output.trim();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return "N/A";
  }

  @Override
  public final int getWidth()
  {
    return this.service.getResources().getDisplayMetrics().widthPixels;
  }

  @Override
  public final void performContextMenuAction(int id)
  {
    this.service.performContextAction(id);
  }

  @Override
  public final void sendKeyWithModifier(int primaryCode, int modifier)
  {
    this.service.sendKeyWithModifier(primaryCode, modifier);
  }

  @Override
  public final void sendKeyEvent(KeyEvent event)
  {
    if (this.service != null)
      this.service.sendKeyEvent(event);
  }

  @Override
  public final void commitText(String text)
  {
    // Null text is dropped without calling the service.
    if ((this.service != null) && (text != null))
      this.service.commitText(text);
  }

  @Override
  public final InputMethodService getInputMethodService()
  {
    return this.service;
  }

  @Override
  public final void performEditorAction(int actionCode)
  {
    this.service.sendEditorAction(actionCode);
  }

  @Override
  public final int getCursorPosition()
  {
    // Returns 65536 in portrait and 131072 for every other orientation value, including landscape
    // and undefined.
    return this.service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 65536 : 131072;
  }

  @Override
  public final void moveCursor(int iconResId)
  {
    // Shows a status icon with the given resource id; no cursor is moved.
    this.service.showStatusIcon(iconResId);
  }

  @Override
  public final void prepareMoveUp()
  {
    this.service.clearSelection();
  }

  @Override
  public final boolean isKeyHandled(int states)
  {
    // Clears the given meta key states on the current connection and always reports false.
    this.service.getCurrentInputConnection().clearMetaKeyStates(states);
    return false;
  }

  @Override
  public final void prepareMoveDown()
  {
    this.service.moveCursorToEnd();
  }

  @Override
  public final void setPage(int length)
  {
    // Deletes length characters before the cursor through the service.
    this.service.deleteBeforeCursor(length);
  }

  @Override
  public final void requestHide()
  {
    this.service.hideInputWindow();
  }

  @Override
  public final void deleteForward()
  {
    // Deletes exactly one character after the cursor and none before it.
    this.service.getCurrentInputConnection().deleteSurroundingText(0, 1);
  }

  @Override
  public final void onCandidatesChanged()
  {
    this.service.refreshCandidatesView();
  }

  @Override
  public final boolean isVisible()
  {
    return this.service.isInputViewShown();
  }

  public final int getScreenHeight()
  {
    return this.service.getResources().getDisplayMetrics().heightPixels;
  }
}
