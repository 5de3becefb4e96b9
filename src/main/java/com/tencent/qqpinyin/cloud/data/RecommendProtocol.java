/*
 * Builds the GET URL that fetches recommendation config entries and parses the server's JSON reply
 * into a list of Bundles. With syncTimeStamp set, buildUrl() sends the time stamp saved under
 * recommend_time_stamp as last_modify_time, and parseResponse() saves the reply's time_stamp
 * there. Otherwise 0 is sent and nothing is saved.
 */
package com.tencent.qqpinyin.cloud.data;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendProtocol {
    private final String TAG = "RecommendProtocol";
    // 云推荐url
    private final String SERVER_URL = "http://config.example/conf_dispatch";
    private final int OS_ID = 2;
    private final int CONF_TYPE = 1;
    //请求key
    private final String KEY_OS_ID = "os_id";
    private final String KEY_TYPE = "type";
    private final String KEY_CLIENT_VER = "client_ver";
    private final String KEY_LAST_MODIFY_TIME = "last_modify_time";
    private final String KEY_UIN = "uin";
    private final String KEY_SIGN = "sign";
    private final String KEY_SUPPLY_ID = "supply_id";
    /**
     * 返回KEY
     */
    private final String KEY_CONF_LIST = "conf_list";
    public final String KEY_ERR_CODE = "err_code";
    public final String KEY_TIME_STAMP = "time_stamp";
    public final String KEY_CONF_ARRAY_LIST = "conf_array_list";
    private final int CODE_OK = 0;
    private final int CODE_RETRY = 101;
    private final int CODE_DENIED = 102;
    private final int CODE_DENIED_ALT = 103;
    public final String KEY_RECOMMEND_TIME_STAMP = "recommend_time_stamp";
    private Context context = null;
    //是否取上次的时间戳
    private boolean syncTimeStamp = false;

    /**
     * syncTimeStamp decides both whether the saved stamp goes into the URL and whether replies
     * overwrite it.
     */
    public RecommendProtocol(Context context, boolean syncTimeStamp) {
        this.context = context;
        this.syncTimeStamp = syncTimeStamp;
    }

    /**
     * Without sync the result is the base URL followed by ?os_id=2&type=1&client_ver=, the soft
     * version number, &supply_id=, the install source and &last_modify_time=0.
     */
    public final String buildUrl() {
        if (context == null) {
            return null;
        }
        String url;
        try {
            ConfigSettings config = ConfigSettings.getDefault();
            StringBuilder sb = new StringBuilder(SERVER_URL);
            sb.append("?" + KEY_OS_ID + "=" + OS_ID);
            sb.append("&" + KEY_TYPE + "=" + CONF_TYPE);
            sb.append("&" + KEY_CLIENT_VER + "=" + config.getSoftVersionNo());
            sb.append("&" + KEY_SUPPLY_ID + "=" + context.getString(R.integer.install_source));
            if (syncTimeStamp) {
                String recommendTimeStamp = config.getRawString(KEY_RECOMMEND_TIME_STAMP);
                // A missing or blank saved stamp is sent as 0, the same value used when syncing is
                // off.
                if (recommendTimeStamp == null || recommendTimeStamp.trim().length() == 0) {
                    sb.append("&" + KEY_LAST_MODIFY_TIME + "=" + "0");
                } else {
                    sb.append("&" + KEY_LAST_MODIFY_TIME + "=" + recommendTimeStamp);
                }
            } else {
                sb.append("&" + KEY_LAST_MODIFY_TIME + "=" + "0");
            }
            url = sb.toString();
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析返回数据
     *
     * @param str 返回数据
     * @return ArrayList 列表，每项为Bundle对象
     */
    public final ArrayList parseResponse(String str) {
        // Null covers blank input, a non-zero err_code, a missing or empty conf_list and
        // unparsable JSON alike.
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        JSONObject json = null;
        ArrayList<Bundle> list = null;
        try {
            json = new JSONObject(str);
            int errCode = json.getInt(KEY_ERR_CODE);
            if (errCode != CODE_OK) {
                Logger.debug(TAG, "error code:" + errCode + "  msg:" + errCode);
                return null;
            }
            JSONArray jsonArray = json.getJSONArray(KEY_CONF_LIST);
            // An empty list still saves the new stamp when syncing, so the next URL carries it.
            if (jsonArray == null || jsonArray.length() <= 0) {
                if (syncTimeStamp) {
                    ConfigSettings.getDefault().putData(KEY_RECOMMEND_TIME_STAMP, json.getString(KEY_TIME_STAMP));
                }
                return null;
            }
            ArrayList<Bundle> items = new ArrayList<Bundle>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry needs all six fields; an entry with a missing or wrongly typed field
                // is skipped, and the others are kept.
                try {
                    Bundle temp = new Bundle();
                    JSONObject rObj = jsonArray.getJSONObject(i);
                    temp.putLong("id", rObj.getLong("id"));
                    temp.putString("name", rObj.getString("name"));
                    temp.putString("desc", rObj.getString("desc"));
                    temp.putInt("size", rObj.getInt("size"));
                    temp.putString("file_url", rObj.getString("file_url"));
                    temp.putString("jump_url", rObj.getString("jump_url"));
                    items.add(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //list 已结全部取到后在修改时间戳
            if (syncTimeStamp) {
                ConfigSettings.getDefault().putData(KEY_RECOMMEND_TIME_STAMP, json.getString(KEY_TIME_STAMP));
            }
            // list is set only after the stamp is saved, so while syncing a reply without
            // time_stamp throws first, and the method returns null even though items were parsed.
            list = items;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
