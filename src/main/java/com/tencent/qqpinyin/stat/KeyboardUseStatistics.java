package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aggregates use time, use count and commit count per keyboard type and input method pair. The
 * Context from the first getInstance call is kept.
 */
public final class KeyboardUseStatistics implements StatCollector {
    private static KeyboardUseStatistics instance;
    private Context context;
    private ReportPacket packet;
    String tag = "";
    String label = "";
    long startTime = 0;
    int pendingCount = 0;
    int limit = 20;
    private ArrayList keyboardRecords = null;
    boolean enabled;

    private KeyboardUseStatistics(Context context) {
        this.context = context;
        this.keyboardRecords = new ArrayList();
        this.packet = new ReportPacket();
        this.limit = 20;
        this.startTime = 0;
        this.packet.timestamp = 0;
        this.tag = "";
        this.label = "";
        this.pendingCount = 0;
        this.packet.version = 9;
        this.packet.functionId = 1012;
        this.packet.flags = ReportCache.priorityOf(this.packet.functionId);
        // Enablement is read once here; getReport and loadReport do not consult it.
        if (UsageLimiter.getInstance(this.context).isFunctionAllowed(this.packet.functionId) == 1) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    public static KeyboardUseStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new KeyboardUseStatistics(context);
        }
        return instance;
    }

    @Override
    public final void setExtra(Object extra) {
    }

    @Override
    public final ReportPacket getReport() {
        return buildPacket();
    }

    @Override
    public final void resetWithTime(long timestamp) {
        // Starts a new window: the timestamp becomes StartTime in later reports, and all records
        // are dropped.
        this.packet.timestamp = timestamp;
        this.keyboardRecords.clear();
    }

    @Override
    public final ReportPacket getReportLimited() {
        // The lowered value stays at 10 for later calls. The packet is built exactly as in
        // getReport.
        this.limit = 10;
        return buildPacket();
    }

    @Override
    public final void loadReport(ReportPacket saved) {
        // The header is copied even if parsing fails. EMPTY true keeps the current records;
        // otherwise they are replaced. A missing key throws midway, leaving the list cleared and
        // only partly refilled.
        this.packet.copyFrom(saved);
        try {
            JSONObject json = new JSONObject(new String(saved.data));
            if (!json.getBoolean("EMPTY")) {
                this.keyboardRecords.clear();
                JSONArray jsonArray = json.getJSONArray("KeyboardUseInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Arguments go in the order type, method, time, count, commits. UseTotalTime
                    // is read as a long and the two counts as ints.
                    this.keyboardRecords.add(new KeyboardUseRecord(jsonArray.getJSONObject(i).getString("KeyboardType"), jsonArray.getJSONObject(i).getString("InputMethod"), jsonArray.getJSONObject(i).getLong("UseTotalTime"), jsonArray.getJSONObject(i).getInt("UseTotalCount"), jsonArray.getJSONObject(i).getInt("CommitTotalNum")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject toJson() {
        JSONObject json;
        JSONObject root = new JSONObject();
        try {
            // The list is never null after construction, so EMPTY is false even with no records,
            // giving an empty KeyboardUseInfo array.
            if (this.keyboardRecords == null) {
                json = root;
                json.put("EMPTY", true);
            } else {
                Context appContext = this.context;
                ConfigSettings config = ConfigSettings.getDefault();
                root.put("EMPTY", false);
                root.put("GUIDType", config.getGuidType());
                root.put("GUID", config.getOrCreateGuid());
                root.put("Version", this.context.getString(R.string.version_string));
                root.put("StartTime", this.packet.timestamp);
                // EndTime is taken at build time, so repeated builds of the same data differ here.
                root.put("EndTime", ReportCache.now());
                root.put("KeyboardUseInfo", toJsonArray());
                json = root;
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return root;
        }
    }

    private JSONArray toJsonArray() {
        JSONArray result = new JSONArray();
        try {
            for (int i = 0; i < this.keyboardRecords.size(); i++) {
                JSONObject expObj = new JSONObject();
                expObj.put("KeyboardType", ((KeyboardUseRecord) this.keyboardRecords.get(i)).keyboardType);
                expObj.put("InputMethod", ((KeyboardUseRecord) this.keyboardRecords.get(i)).inputMethod);
                expObj.put("UseTotalTime", ((KeyboardUseRecord) this.keyboardRecords.get(i)).useTotalTime);
                expObj.put("UseTotalCount", ((KeyboardUseRecord) this.keyboardRecords.get(i)).useTotalCount);
                expObj.put("CommitTotalNum", ((KeyboardUseRecord) this.keyboardRecords.get(i)).commitTotalNum);
                result.put(expObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private ReportPacket buildPacket() {
        ReportPacket result = new ReportPacket();
        result.copyFrom(this.packet);
        String jstr = toJson().toString();
        // length counts encoded bytes, so it can exceed the string length for non-ASCII text.
        result.length = jstr.getBytes().length;
        result.data = jstr.getBytes();
        return result;
    }
}
