package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts uses per ExpName, merging repeats of a name into one record.
 */
public final class ExpStatistics extends RecordBuffer {
    private static ExpStatistics instance = null;
    private Context context;
    boolean enabled;

    public static ExpStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new ExpStatistics(context);
        }
        return instance;
    }

    private ExpStatistics(Context context) {
        this.context = context;
        this.count = 50;
        this.records = new ArrayList();
        this.packet.version = 9;
        this.packet.functionId = 1007;
        this.packet.flags = ReportCache.priorityOf(this.packet.functionId);
        this.packet.count = 0;
        this.packet.timestamp = 0;
        if (UsageLimiter.getInstance(this.context).isFunctionAllowed(this.packet.functionId) == 1) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    @Override
    public final boolean compare(Object left, Object right) {
        // Ties return true, so equal counts compare as ordered in either direction.
        return ((ExpUseRecord) left).useCount >= ((ExpUseRecord) right).useCount;
    }

    @Override
    public final JSONObject toJson(Object[] items) {
        JSONObject json;
        JSONObject root = new JSONObject();
        try {
            if (items == null) {
                json = root;
                json.put("EMPTY", true);
            } else {
                Context appContext = this.context;
                ConfigSettings config = ConfigSettings.getDefault();
                root.put("GUIDType", config.getGuidType());
                root.put("GUID", config.getOrCreateGuid());
                root.put("Version", appContext.getString(R.string.version_string));
                root.put("EMPTY", false);
                root.put("ExpUseInfo", toJsonArray(items));
                json = root;
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return root;
        }
    }

    @Override
    public final JSONArray toJsonArray(Object[] items) {
        JSONArray result = new JSONArray();
        try {
            for (int i = 0; i < items.length; i++) {
                ExpUseRecord r = (ExpUseRecord) items[i];
                JSONObject exp = new JSONObject();
                exp.put("ExpName", r.expName);
                exp.put("UseCount", r.useCount);
                result.put(exp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final Object parsePacket(ReportPacket saved) {
        ExpUseRecord aRecord = new ExpUseRecord();
        try {
            JSONObject json = new JSONObject(new String(saved.data));
            if (json.getBoolean("EMPTY")) {
                aRecord = null;
            } else {
                JSONArray jsonArray = json.getJSONArray("ExpUseInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ExpUseRecord exp = new ExpUseRecord();
                    exp.expName = jsonArray.getJSONObject(i).getString("ExpName");
                    exp.useCount = jsonArray.getJSONObject(i).getLong("UseCount");
                    accept(exp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return aRecord;
    }

    @Override
    public final void swap(Object left, Object right) {
        // Overwrites left with right's fields; right is not changed.
        ExpUseRecord leftUse = (ExpUseRecord) left;
        ExpUseRecord rightUse = (ExpUseRecord) right;
        leftUse.expName = rightUse.expName;
        leftUse.useCount = rightUse.useCount;
    }

    @Override
    public final boolean accept(Object obj) {
        if (!this.enabled) {
            return false;
        }
        ExpUseRecord info = (ExpUseRecord) obj;
        // Adds are refused only once size exceeds count, so with count 50 up to 51 names fit. Once
        // full, both new names and repeats of known names are dropped.
        if (this.records.size() > this.count) {
            return false;
        }
        ExpUseRecord tmp = info;
        int index = 0;
        while (true) {
            if (index >= this.records.size()) {
                index = -1;
                break;
            } else if (((ExpUseRecord) this.records.get(index)).expName.equals(tmp.expName)) {
                break;
            } else {
                index++;
            }
        }
        if (index == -1) {
            this.records.add(obj);
            return true;
        }
        ((ExpUseRecord) this.records.get(index)).useCount += tmp.useCount;
        return true;
    }
}
