package com.tencent.qqpinyin.cloud.data;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.settings.ConfigSettings;

/**
 * Builds query URLs for the online skin store and parses its JSON replies into Bundles. The URL
 * builders return null when no Context was given; the parsers return null on blank input, a
 * nonzero err_code or a parse failure.
 */
public final class SkinOnlineApi
{
  private final String logTag = "SkinOnlineProtocol";
  private final String baseUrl = "http://skinstore.example/mobile_skin/";
  private final int osId = 2;
  private final String allSkinPath = "all_skin";
  private final String typeListPath = "type_list";
  private final String skinsInTypePath = "skins_in_type";
  private final String skinDetailPath = "skin_detail";
  private final String skinDownloadPath = "skin_download";
  private final String osIdParam = "os_id";
  private final String fromIndexParam = "from_index";
  private final String numParam = "num";
  private final String getNumParam = "get_num";
  private final String orderTypeParam = "order_type";
  private final String resolutionParam = "resolution";
  private final String versionParam = "version";
  private final String typeIdParam = "type_id";
  private final String skinIdParam = "skin_id";
  private final String uinParam = "uin";
  private final int resultOk = 0;
  private final int resultCodeFirst = 101;
  private final int resultCodeSecond = 102;
  private final int resultCodeThird = 103;
  private Context appContext = null;

  public SkinOnlineApi(Context context)
  {
    this.appContext = context;
  }

  /**
   * Example: fromIndex 0, orderType 1, resolution "480x800" gives
   * all_skin?os_id=2&from_index=0&order_type=1&resolution=480x800&version= followed by
   * ConfigSettings.getSoftVersionNo(). Values are appended without URL encoding, and a null
   * resolution becomes the text "null". Any exception is printed and yields null.
   */
  public final String buildAllSkinUrl(int fromIndex, int orderType, String resolution)
  {
    if (this.appContext == null)
      return null;
    try
    {
      ConfigSettings localConfigSettings = ConfigSettings.getDefault();
      StringBuilder localStringBuilder = new StringBuilder("http://skinstore.example/mobile_skin/all_skin?");
      localStringBuilder.append("os_id=" + 2);
      localStringBuilder.append("&" + "from_index" + "=" + fromIndex);
      localStringBuilder.append("&" + "order_type" + "=" + orderType);
      localStringBuilder.append("&" + "resolution" + "=" + resolution);
      localStringBuilder.append("&" + "version" + "=" + localConfigSettings.getSoftVersionNo());
      String str = localStringBuilder.toString();
      return str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }return null;
  }

  /**
   * Same query as buildAllSkinUrl, with type_id appended last.
   */
  public final String buildSkinsInTypeUrl(long typeId, int fromIndex, int orderType, String resolution)
  {
    if (this.appContext == null)
      return null;
    try
    {
      ConfigSettings localConfigSettings = ConfigSettings.getDefault();
      StringBuilder localStringBuilder = new StringBuilder("http://skinstore.example/mobile_skin/skins_in_type?");
      localStringBuilder.append("os_id=" + 2);
      localStringBuilder.append("&" + "from_index" + "=" + fromIndex);
      localStringBuilder.append("&" + "order_type" + "=" + orderType);
      localStringBuilder.append("&" + "resolution" + "=" + resolution);
      localStringBuilder.append("&" + "version" + "=" + localConfigSettings.getSoftVersionNo());
      localStringBuilder.append("&" + "type_id" + "=" + typeId);
      String str = localStringBuilder.toString();
      return str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }return null;
  }

  /**
   * The type_list query carries only os_id, resolution and version.
   */
  public final String buildTypeListUrl(String resolution)
  {
    if (this.appContext == null)
      return null;
    try
    {
      ConfigSettings localConfigSettings = ConfigSettings.getDefault();
      StringBuilder localStringBuilder = new StringBuilder("http://skinstore.example/mobile_skin/type_list?");
      localStringBuilder.append("os_id=" + 2);
      localStringBuilder.append("&" + "resolution" + "=" + resolution);
      localStringBuilder.append("&" + "version" + "=" + localConfigSettings.getSoftVersionNo());
      String str = localStringBuilder.toString();
      return str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }return null;
  }

  public final String buildSkinDetailUrl(long skinId)
  {
    if (this.appContext == null)
      return null;
    try
    {
      ConfigSettings.getDefault();
      StringBuilder localStringBuilder = new StringBuilder("http://skinstore.example/mobile_skin/skin_detail?");
      localStringBuilder.append("os_id=" + 2);
      localStringBuilder.append("&" + "skin_id" + "=" + skinId);
      String str = localStringBuilder.toString();
      return str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }return null;
  }

  /**
   * Example: skinId 5, uin 10 gives skin_download?os_id=2&skin_id=5&uin=10.
   */
  public final String buildSkinDownloadUrl(long skinId, long uin)
  {
    if (this.appContext == null)
      return null;
    try
    {
      ConfigSettings.getDefault();
      StringBuilder localStringBuilder = new StringBuilder("http://skinstore.example/mobile_skin/skin_download?");
      localStringBuilder.append("os_id=" + 2);
      localStringBuilder.append("&" + "skin_id" + "=" + skinId);
      localStringBuilder.append("&" + "uin" + "=" + uin);
      String str = localStringBuilder.toString();
      return str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }return null;
  }

