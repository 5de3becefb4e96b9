package com.tencent.qqpinyin.stat;

import android.content.Context;
import android.os.Build;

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

/**
 * Singleton cache holding at most one packet per function id. It is saved encrypted to a file
 * between runs and turned into a size-capped upload stream.
 */
public final class ReportCache
{
  private static ReportCache instance;
  /**
   * Upper bound, in bytes, on the summed payload lengths that addPacket accepts into the cache.
   */
  private static int maxCacheSize;
  /**
   * Added to the wall clock in now(). 28800000 ms is 8 hours, so the day numbers in
   * buildUploadStream roll over at midnight of a clock 8 hours ahead of UTC.
   */
  public static int timeOffsetMillis;
  private int cacheSize;
  private Context context;
  private StatCollectorFactory handlers;
  /**
   * Packets taken into the most recent upload stream; commitDirty restamps them.
   */
  private HashSet<ReportPacket> dirtyPackets;
  /**
   * Function ids queued by addDefaultPackets.
   */
  private HashSet<Short> initTypes;
  private long lastUploadTime;
  private LinkedList<ReportPacket> packets;

  static
  {
    timeOffsetMillis = 28800000;
    maxCacheSize = 512000;
  }

  private ReportCache(Context paramContext)
  {
    this.context = paramContext;
    this.cacheSize = 0;
    this.packets = new LinkedList();
    this.handlers = StatCollectorFactory.getInstance(paramContext);
    this.dirtyPackets = new HashSet();
    this.lastUploadTime = 0L;
    this.initTypes = new HashSet();
    // A HashSet, so addDefaultPackets visits these ids in hash order, not in the order added here.
    this.initTypes.add(Short.valueOf((short) 1));
    this.initTypes.add(Short.valueOf((short) 1004));
    this.initTypes.add(Short.valueOf((short) 1009));
    this.initTypes.add(Short.valueOf((short) 1014));
    this.initTypes.add(Short.valueOf((short) 1018));
    this.initTypes.add(Short.valueOf((short) 1020));
    this.initTypes.add(Short.valueOf((short) 1019));
  }

  /**
   * Big-endian, high byte first. For example, 1017 (0x03F9) gives {0x03, 0xF9}.
   */
  private static byte[] shortToBytes(short value)
  {
    byte i = (byte) (value >> 8);
    return new byte[] { i, (byte) (value >> 0) };
  }

  public static long now()
  {
    return System.currentTimeMillis() + timeOffsetMillis;
  }

  public static ReportCache getInstance(Context paramContext)
  {
    // Not synchronized. The first caller's context is kept and later contexts are ignored.
    if (instance == null)
      instance = new ReportCache(paramContext);
    return instance;
  }

  /**
   * Priority per function id. Ids not listed give -1.
   */
  public static short priorityOf(short paramShort)
  {
    int i = -1;
    switch (paramShort)
    {
    case 1:
    case 1001:
    case 1010:
    case 1015:
    case 1016:
    case 1017:
      i = 0;
      break;
    case 1004:
    case 1003:
    case 1014:
      i = 4;
      break;
    case 1009:
      i = 1;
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
      i = 2;
    }
    return (short) i;
  }

