package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aggregates use time, use count and commit count per input type. The Context from the first
 * getInstance call is kept.
 */
public final class InputTypeStatistics implements StatCollector {
    private static InputTypeStatistics instance;
    private Context context;
    private ReportPacket packet;
    String tag = "";
    long startTime = 0;
    int pendingCount = 0;
    int limit = 20;
    private ArrayList inputTypeRecords = null;
    boolean enabled;

    private InputTypeStatistics(Context context) {
        this.context = context;
        this.inputTypeRecords = new ArrayList();
        this.packet = new ReportPacket();
        this.limit = 20;
        this.startTime = 0;
        this.packet.timestamp = 0;
        this.tag = "";
        this.pendingCount = 0;
        this.packet.version = 9;
        this.packet.functionId = 1011;
        this.packet.flags = ReportCache.priorityOf(this.packet.functionId);
        // Enablement is read once here; getReport and loadReport do not consult it.
        if (UsageLimiter.getInstance(this.context).isFunctionAllowed(this.packet.functionId) == 1) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    public static InputTypeStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new InputTypeStatistics(context);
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
        this.inputTypeRecords.clear();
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
                this.inputTypeRecords.clear();
                JSONArray jsonArray = json.getJSONArray("InputTypeUseInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // UseTotalTime is read as a long and the two counts as ints. Arguments go in
                    // the order type, time, count, commits.
                    this.inputTypeRecords.add(new InputTypeRecord(jsonArray.getJSONObject(i).getString("InputType"), jsonArray.getJSONObject(i).getLong("UseTotalTime"), jsonArray.getJSONObject(i).getInt("UseTotalCount"), jsonArray.getJSONObject(i).getInt("CommitTotalNum")));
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
            // giving an empty InputTypeUseInfo array.
            if (this.inputTypeRecords == null) {
                json = root;
                json.put("EMPTY", true);
            } else {
                Context appContext = this.context;
                ConfigSettings config = ConfigSettings.getDefault();
                root.put("EMPTY", false);
                root.put("GUIDType", config.getGuidType());
                root.put("GUID", config.getOrCreateGuid());
                root.put("Version", appContext.getString(R.string.version_string));
                root.put("StartTime", this.packet.timestamp);
                // EndTime is taken at build time, so repeated builds of the same data differ here.
                root.put("EndTime", ReportCache.now());
                root.put("InputTypeUseInfo", toJsonArray());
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
            for (int i = 0; i < this.inputTypeRecords.size(); i++) {
                JSONObject expObj = new JSONObject();
                expObj.put("InputType", ((InputTypeRecord) this.inputTypeRecords.get(i)).inputType);
                expObj.put("UseTotalTime", ((InputTypeRecord) this.inputTypeRecords.get(i)).useTotalTime);
                expObj.put("UseTotalCount", ((InputTypeRecord) this.inputTypeRecords.get(i)).useTotalCount);
                expObj.put("CommitTotalNum", ((InputTypeRecord) this.inputTypeRecords.get(i)).commitTotalNum);
                result.put(expObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private ReportPacket buildPacket() {
        ReportPacket result = new ReportPacket();
        // Copying the header gives the caller its own packet; the stored one is left as is.
        result.copyFrom(this.packet);
        String jstr = toJson().toString();
        // length counts encoded bytes, so it can exceed the string length for non-ASCII text.
        result.length = jstr.getBytes().length;
        result.data = jstr.getBytes();
        return result;
    }
}