  /**
   * Returns null for blank content, a nonzero err_code, a missing skin_list or an empty skin_list.
   * An entry lacking any of skin_id, skin_name, download_times or file_path is skipped and the
   * others are kept, so the result can be shorter than skin_list.
   */
  public static ArrayList<Bundle> parseSkinList(String content)
  {
    ArrayList<Bundle> localArrayList = null;
    if ((content == null) || (content.trim().length() == 0))
      return localArrayList;
    try
    {
      JSONObject localJSONObject = new JSONObject(content);
      // err_code 0 means success; any other value is logged and null is returned.
      int i = localJSONObject.getInt("err_code");
      if (i != 0)
      {
        Logger.debug("SkinOnlineProtocol", "error code:" + i + " msg:" + i);
      }
      else
      {
        JSONArray localJSONArray = localJSONObject.getJSONArray("skin_list");
        if ((localJSONArray != null) && (localJSONArray.length() > 0))
        {
          ArrayList<Bundle> localResultList = new ArrayList<Bundle>();
          for (int j = 0; j < localJSONArray.length(); j++)
          {
            // The per-entry try keeps one bad entry from discarding the whole list.
            try
            {
              Bundle localBundle = new Bundle();
              JSONObject localJSONObject2 = localJSONArray.getJSONObject(j);
              localBundle.putLong("skin_id", localJSONObject2.getLong("skin_id"));
              localBundle.putString("skin_name", localJSONObject2.getString("skin_name"));
              localBundle.putInt("download_times", localJSONObject2.getInt("download_times"));
              localBundle.putString("file_path", localJSONObject2.getString("file_path"));
              localResultList.add(localBundle);
            }
            catch (Exception localException2)
            {
              localException2.printStackTrace();
            }
          }
          // If every entry failed, this is an empty list, not null.
          localArrayList = localResultList;
        }
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    return localArrayList;
  }

  /**
   * Same rules as parseSkinList, applied to type_list; each Bundle holds type_id, type_name,
   * skin_num, order_index and type_pic.
   */
  public static ArrayList<Bundle> parseTypeList(String content)
  {
    ArrayList<Bundle> localArrayList = null;
    if ((content == null) || (content.trim().length() == 0))
      return localArrayList;
    try
    {
      JSONObject localJSONObject = new JSONObject(content);
      int i = localJSONObject.getInt("err_code");
      if (i != 0)
      {
        Logger.debug("SkinOnlineProtocol", "error code:" + i + " msg:" + i);
      }
      else
      {
        JSONArray localJSONArray = localJSONObject.getJSONArray("type_list");
        if ((localJSONArray != null) && (localJSONArray.length() > 0))
        {
          ArrayList<Bundle> localResultList = new ArrayList<Bundle>();
          for (int j = 0; j < localJSONArray.length(); j++)
          {
            try
            {
              Bundle localBundle = new Bundle();
              JSONObject localJSONObject2 = localJSONArray.getJSONObject(j);
              localBundle.putLong("type_id", localJSONObject2.getLong("type_id"));
              localBundle.putString("type_name", localJSONObject2.getString("type_name"));
              localBundle.putInt("skin_num", localJSONObject2.getInt("skin_num"));
              localBundle.putInt("order_index", localJSONObject2.getInt("order_index"));
              localBundle.putString("type_pic", localJSONObject2.getString("type_pic"));
              localResultList.add(localBundle);
            }
            catch (Exception localException2)
            {
              localException2.printStackTrace();
            }
          }
          localArrayList = localResultList;
        }
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    return localArrayList;
  }

  /**
   * Returns download_url and download_times. Returns null on blank content, a nonzero err_code or
   * a missing field.
   */
  public static Bundle parseDownloadInfo(String content)
  {
    Bundle localBundle = null;
    if ((content == null) || (content.trim().length() == 0))
      return localBundle;
    try
    {
      JSONObject localJSONObject = new JSONObject(content);
      int i = localJSONObject.getInt("err_code");
      if (i != 0)
      {
        Logger.debug("SkinOnlineProtocol", "error code:" + i + " msg:" + i);
        return null;
      }
      Bundle localResultBundle = new Bundle();
      localResultBundle.putString("download_url", localJSONObject.getString("download_url"));
      localResultBundle.putInt("download_times", localJSONObject.getInt("download_times"));
      localBundle = localResultBundle;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localBundle;
  }

  /**
   * All eleven fields are required: one missing field makes the whole result null, whereas the
   * list parsers skip only the bad entry.
   */
  public static Bundle parseSkinDetail(String content)
  {
    Bundle localBundle = null;
    if ((content == null) || (content.trim().length() == 0))
      return localBundle;
    try
    {
      JSONObject localJSONObject = new JSONObject(content);
      int i = localJSONObject.getInt("err_code");
      if (i != 0)
      {
        Logger.debug("SkinOnlineProtocol", "error code:" + i + " msg:" + i);
        return null;
      }
      Bundle localResultBundle = new Bundle();
      localResultBundle.putLong("skin_id", localJSONObject.getLong("skin_id"));
      localResultBundle.putString("skin_name", localJSONObject.getString("skin_name"));
      localResultBundle.putString("desc", localJSONObject.getString("desc"));
      localResultBundle.putString("insert_time", localJSONObject.getString("insert_time"));
      localResultBundle.putLong("author_id", localJSONObject.getLong("author_id"));
      localResultBundle.putString("author_name", localJSONObject.getString("author_name"));
      localResultBundle.putInt("download_times", localJSONObject.getInt("download_times"));
      localResultBundle.putInt("point", localJSONObject.getInt("point"));
      localResultBundle.putString("file_path", localJSONObject.getString("file_path"));
      localResultBundle.putLong("skin_size", localJSONObject.getLong("skin_size"));
      localResultBundle.putLong("skin_type", localJSONObject.getLong("skin_type"));
      localBundle = localResultBundle;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localBundle;
  }
}