  // Builds the payload of the packet types handled here; false for all other types.
  private boolean fillPayload(ReportPacket paramReportPacket)
  {
    if (paramReportPacket == null)
      return false;
    ConfigSettings localConfigSettings1 = ConfigSettings.getDefault();
    switch (paramReportPacket.functionId)
    {
    case 1:
      // When no system info is wanted, the payload stays as it was, but true is still returned.
      if (localConfigSettings1.needsReportSysInfo())
      {
        JSONObject localJSONObject1 = new JSONObject();
        try
        {
          localJSONObject1.put("SoftwareName", "QQInput");
          localJSONObject1.put("PackageId", this.context.getString(R.string.package_id));
          localJSONObject1.put("GUIDType", localConfigSettings1.getGuidType());
          localJSONObject1.put("GUID", localConfigSettings1.getOrCreateGuid());
          localJSONObject1.put("PlatformName", "android");
          localJSONObject1.put("PlatformVer", DeviceInfo.getPlatformVersion());
          localJSONObject1.put("Brand", Build.MODEL);
          localJSONObject1.put("Version", this.context.getString(R.string.version_string));
          localJSONObject1.put("NetSupplier", DeviceInfo.getNetSupplier(this.context));
          localJSONObject1.put("Manufacturer", DeviceInfo.getManufacturer());
          localJSONObject1.put("InstallSource", this.context.getString(R.integer.install_source));
          String str3 = localJSONObject1.toString();
          // The length counts encoded bytes, not characters. Under UTF-8, "é" is 1 char but 2
          // bytes. length and data must stay equal in size, because the upload header is built
          // from length.
          paramReportPacket.length = str3.getBytes().length;
          paramReportPacket.data = str3.getBytes();
        }
        catch (JSONException localJSONException6)
        {
          // On a JSON error the packet keeps its previous payload and true is still returned.
          localJSONException6.printStackTrace();
        }
      }
      break;
    case 1003:
    {
      JSONObject localJSONObject2 = new JSONObject();
      String str1 = DeviceInfo.getDeviceReport(this.context);
      paramReportPacket.length = str1.getBytes().length;
      paramReportPacket.data = str1.getBytes();
      break;
    }
    case 1004:
    {
      JSONObject localJSONObject3 = new JSONObject();
      try
      {
        ConfigSettings localConfigSettings2 = ConfigSettings.getDefault();
        int j = localConfigSettings2.getCateCount();
        localJSONObject3.put("GUIDType", localConfigSettings1.getGuidType());
        localJSONObject3.put("GUID", localConfigSettings1.getOrCreateGuid());
        localJSONObject3.put("Version", this.context.getString(R.string.version_string));
        JSONArray localJSONArray = new JSONArray();
        int i2 = 0;
        // One entry per category index, from 0 to getCateCount() - 1.
        while (i2 < j)
        {
          IMDict localIMDict = localConfigSettings2.getDict(i2);
          JSONObject localJSONObject4 = new JSONObject();
          localJSONObject4.put("CateDictName", localIMDict.dictName);
          localJSONObject4.put("isEnabled", localIMDict.enabled);
          localJSONArray.put(localJSONObject4);
          i2++;
        }
        localJSONObject3.put("CateDictList", localJSONArray);
        String str2 = localJSONObject3.toString();
        paramReportPacket.length = str2.getBytes().length;
        paramReportPacket.data = str2.getBytes();
      }
      catch (JSONException localJSONException5)
      {
        localJSONException5.printStackTrace();
      }
      break;
    }
    case 1014:
    {
      JSONObject localJSONObject6 = new JSONObject();
      try
      {
        List localList = SkinManager.create(this.context).getSkinList();
        JSONArray localJSONArray = new JSONArray();
        // A null skin list still reports an empty SkinUseInfo array.
        if (localList != null)
        {
          int n = 0;
          while (n < localList.size())
          {
            JSONObject localJSONObject5 = new JSONObject();
            localJSONObject5.put("SkinId", ((SkinInfo)localList.get(n)).skinId);
            localJSONObject5.put("SkinName", ((SkinInfo)localList.get(n)).skinName);
            localJSONArray.put(localJSONObject5);
            n++;
          }
        }
        localJSONObject6.put("GUIDType", localConfigSettings1.getGuidType());
        localJSONObject6.put("GUID", localConfigSettings1.getOrCreateGuid());
        localJSONObject6.put("Version", this.context.getString(R.string.version_string));
        localJSONObject6.put("SkinUseInfo", localJSONArray);
        String str4 = localJSONObject6.toString();
        paramReportPacket.length = str4.getBytes().length;
        paramReportPacket.data = str4.getBytes();
      }
      catch (JSONException localJSONException4)
      {
        localJSONException4.printStackTrace();
      }
      break;
    }
    default:
      return false;
    }
    return true;
  }

  /**
   * Big-endian, high byte first. For example, 0x01020304 gives {1, 2, 3, 4}.
   */
  private static byte[] intToBytes(int value)
  {
    byte i = (byte) (value >> 24);
    byte j = (byte) (value >> 16);
    byte k = (byte) (value >> 8);
    return new byte[] { i, j, k, (byte) (value >> 0) };
  }

  public final void addDefaultPackets()
  {
    Iterator localIterator = this.initTypes.iterator();
    while (localIterator.hasNext())
    {
      short s = ((Short)localIterator.next()).shortValue();
      addPacket(new ReportPacket(s));
    }
  }

  public final boolean addPacket(ReportPacket paramReportPacket)
  {
    if (paramReportPacket == null)
      return false;
    // Only a limiter result of exactly 1 lets the packet in.
    if (UsageLimiter.getInstance(this.context).isFunctionAllowed(paramReportPacket.functionId) != 1)
      return false;
    // a cached packet of the same function is replaced by the new one
    for (int i = -1 + this.packets.size(); i >= 0; i--)
    {
      if (paramReportPacket.functionId == this.packets.get(i).functionId)
      {
        // The newer packet moves to the end of the list and the method reports false.
        this.packets.remove(i);
        this.packets.add(paramReportPacket);
        return false;
      }
    }
    // A packet that would push the total past the cap is dropped. For example, 511000 cached +
    // 2000 new > 512000.
    if (paramReportPacket.length + this.cacheSize > maxCacheSize)
      return false;
    this.packets.add(paramReportPacket);
    this.cacheSize = (paramReportPacket.length + this.cacheSize);
    return true;
  }

