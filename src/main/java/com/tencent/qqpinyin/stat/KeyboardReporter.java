package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.keyboard.InputSchemeTables;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collector for function 1019. Only the last completed keyboard snapshot is reported.
 */
public final class KeyboardReporter
  implements StatCollector
{
  private static Context appContext = null;
  private static KeyboardReporter instance = null;
  private KeyboardInfo currentInfo;
  private KeyboardInfo pendingInfo;
  private ReportPacket packet;

  private KeyboardReporter(Context paramContext)
  {
    appContext = paramContext;
    this.packet = new ReportPacket((short) 1019);
  }

  public static KeyboardReporter getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new KeyboardReporter(paramContext);
    return instance;
  }

  /**
   * Always null, so saveToFile writes no record for id 1019.
   */
  @Override
  public final ReportPacket getReport()
  {
    return null;
  }

  @Override
  public final ReportPacket getReportLimited()
  {
    // Nothing is reported until setKeyboardLocation has completed a snapshot.
    if (this.currentInfo == null)
      return null;
    ReportPacket localReportPacket2 = new ReportPacket();
    // Version, count and timestamp come from the packet last loaded or reset.
    localReportPacket2.copyFrom(this.packet);
    JSONObject localJSONObject = new JSONObject();
    try
    {
      JSONArray localJSONArray = new JSONArray();
      localJSONObject.put("GUIDType", ConfigSettings.getDefault().getGuidType());
      localJSONObject.put("GUID", ConfigSettings.getDefault().getOrCreateGuid());
      localJSONObject.put("Version", appContext.getString(R.string.version_string));
      // bits 16-19 of the flags hold the orientation, the low byte the keyboard type
      if ((0xF0000 & this.currentInfo.flags) == 65536)
        localJSONObject.put("ScreenOrientation", "PORTRAIT");
      else if ((0xF0000 & this.currentInfo.flags) == 131072)
        localJSONObject.put("ScreenOrientation", "LANDSCAPE");
      if ((0xFF & this.currentInfo.flags) == 2)
        localJSONObject.put("KeyboardType", "QWERTY");
      else if ((0xFF & this.currentInfo.flags) == 1)
        localJSONObject.put("KeyboardType", "DIGIT");
      else
        localJSONObject.put("KeyboardType", "NONE");
      if (this.currentInfo.smallKeyboard)
        localJSONObject.put("KeyboardMode", "SmallKeyboard");
      else
        localJSONObject.put("KeyboardMode", "Standard");
      // A method id missing from typeNames gives null, and put with a null value leaves out the
      // Method key.
      localJSONObject.put("Method", InputSchemeTables.typeNames.get(Integer.valueOf(this.currentInfo.methodId)));
      localJSONObject.put("App", this.currentInfo.appName);
      localJSONObject.put("KbLocation", this.currentInfo.location);
    }
    catch (Exception localException)
    {
      // Fields put before the exception are still sent.
      localException.printStackTrace();
    }
    String str = localJSONObject.toString();
    localReportPacket2.length = str.getBytes().length;
    localReportPacket2.data = str.getBytes();
    return localReportPacket2;
  }

  @Override
  public final void loadReport(ReportPacket paramReportPacket)
  {
    this.packet.copyFrom(paramReportPacket);
    // After a load, nothing is reported until a new snapshot is completed.
    this.currentInfo = null;
  }

  @Override
  public final void resetWithTime(long paramLong)
  {
    this.packet.timestamp = paramLong;
  }

  public final void setAppName(String paramString)
  {
    // Starts a new snapshot and drops any unfinished one. The expected order is setAppName, then
    // setKeyboardInfo, then setKeyboardLocation.
    this.pendingInfo = new KeyboardInfo();
    this.pendingInfo.appName = paramString;
  }

  @Override
  public final void setExtra(Object paramObject)
  {
  }

  public final void setKeyboardInfo(int paramInt1, int paramInt2, boolean paramBoolean)
  {
    // Ignored unless setAppName started a snapshot.
    if (this.pendingInfo != null)
    {
      this.pendingInfo.flags = paramInt1;
      this.pendingInfo.methodId = paramInt2;
      this.pendingInfo.smallKeyboard = paramBoolean;
    }
  }

  public final void setKeyboardLocation(int paramInt)
  {
    if (this.pendingInfo != null)
    {
      this.pendingInfo.location = paramInt;
      // Publishing here makes the snapshot reportable; later calls without a new setAppName are
      // ignored.
      this.currentInfo = this.pendingInfo;
      this.pendingInfo = null;
    }
  }
}
