/*
 * Keeps the report packets waiting for upload, at most one per function id, within a byte budget,
 * and moves them between memory, an encrypted file and an upload stream. addPacket fills the list
 * from addDefaultPackets or loadFromFile, subject to UsageLimiter. buildUploadStream selects the
 * packets whose reporting period has passed and gets their payloads from fillPayload,
 * ActiveDayStatistics or the StatCollector for the id. It writes each one after a 16-byte header
 * and records it as dirty. commitDirty then restamps those packets, drops the one-shot ones and
 * resets their collectors. saveToFile writes the periodic packets with freshly built payloads,
 * XTEA-encrypted under a key derived from the GUID, then empties the cache.
 */
package com.tencent.qqpinyin.stat;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.SkinInfo;
import com.tencent.qqpinyin.settings.SkinManager;
import com.tencent.qqpinyin.util.MiscUtils;
import com.tencent.qqpinyin.util.XteaCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportCache
{
  private static ReportCache instance;
  /**
   * Byte budget (512000) for the summed payload lengths tracked in cacheSize.
   */
  private static int maxCacheSize;
  /**
   * 28800000 ms is eight hours. It is added in now(), so the day boundaries in buildUploadStream
   * fall on this shifted time.
   */
  public static int timeOffsetMillis;
  /**
   * Grows only when addPacket appends a new function id; replacing a cached packet leaves it
   * unchanged.
   */
  private int cacheSize;
  private Context context;
  private StatCollectorFactory handlers;
  /**
   * Packets put into the last upload stream; commitDirty reads and clears this set.
   */
  private HashSet<ReportPacket> dirtyPackets;
  /**
   * Function ids seeded by addDefaultPackets.
   */
  private HashSet<Short> initTypes;
  /**
   * Time of the last stream built, used to keep calls ten seconds apart.
   */
  private long lastUploadTime;
  private LinkedList<ReportPacket> packets;

  static
  {
    timeOffsetMillis = 28800000;
    maxCacheSize = 512000;
  }

  private ReportCache(Context context)
  {
    this.context = context;
    this.cacheSize = 0;
    this.packets = new LinkedList();
    this.handlers = StatCollectorFactory.getInstance(context);
    this.dirtyPackets = new HashSet();
    this.lastUploadTime = 0L;
    this.initTypes = new HashSet();
    this.initTypes.add(Short.valueOf((short) 1));
    this.initTypes.add(Short.valueOf((short) 1004));
    this.initTypes.add(Short.valueOf((short) 1009));
    this.initTypes.add(Short.valueOf((short) 1014));
    this.initTypes.add(Short.valueOf((short) 1018));
    this.initTypes.add(Short.valueOf((short) 1020));
    this.initTypes.add(Short.valueOf((short) 1019));
  }

  /**
   * Big-endian: 1017 (0x03F9) becomes {0x03, 0xF9}.
   */
  private static byte[] shortToBytes(short value)
  {
    return new byte[] { (byte) (value >> 8), (byte) (value >> 0) };
  }

  public static long now()
  {
    return System.currentTimeMillis() + timeOffsetMillis;
  }

  public static ReportCache getInstance(Context context)
  {
    if (instance == null)
      instance = new ReportCache(context);
    return instance;
  }

  /**
   * Ids not listed map to -1; for example, 1009 gives 1 and 1019 gives 2.
   */
  public static short priorityOf(short functionId)
  {
    int priority = -1;
    switch (functionId)
    {
    case 1:
    case 1001:
    case 1010:
    case 1015:
    case 1016:
    case 1017:
      priority = 0;
      break;
    case 1004:
    case 1003:
    case 1014:
      priority = 4;
      break;
    case 1009:
      priority = 1;
      break;
    case 1006:
    case 1007:
    case 1008:
    case 1011:
    case 1012:
    case 1013:
    case 1018:
    case 1019:
    case 1020:
      priority = 2;
    }
    return (short) priority;
  }

  // Builds the payload of the packet types handled here; false for all other types.
  private boolean fillPayload(ReportPacket packet)
  {
    if (packet == null)
      return false;
    ConfigSettings settings = ConfigSettings.getDefault();
    switch (packet.functionId)
    {
    case 1:
      // When no system-info report is due, the payload is left untouched but true is still
      // returned, so callers do not fall back to a collector.
      if (settings.needsReportSysInfo())
      {
        JSONObject json = new JSONObject();
        try
        {
          json.put("SoftwareName", "QQInput");
          json.put("PackageId", this.context.getString(R.string.package_id));
          json.put("GUIDType", settings.getGuidType());
          json.put("GUID", settings.getOrCreateGuid());
          json.put("PlatformName", "android");
          json.put("PlatformVer", DeviceInfo.getPlatformVersion());
          json.put("Brand", Build.MODEL);
          json.put("Version", this.context.getString(R.string.version_string));
          json.put("NetSupplier", DeviceInfo.getNetSupplier(this.context));
          json.put("Manufacturer", DeviceInfo.getManufacturer());
          json.put("InstallSource", this.context.getString(R.integer.install_source));
          String payload = json.toString();
          packet.length = payload.getBytes().length;
          packet.data = payload.getBytes();
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
      break;
    case 1003:
    {
      String payload = DeviceInfo.getDeviceReport(this.context);
      packet.length = payload.getBytes().length;
      packet.data = payload.getBytes();
      break;
    }
    case 1004:
    {
      JSONObject json = new JSONObject();
      try
      {
        ConfigSettings dictSettings = ConfigSettings.getDefault();
        int cateCount = dictSettings.getCateCount();
        json.put("GUIDType", settings.getGuidType());
        json.put("GUID", settings.getOrCreateGuid());
        json.put("Version", this.context.getString(R.string.version_string));
        JSONArray dictList = new JSONArray();
        int i = 0;
        // One entry per dictionary category, in index order from 0 to cateCount - 1.
        while (i < cateCount)
        {
          IMDict dict = dictSettings.getDict(i);
          JSONObject entry = new JSONObject();
          entry.put("CateDictName", dict.dictName);
          entry.put("isEnabled", dict.enabled);
          dictList.put(entry);
          i++;
        }
        json.put("CateDictList", dictList);
        String payload = json.toString();
        packet.length = payload.getBytes().length;
        packet.data = payload.getBytes();
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      break;
    }
    case 1014:
    {
      JSONObject json = new JSONObject();
      try
      {
        // A null skin list still produces an empty SkinUseInfo array.
        List skins = SkinManager.create(this.context).getSkinList();
        JSONArray skinUseInfo = new JSONArray();
        if (skins != null)
        {
          int i = 0;
          while (i < skins.size())
          {
            JSONObject entry = new JSONObject();
            entry.put("SkinId", ((SkinInfo)skins.get(i)).skinId);
            entry.put("SkinName", ((SkinInfo)skins.get(i)).skinName);
            skinUseInfo.put(entry);
            i++;
          }
        }
        json.put("GUIDType", settings.getGuidType());
        json.put("GUID", settings.getOrCreateGuid());
        json.put("Version", this.context.getString(R.string.version_string));
        json.put("SkinUseInfo", skinUseInfo);
        String payload = json.toString();
        packet.length = payload.getBytes().length;
        packet.data = payload.getBytes();
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      break;
    }
    default:
      // False tells callers to ask the collector registered for this id instead.
      return false;
    }
    return true;
  }

  /**
   * Big-endian: 32768 becomes {0x00, 0x00, 0x80, 0x00}.
   */
  private static byte[] intToBytes(int value)
  {
    return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) (value >> 0) };
  }

  public final void addDefaultPackets()
  {
    // HashSet order is unspecified, so the seeded packets enter the list in no fixed order.
    Iterator iterator = this.initTypes.iterator();
    while (iterator.hasNext())
    {
      short functionId = ((Short)iterator.next()).shortValue();
      addPacket(new ReportPacket(functionId));
    }
  }

  public final boolean addPacket(ReportPacket packet)
  {
    if (packet == null)
      return false;
    // Only a result of exactly 1 admits the packet.
    if (UsageLimiter.getInstance(this.context).isFunctionAllowed(packet.functionId) != 1)
      return false;
    // a cached packet of the same function is replaced by the new one
    for (int i = -1 + this.packets.size(); i >= 0; i--)
    {
      // The replacement moves to the end of the list and cacheSize is not adjusted. The method
      // returns false even though the packet is now stored.
      if (packet.functionId == this.packets.get(i).functionId)
      {
        this.packets.remove(i);
        this.packets.add(packet);
        return false;
      }
    }
    // For example, with cacheSize 511990 and a packet of length 20, the total of 512010 exceeds
    // 512000, so the packet is rejected.
    if (packet.length + this.cacheSize > maxCacheSize)
      return false;
    this.packets.add(packet);
    this.cacheSize = (packet.length + this.cacheSize);
    return true;
  }

  public final void commitDirty()
  {
    Iterator iterator = this.dirtyPackets.iterator();
    while (iterator.hasNext())
    {
      ReportPacket packet = (ReportPacket)iterator.next();
      // The uploaded packet object gets the current time, which buildUploadStream later compares
      // against the period.
      packet.timestamp = now();
      // One-shot packets (flags 0) leave the cache and release their bytes. remove returns false
      // for a packet that is not in the list, such as a copy returned by a collector.
      if ((packet.flags == 0) && this.packets.remove(packet))
        this.cacheSize -= packet.length;
      // The collector for the id, or ActiveDayStatistics for 1009, restarts its counting window at
      // now.
      if (this.handlers.getCollector(packet.functionId) != null)
        this.handlers.getCollector(packet.functionId).resetWithTime(now());
      else if (packet.functionId == 1009)
        com.tencent.qqpinyin.stat.ActiveDayStatistics.getInstance(this.context).setStartTime(now());
    }
    ConfigSettings.getInstance().commitPending(16);
    this.dirtyPackets.clear();
  }

  /**
   * Returns true whenever it returns, including when the file is missing.
   */
  public final boolean loadFromFile(String path)
  {
    DataInputStream in = null;
    try
    {
      this.cacheSize = 0;
      in = new DataInputStream(new FileInputStream(path));
      XteaCipher cipher = new XteaCipher();
      // MD5 of a fixed prefix plus the GUID; saveToFile derives the same key, so a file decrypts
      // correctly only under the same GUID.
      byte[] key = MiscUtils.computeMd5(XteaCipher.toBytes("www.vendor.example" + ConfigSettings.getDefault().getOrCreateGuid()));
      // records are read until the end of the file stops the loop with an exception
      while (true)
      {
        ReportPacket packet = new ReportPacket();
        // Each record is a 24-byte header (int version, short id, short flags, int count, long
        // timestamp, int encrypted length) followed by the encrypted bytes.
        packet.version = in.readInt();
        packet.functionId = in.readShort();
        packet.flags = in.readShort();
        packet.count = in.readInt();
        packet.timestamp = in.readLong();
        byte[] encrypted = new byte[in.readInt()];
        in.read(encrypted);
        packet.data = cipher.decrypt(encrypted, key);
        packet.length = packet.data.length;
        // Records for functions that are no longer allowed are dropped.
        if (UsageLimiter.getInstance(this.context).isFunctionAllowed(packet.functionId) == 1)
        {
          // The collector restores its own state from the record before the record is cached.
          if (this.handlers.getCollector(packet.functionId) != null)
            this.handlers.getCollector(packet.functionId).loadReport(packet);
          else if (packet.functionId == 1009)
            com.tencent.qqpinyin.stat.ActiveDayStatistics.getInstance(this.context).loadReport(packet);
          // A later record with the same id replaces an earlier one.
          addPacket(packet);
        }
      }
    }
    catch (FileNotFoundException e)
    {
    }
    catch (Exception e)
    {
    }
    finally
    {
      // A missing file leaves the cache empty. Any other exception, including end of file, ends
      // reading and keeps the records already added.
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    return true;
  }

  /**
   * Writes only packets with nonzero flags, so one-shot packets are lost. Each payload is rebuilt
   * from ActiveDayStatistics for 1009, from fillPayload, or else from the collector's getReport. A
   * null result, as from KeyboardReporter.getReport, writes nothing.
   */
  public final boolean saveToFile(String path)
  {
    boolean saved;
    FileOutputStream fileOut = null;
    try
    {
      fileOut = new FileOutputStream(path);
      DataOutputStream out = new DataOutputStream(fileOut);
      XteaCipher cipher = new XteaCipher();
      byte[] key = MiscUtils.computeMd5(XteaCipher.toBytes("www.vendor.example" + ConfigSettings.getDefault().getOrCreateGuid()));
      for (int i = 0; i < this.packets.size(); i++)
      {
        ReportPacket cached = this.packets.get(i);
        if (cached.flags != 0)
        {
          ReportPacket record = cached;
          if (cached.functionId == 1009)
            record = com.tencent.qqpinyin.stat.ActiveDayStatistics.getInstance(this.context).buildReport(null);
          else if (!fillPayload(cached))
            record = this.handlers.getCollector(cached.functionId).getReport();
          if ((record != null) && (record.data != null))
          {
            out.writeInt(record.version);
            out.writeShort(record.functionId);
            out.writeShort(record.flags);
            out.writeInt(record.count);
            out.writeLong(record.timestamp);
            // Only the payload is encrypted; the header fields are written in plain form.
            byte[] encrypted = cipher.encrypt(record.data, key);
            out.writeInt(encrypted.length);
            out.write(encrypted);
          }
        }
      }
      // The cache is emptied after a successful write, so the packets return only through
      // loadFromFile.
      this.packets.clear();
      this.cacheSize = 0;
      fileOut.close();
      saved = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // On failure the cache is kept as it was and false is returned.
      if (fileOut != null)
      {
        try
        {
          fileOut.close();
        }
        catch (IOException ignored)
        {
        }
      }
      saved = false;
    }
    return saved;
  }

  /**
   * reportSource is passed on to the 1009 report. Returns null within 10 s of the previous stream
   * or on a write error; otherwise returns a stream that may be empty.
   */
  public final InputStream buildUploadStream(String reportSource)
  {
    UsageLimiter limiter = UsageLimiter.getInstance(this.context);
    // uploads are at least ten seconds apart
    if (now() - this.lastUploadTime < 10000L)
      return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream(32768);
    int written = 0;
    // Only this upload's packets are meant to reach commitDirty.
    this.dirtyPackets.clear();
    long currentTime = now();
    for (int i = 0; i < this.packets.size(); i++)
    {
      ReportPacket packet = this.packets.get(i);
      // minimum number of days between two reports of the packet
      int minDays;
      // For example, flags 2 means weekly, 7 days. Any value outside 0, 1, 2, 4 and 8 skips the
      // packet entirely.
      switch (packet.flags)
      {
      case 0:
        minDays = 0;
        break;
      case 1:
        minDays = 1;
        break;
      case 2:
        minDays = 7;
        break;
      case 4:
        minDays = 30;
        break;
      case 8:
        minDays = 365;
        break;
      default:
        minDays = -1;
      }
      if (minDays < 0)
        continue;
      // The payload source depends on the id: ActiveDayStatistics for 1009, otherwise fillPayload,
      // and only when that returns false, the registered collector's limited report.
      if (packet.functionId == 1009)
        packet = com.tencent.qqpinyin.stat.ActiveDayStatistics.getInstance(this.context).buildReport(reportSource);
      else if ((!fillPayload(packet)) && (this.handlers.getCollector(packet.functionId) != null))
        packet = this.handlers.getCollector(packet.functionId).getReportLimited();
      // Days are counted by integer division of shifted times. A packet stamped on day 19000,
      // checked on day 19006 with flags 2, gives 6 < 7 and is skipped. Flags 0 always passes.
      if ((packet == null) || (currentTime / DateUtils.DAY_IN_MILLIS - packet.timestamp / DateUtils.DAY_IN_MILLIS < minDays) || (packet.data == null))
        continue;
      // The packet becomes dirty before the quota check, so one refused by checkQuota is still
      // committed by commitDirty.
      this.dirtyPackets.add(packet);
      if (limiter.checkQuota(packet) > 0)
      {
        // For example, with 32700 bytes written and a packet of length 60, the total of 32776
        // exceeds 32768, so the packet is un-dirtied and the loop stops. Later packets wait for
        // the next upload.
        if (written + 16 + packet.length > 32768)
        {
          this.dirtyPackets.remove(packet);
          break;
        }
        try
        {
          // 16-byte header: version, function id, flags, count, payload length
          out.write(intToBytes(packet.version));
          // Function 1020 goes out under id 1017 in the header.
          if (packet.functionId == 1020)
            out.write(shortToBytes((short) 1017));
          else
            out.write(shortToBytes(packet.functionId));
          out.write(shortToBytes(packet.flags));
          out.write(intToBytes(packet.count));
          out.write(intToBytes(packet.length));
          out.write(packet.data);
        }
        catch (IOException e)
        {
          e.printStackTrace();
          // On error the gathered dirty packets stay recorded and lastUploadTime is left
          // unchanged.
          return null;
        }
        // Only packets actually written count toward the 32768-byte cap.
        written += 16 + packet.length;
      }
    }
    ByteArrayInputStream stream = new ByteArrayInputStream(out.toByteArray());
    try
    {
      out.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // Set even for an empty stream, so any call within the next ten seconds returns null.
    this.lastUploadTime = now();
    return stream;
  }
}