  /**
   * Restamps every packet from the last upload stream and restarts its collector's period. Packets
   * with flags 0 are then taken out of the cache.
   */
  public final void commitDirty()
  {
    Iterator localIterator = this.dirtyPackets.iterator();
    while (localIterator.hasNext())
    {
      ReportPacket localReportPacket = (ReportPacket)localIterator.next();
      localReportPacket.timestamp = now();
      // Flags 0 means no minimum interval. Such packets are sent once and then removed.
      if ((localReportPacket.flags == 0) && this.packets.remove(localReportPacket))
        this.cacheSize -= localReportPacket.length;
      if (this.handlers.getCollector(localReportPacket.functionId) != null)
        this.handlers.getCollector(localReportPacket.functionId).resetWithTime(now());
      else if (localReportPacket.functionId == 1009)
        com.tencent.qqpinyin.stat.ActiveDayStatistics.getInstance(this.context).setStartTime(now());
    }
    ConfigSettings.getInstance().commitPending(16);
    this.dirtyPackets.clear();
  }

  /**
   * Record layout matches saveToFile: int version, short id, short flags, int count, long
   * timestamp, int cipher length, then the cipher bytes. Always returns true; a missing or
   * truncated file keeps the records read before it.
   */
  public final boolean loadFromFile(String paramString)
  {
    DataInputStream localDataInputStream = null;
    try
    {
      this.cacheSize = 0;
      localDataInputStream = new DataInputStream(new FileInputStream(paramString));
      XteaCipher localXteaCipher = new XteaCipher();
      // The key depends on the GUID, so saveToFile and loadFromFile must build it the same way and
      // see the same GUID.
      byte[] arrayOfByte = MiscUtils.computeMd5(XteaCipher.toBytes("www.vendor.example" + ConfigSettings.getDefault().getOrCreateGuid()));
      // records are read until the end of the file stops the loop with an exception
      while (true)
      {
        ReportPacket localReportPacket = new ReportPacket();
        localReportPacket.version = localDataInputStream.readInt();
        localReportPacket.functionId = localDataInputStream.readShort();
        localReportPacket.flags = localDataInputStream.readShort();
        localReportPacket.count = localDataInputStream.readInt();
        localReportPacket.timestamp = localDataInputStream.readLong();
        int i = localDataInputStream.readInt();
        byte[] arrayOfByte2 = new byte[i];
        localDataInputStream.read(arrayOfByte2);
        localReportPacket.data = localXteaCipher.decrypt(arrayOfByte2, arrayOfByte);
        localReportPacket.length = localReportPacket.data.length;
        // The collector gets its state back before the packet is queued, so later reports continue
        // from the saved values.
        if (UsageLimiter.getInstance(this.context).isFunctionAllowed(localReportPacket.functionId) == 1)
        {
          if (this.handlers.getCollector(localReportPacket.functionId) != null)
            this.handlers.getCollector(localReportPacket.functionId).loadReport(localReportPacket);
          else if (localReportPacket.functionId == 1009)
            com.tencent.qqpinyin.stat.ActiveDayStatistics.getInstance(this.context).loadReport(localReportPacket);
          addPacket(localReportPacket);
        }
      }
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localDataInputStream != null)
      {
        try
        {
          localDataInputStream.close();
        }
        catch (IOException localIOException)
        {
        }
      }
    }
    return true;
  }

  /**
   * Writes only packets with non-zero flags, then empties the cache. On an exception it returns
   * false before the cache is cleared.
   */
  public final boolean saveToFile(String paramString)
  {
    boolean flag;
    FileOutputStream localFileOutputStream = null;
    try
    {
      localFileOutputStream = new FileOutputStream(paramString);
      DataOutputStream localDataOutputStream = new DataOutputStream(localFileOutputStream);
      XteaCipher localXteaCipher = new XteaCipher();
      byte[] arrayOfByte = MiscUtils.computeMd5(XteaCipher.toBytes("www.vendor.example" + ConfigSettings.getDefault().getOrCreateGuid()));
      for (int j = 0; j < this.packets.size(); j++)
      {
        ReportPacket localReportPacket1 = this.packets.get(j);
        if (localReportPacket1.flags != 0)
        {
          ReportPacket localReportPacket2 = localReportPacket1;
          // For 1009 and for collector-handled ids, the record written is the collector's current
          // report, not the cached packet.
          if (localReportPacket1.functionId == 1009)
            localReportPacket2 = com.tencent.qqpinyin.stat.ActiveDayStatistics.getInstance(this.context).buildReport(null);
          else if (!fillPayload(localReportPacket1))
            localReportPacket2 = this.handlers.getCollector(localReportPacket1.functionId).getReport();
          if ((localReportPacket2 != null) && (localReportPacket2.data != null))
          {
            localDataOutputStream.writeInt(localReportPacket2.version);
            localDataOutputStream.writeShort(localReportPacket2.functionId);
            localDataOutputStream.writeShort(localReportPacket2.flags);
            localDataOutputStream.writeInt(localReportPacket2.count);
            localDataOutputStream.writeLong(localReportPacket2.timestamp);
            // The stored length is the ciphertext length. loadFromFile recomputes the packet
            // length from the decrypted data.
            byte[] arrayOfByte1 = localXteaCipher.encrypt(localReportPacket2.data, arrayOfByte);
            localDataOutputStream.writeInt(arrayOfByte1.length);
            localDataOutputStream.write(arrayOfByte1);
          }
        }
      }
      this.packets.clear();
      this.cacheSize = 0;
      localFileOutputStream.close();
      flag = true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (localFileOutputStream != null)
      {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException)
        {
        }
      }
      flag = false;
    }
    return flag;
  }

  /**
   * paramString is passed on to the 1009 report. Returns null within 10 s of the previous stream
   * or on a write error; otherwise returns a stream that may be empty.
   */
  public final InputStream buildUploadStream(String paramString)
  {
    UsageLimiter localUsageLimiter = UsageLimiter.getInstance(this.context);
    // uploads are at least ten seconds apart
    if (now() - this.lastUploadTime < 10000L)
      return null;
    // 32768 is also the hard limit on the total bytes written below.
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(32768);
    int i = 0;
    // Cleared first, so commitDirty only touches packets from this stream.
    this.dirtyPackets.clear();
    long l = now();
    for (int j = 0; j < this.packets.size(); j++)
    {
      ReportPacket localReportPacket1 = this.packets.get(j);
      // minimum number of days between two reports of the packet
      int k;
      switch (localReportPacket1.flags)
      {
      case 0:
        k = 0;
        break;
      case 1:
        k = 1;
        break;
      case 2:
        k = 7;
        break;
      case 4:
        k = 30;
        break;
      case 8:
        k = 365;
        break;
      // Packets with an unknown flag value are never uploaded.
      default:
        k = -1;
      }
      if (k < 0)
        continue;
      if (localReportPacket1.functionId == 1009)
        localReportPacket1 = com.tencent.qqpinyin.stat.ActiveDayStatistics.getInstance(this.context).buildReport(paramString);
      else if ((!fillPayload(localReportPacket1)) && (this.handlers.getCollector(localReportPacket1.functionId) != null))
        localReportPacket1 = this.handlers.getCollector(localReportPacket1.functionId).getReportLimited();
      // Compares whole day numbers. With now on day 19005 and the timestamp on day 19000, 5 < 7,
      // so a weekly packet (flags 2) is skipped. Flags 0 always passes.
      if ((localReportPacket1 == null) || (l / 86400000L - localReportPacket1.timestamp / 86400000L < k) || (localReportPacket1.data == null))
        continue;
      // Marked dirty before the quota check, so a packet refused by the quota is still restamped
      // by commitDirty.
      this.dirtyPackets.add(localReportPacket1);
      if (localUsageLimiter.checkQuota(localReportPacket1) > 0)
      {
        // Stops at the first packet that does not fit, so later packets wait for another round.
        // For example, 32000 + 16 + 800 > 32768.
        if (i + 16 + localReportPacket1.length > 32768)
        {
          this.dirtyPackets.remove(localReportPacket1);
          break;
        }
        try
        {
          // 16-byte header: version, function id, flags, count, payload length
          localByteArrayOutputStream.write(intToBytes(localReportPacket1.version));
          // Id 1020 is sent under id 1017.
          if (localReportPacket1.functionId == 1020)
            localByteArrayOutputStream.write(shortToBytes((short) 1017));
          else
            localByteArrayOutputStream.write(shortToBytes(localReportPacket1.functionId));
          localByteArrayOutputStream.write(shortToBytes(localReportPacket1.flags));
          localByteArrayOutputStream.write(intToBytes(localReportPacket1.count));
          // The payload length comes from the length field, so it must equal data.length.
          localByteArrayOutputStream.write(intToBytes(localReportPacket1.length));
          localByteArrayOutputStream.write(localReportPacket1.data);
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
          return null;
        }
        i += 16 + localReportPacket1.length;
      }
    }
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(localByteArrayOutputStream.toByteArray());
    try
    {
      localByteArrayOutputStream.close();
    }
    catch (IOException localIOException2)
    {
      localIOException2.printStackTrace();
    }
    // Set only when a stream is returned.
    this.lastUploadTime = now();
    return localByteArrayInputStream;
  }
}
