/*
 * Collects the state of the keyboard in use and turns it into a JSON report built on the header
 * kept in `packet`, created for function 1019. The data arrives in a fixed order: setAppName
 * starts a pending record, setKeyboardInfo fills it, and setKeyboardLocation completes it and
 * makes it current. Calls made while no record is pending are ignored. getReportLimited serializes
 * the current record, loadReport replaces the header and drops that record, and getReport always
 * returns null. One shared instance is created lazily.
 */
package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.keyboard.InputSchemeTables;

import org.json.JSONObject;

public final class KeyboardReporter
  implements StatCollector
{
  private static Context appContext = null;
  private static KeyboardReporter instance = null;
  private KeyboardInfo currentInfo;
  /**
   * Record under construction; it becomes currentInfo only when setKeyboardLocation runs.
   */
  private KeyboardInfo pendingInfo;
  private ReportPacket packet;

  private KeyboardReporter(Context context)
  {
    appContext = context;
    // Header template that getReportLimited copies into each report it returns.
    this.packet = new ReportPacket((short) 1019);
  }

  public static KeyboardReporter getInstance(Context context)
  {
    // Once the instance exists, later calls ignore their context, so the first caller's context is
    // the one kept in appContext.
    if (instance == null)
      instance = new KeyboardReporter(context);
    return instance;
  }

  @Override
  public final ReportPacket getReport()
  {
    return null;
  }

  @Override
  public final ReportPacket getReportLimited()
  {
    // No report exists until a record has been completed, either since construction or since the
    // last loadReport.
    if (this.currentInfo == null)
      return null;
    ReportPacket report = new ReportPacket();
    report.copyFrom(this.packet);
    JSONObject json = new JSONObject();
    try
    {
      json.put("GUIDType", ConfigSettings.getDefault().getGuidType());
      json.put("GUID", ConfigSettings.getDefault().getOrCreateGuid());
      json.put("Version", appContext.getString(R.string.version_string));
      // bits 16-19 of the flags hold the orientation, the low byte the keyboard type
      if ((0xF0000 & this.currentInfo.flags) == 65536)
        json.put("ScreenOrientation", "PORTRAIT");
      else if ((0xF0000 & this.currentInfo.flags) == 131072)
        json.put("ScreenOrientation", "LANDSCAPE");
      // With flags 0x10002, the orientation test above gives PORTRAIT and this low byte of 2 gives
      // QWERTY. Orientation values other than 1 or 2 in bits 16-19 write no ScreenOrientation key
      // at all.
      if ((0xFF & this.currentInfo.flags) == 2)
        json.put("KeyboardType", "QWERTY");
      else if ((0xFF & this.currentInfo.flags) == 1)
        json.put("KeyboardType", "DIGIT");
      else
        json.put("KeyboardType", "NONE");
      if (this.currentInfo.smallKeyboard)
        json.put("KeyboardMode", "SmallKeyboard");
      else
        json.put("KeyboardMode", "Standard");
      // An id missing from typeNames yields null, and JSONObject.put with a null value leaves the
      // Method key out.
      json.put("Method", InputSchemeTables.typeNames.get(Integer.valueOf(this.currentInfo.methodId)));
      json.put("App", this.currentInfo.appName);
      json.put("KbLocation", this.currentInfo.location);
    }
    catch (Exception e)
    {
      // A failure here still returns a report containing whatever keys were added before it.
      e.printStackTrace();
    }
    String payload = json.toString();
    // length counts encoded bytes in the default charset, not characters.
    report.length = payload.getBytes().length;
    report.data = payload.getBytes();
    return report;
  }

  @Override
  public final void loadReport(ReportPacket report)
  {
    this.packet.copyFrom(report);
    // Clearing the record means no limited report is produced until a new name/info/location
    // sequence completes.
    this.currentInfo = null;
  }

  @Override
  public final void resetWithTime(long time)
  {
    // Only the template's timestamp changes; the current record is kept.
    this.packet.timestamp = time;
  }

  public final void setAppName(String appName)
  {
    // Any unfinished pending record is discarded and replaced.
    this.pendingInfo = new KeyboardInfo();
    this.pendingInfo.appName = appName;
  }

  @Override
  public final void setExtra(Object extra)
  {
  }

  public final void setKeyboardInfo(int flags, int methodId, boolean smallKeyboard)
  {
    if (this.pendingInfo != null)
    {
      this.pendingInfo.flags = flags;
      this.pendingInfo.methodId = methodId;
      this.pendingInfo.smallKeyboard = smallKeyboard;
    }
  }

  public final void setKeyboardLocation(int location)
  {
    if (this.pendingInfo != null)
    {
      this.pendingInfo.location = location;
      this.currentInfo = this.pendingInfo;
      this.pendingInfo = null;
    }
  }
}
