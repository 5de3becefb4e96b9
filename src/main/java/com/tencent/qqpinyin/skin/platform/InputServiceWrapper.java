package com.tencent.qqpinyin.skin.platform;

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

  public InputServiceWrapper(QQPYInputMethodService paramQQPYInputMethodService)
  {
    this.service = paramQQPYInputMethodService;
  }

  /**
   * Reads cpu0's maximum frequency through a cat process and returns the trimmed text. It returns
   * "N/A" on IOException, and an empty string if cat prints nothing.
   */
  public static String getCpuMaxFreq()
  {
    String str = "";
    try
    {
      String[] arrayOfString = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
      Process localProcess = new ProcessBuilder(arrayOfString).start();
      InputStream localInputStream = localProcess.getInputStream();
      try
      {
        byte[] arrayOfByte = new byte[24];
        int i;
        while ((i = localInputStream.read(arrayOfByte)) != -1)
          str = str + new String(arrayOfByte, 0, i);
      }
      finally
      {
        localProcess.destroy();
        localInputStream.close();
      }
      String	localObject = str.trim();
      return localObject;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return "N/A";
  }

  @Override
  public final int getWidth()
  {
    // Returns the display width in pixels.
    return this.service.getResources().getDisplayMetrics().widthPixels;
  }

  @Override
  public final void performContextMenuAction(int paramInt)
  {
    this.service.performContextAction(paramInt);
  }

  @Override
  public final void sendKeyWithModifier(int paramInt1, int paramInt2)
  {
    this.service.sendKeyWithModifier(paramInt1, paramInt2);
  }

  @Override
  public final void sendKeyEvent(KeyEvent paramKeyEvent)
  {
    if (this.service != null)
      this.service.sendKeyEvent(paramKeyEvent);
  }

  @Override
  public final void commitText(String paramString)
  {
    if ((this.service != null) && (paramString != null))
      this.service.commitText(paramString);
  }

  @Override
  public final InputMethodService getInputMethodService()
  {
    return this.service;
  }

  @Override
  public final void performEditorAction(int paramInt)
  {
    this.service.sendEditorAction(paramInt);
  }

  @Override
  public final int getCursorPosition()
  {
    // Orientation 1 (portrait) gives 65536. Landscape and any other value give 131072.
    return this.service.getResources().getConfiguration().orientation == 1 ? 65536 : 131072;
  }

  @Override
  public final void moveCursor(int paramInt)
  {
    this.service.showStatusIcon(paramInt);
  }

  @Override
  public final void prepareMoveUp()
  {
    this.service.clearSelection();
  }

  @Override
  public final boolean isKeyHandled(int paramInt)
  {
    this.service.getCurrentInputConnection().clearMetaKeyStates(paramInt);
    // Always returns false, after clearing the given meta key states on the current connection.
    return false;
  }

  @Override
  public final void prepareMoveDown()
  {
    this.service.moveCursorToEnd();
  }

  @Override
  public final void setPage(int paramInt)
  {
    this.service.deleteBeforeCursor(paramInt);
  }

  @Override
  public final void requestHide()
  {
    this.service.hideInputWindow();
  }

  @Override
  public final void deleteForward()
  {
    // Deletes one character after the cursor.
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
    // Display height in pixels.
    return this.service.getResources().getDisplayMetrics().heightPixels;
  }
}
