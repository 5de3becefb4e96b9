/*
 * Builds query URLs for an online skin store service and turns its JSON replies into Android
 * Bundles. Each of the five instance methods starts from a fixed base URL and endpoint path,
 * appends os_id=2 and the call's parameters, and returns the string. It returns null when the
 * instance was built with a null Context or when anything inside throws. Each of the four static
 * methods takes a reply body, requires an err_code of 0, and copies named fields into Bundles
 * under the same keys they have in the JSON. The only instance state is the Context, and that is
 * only tested for null.
 */
package com.tencent.qqpinyin.cloud.data;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.settings.ConfigSettings;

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
  /**
   * Only checked for null: each URL builder returns null while it is null.
   */
  private Context appContext = null;

  public SkinOnlineApi(Context context)
  {
    this.appContext = context;
  }

  /**
   * Query order is fixed: os_id, from_index, order_type, resolution, version. For example
   * fromIndex 0, orderType 1 and resolution "480x800" give
   * all_skin?os_id=2&from_index=0&order_type=1&resolution=480x800&version= followed by the soft
   * version number. A null resolution becomes the text null through string concatenation.
   */
  public final String buildAllSkinUrl(int fromIndex, int orderType, String resolution)
  {
    if (this.appContext == null)
      return null;
    try
    {
      ConfigSettings settings = ConfigSettings.getDefault();
      StringBuilder url = new StringBuilder("http://skinstore.example/mobile_skin/all_skin?");
      url.append("os_id=" + 2);
      url.append("&" + "from_index" + "=" + fromIndex);
      url.append("&" + "order_type" + "=" + orderType);
      url.append("&" + "resolution" + "=" + resolution);
      // The version comes from the shared ConfigSettings; if getDefault or getSoftVersionNo
      // throws, the catch below turns that into a null return.
      url.append("&" + "version" + "=" + settings.getSoftVersionNo());
      return url.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }return null;
  }

  /**
   * Same parameters and order as buildAllSkinUrl, with type_id appended last; typeId 7 adds
   * &type_id=7 after the version.
   */
  public final String buildSkinsInTypeUrl(long typeId, int fromIndex, int orderType, String resolution)
  {
    if (this.appContext == null)
      return null;
    try
    {
      ConfigSettings settings = ConfigSettings.getDefault();
      StringBuilder url = new StringBuilder("http://skinstore.example/mobile_skin/skins_in_type?");
      url.append("os_id=" + 2);
      url.append("&" + "from_index" + "=" + fromIndex);
      url.append("&" + "order_type" + "=" + orderType);
      url.append("&" + "resolution" + "=" + resolution);
      url.append("&" + "version" + "=" + settings.getSoftVersionNo());
      url.append("&" + "type_id" + "=" + typeId);
      return url.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }return null;
  }

  /**
   * Only resolution and version follow os_id, so no paging or ordering is sent for the category
   * list.
   */
  public final String buildTypeListUrl(String resolution)
  {
    if (this.appContext == null)
      return null;
    try
    {
      ConfigSettings settings = ConfigSettings.getDefault();
      StringBuilder url = new StringBuilder("http://skinstore.example/mobile_skin/type_list?");
      url.append("os_id=" + 2);
      url.append("&" + "resolution" + "=" + resolution);
      url.append("&" + "version" + "=" + settings.getSoftVersionNo());
      return url.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }return null;
  }

  /**
   * Needs only the skin id: skinId 42 gives skin_detail?os_id=2&skin_id=42.
   */
  public final String buildSkinDetailUrl(long skinId)
  {
    if (this.appContext == null)
      return null;
    try
    {
      ConfigSettings.getDefault();
      StringBuilder url = new StringBuilder("http://skinstore.example/mobile_skin/skin_detail?");
      url.append("os_id=" + 2);
      url.append("&" + "skin_id" + "=" + skinId);
      return url.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }return null;
  }

  /**
   * Sends both the skin id and the uin value; skinId 42 with uin 1000 gives
   * skin_download?os_id=2&skin_id=42&uin=1000.
   */
  public final String buildSkinDownloadUrl(long skinId, long uin)
  {
    if (this.appContext == null)
      return null;
    try
    {
      ConfigSettings.getDefault();
      StringBuilder url = new StringBuilder("http://skinstore.example/mobile_skin/skin_download?");
      url.append("os_id=" + 2);
      url.append("&" + "skin_id" + "=" + skinId);
      url.append("&" + "uin" + "=" + uin);
      return url.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }return null;
  }

  /**
   * Returns null for null or blank input, a nonzero err_code, a body that is not valid JSON, a
   * missing skin_list or an empty array. Otherwise it returns a list with one Bundle per entry
   * that parsed, so the list can be shorter than the array, and even empty, when entries fail.
   */
  public static ArrayList<Bundle> parseSkinList(String content)
  {
    ArrayList<Bundle> result = null;
    // A body of only whitespace counts as empty, so no JSON parse is tried.
    if ((content == null) || (content.trim().length() == 0))
      return result;
    try
    {
      JSONObject json = new JSONObject(content);
      // getInt throws when err_code is absent, which lands in the JSONException catch and leaves
      // result null.
      int errCode = json.getInt("err_code");
      if (errCode != 0)
      {
        // Nothing is assigned on this branch, so the method falls through and returns null.
        Logger.debug("SkinOnlineProtocol", "error code:" + errCode + " msg:" + errCode);
      }
      else
      {
        JSONArray skins = json.getJSONArray("skin_list");
        if ((skins != null) && (skins.length() > 0))
        {
          ArrayList<Bundle> list = new ArrayList<Bundle>();
          for (int i = 0; i < skins.length(); i++)
          {
            // Each entry has its own try, so one entry with a missing field is logged and skipped
            // without dropping the others; with three entries where the second lacks
            // download_times, the result holds two Bundles.
            try
            {
              Bundle bundle = new Bundle();
              JSONObject entry = skins.getJSONObject(i);
              bundle.putLong("skin_id", entry.getLong("skin_id"));
              bundle.putString("skin_name", entry.getString("skin_name"));
              bundle.putInt("download_times", entry.getInt("download_times"));
              bundle.putString("file_path", entry.getString("file_path"));
              list.add(bundle);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          result = list;
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Same rules as parseSkinList, applied to type_list; each Bundle carries type_id, type_name,
   * skin_num, order_index and type_pic, and an entry missing any of them is skipped.
   */
  public static ArrayList<Bundle> parseTypeList(String content)
  {
    ArrayList<Bundle> result = null;
    if ((content == null) || (content.trim().length() == 0))
      return result;
    try
    {
      JSONObject json = new JSONObject(content);
      int errCode = json.getInt("err_code");
      if (errCode != 0)
      {
        Logger.debug("SkinOnlineProtocol", "error code:" + errCode + " msg:" + errCode);
      }
      else
      {
        JSONArray types = json.getJSONArray("type_list");
        if ((types != null) && (types.length() > 0))
        {
          ArrayList<Bundle> list = new ArrayList<Bundle>();
          for (int i = 0; i < types.length(); i++)
          {
            try
            {
              Bundle bundle = new Bundle();
              JSONObject entry = types.getJSONObject(i);
              bundle.putLong("type_id", entry.getLong("type_id"));
              bundle.putString("type_name", entry.getString("type_name"));
              bundle.putInt("skin_num", entry.getInt("skin_num"));
              bundle.putInt("order_index", entry.getInt("order_index"));
              bundle.putString("type_pic", entry.getString("type_pic"));
              list.add(bundle);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          result = list;
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Reads download_url and download_times from the top level of the reply, not from an array.
   * Unlike the list parsers there is no partial result: if either field is missing, the
   * JSONException catch leaves result null.
   */
  public static Bundle parseDownloadInfo(String content)
  {
    Bundle result = null;
    if ((content == null) || (content.trim().length() == 0))
      return result;
    try
    {
      JSONObject json = new JSONObject(content);
      int errCode = json.getInt("err_code");
      if (errCode != 0)
      {
        Logger.debug("SkinOnlineProtocol", "error code:" + errCode + " msg:" + errCode);
        return null;
      }
      Bundle bundle = new Bundle();
      bundle.putString("download_url", json.getString("download_url"));
      bundle.putInt("download_times", json.getInt("download_times"));
      result = bundle;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Needs all eleven top-level fields, and a single missing or mistyped one makes the whole result
   * null because result is set only after the last put. insert_time is kept as the raw string from
   * the reply.
   */
  public static Bundle parseSkinDetail(String content)
  {
    Bundle result = null;
    if ((content == null) || (content.trim().length() == 0))
      return result;
    try
    {
      JSONObject json = new JSONObject(content);
      int errCode = json.getInt("err_code");
      if (errCode != 0)
      {
        Logger.debug("SkinOnlineProtocol", "error code:" + errCode + " msg:" + errCode);
        return null;
      }
      Bundle bundle = new Bundle();
      bundle.putLong("skin_id", json.getLong("skin_id"));
      bundle.putString("skin_name", json.getString("skin_name"));
      bundle.putString("desc", json.getString("desc"));
      bundle.putString("insert_time", json.getString("insert_time"));
      bundle.putLong("author_id", json.getLong("author_id"));
      bundle.putString("author_name", json.getString("author_name"));
      bundle.putInt("download_times", json.getInt("download_times"));
      bundle.putInt("point", json.getInt("point"));
      bundle.putString("file_path", json.getString("file_path"));
      bundle.putLong("skin_size", json.getLong("skin_size"));
      bundle.putLong("skin_type", json.getLong("skin_type"));
      result = bundle;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }
}
