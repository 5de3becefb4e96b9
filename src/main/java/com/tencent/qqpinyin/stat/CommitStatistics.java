package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts commits per keyboard type, input method and commit way. The singleton keeps the Context
 * from its first getInstance call.
 */
public final class CommitStatistics implements StatCollector {
    private static CommitStatistics instance;
    private Context context;
    private ReportPacket packet;
    private ArrayList commitRecords = null;
    private int keyboardType = 0;
    private int inputMethodId = 0;
    private int maxCommits = 20;
    boolean enabled;

    private CommitStatistics(Context context) {
        this.context = context;
        this.commitRecords = new ArrayList();
        this.packet = new ReportPacket();
        this.maxCommits = 20;
        this.keyboardType = 0;
        this.inputMethodId = 0;
        this.packet.timestamp = 0;
        this.packet.version = 9;
        this.packet.functionId = 1013;
        this.packet.flags = ReportCache.priorityOf(this.packet.functionId);
        // Enablement is read once here. recordCommit ignores calls while disabled, but getReport
        // still builds packets.
        if (UsageLimiter.getInstance(this.context).isFunctionAllowed(this.packet.functionId) == 1) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    public static CommitStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new CommitStatistics(context);
        }
        return instance;
    }

    /**
     * Bumps the first record that matches all three names, or appends a new record starting at 1.
     */
    public final void recordCommit(String commitWay) {
        if (this.enabled) {
            String typeName = StatConstants.describeKeyboardType(this.keyboardType);
            String methodName = StatConstants.describeMethod(this.inputMethodId);
            boolean appended = true;
            for (int i = 0; i < this.commitRecords.size(); i++) {
                if (((CommitRecord) this.commitRecords.get(i)).matches(typeName, methodName, commitWay)) {
                    ((CommitRecord) this.commitRecords.get(i)).commitCount++;
                    appended = false;
                    break;
                }
            }
            // A slide or candidate commit on method 14 was already counted as a keyboard commit
            if ((commitWay == StatConstants.commitBySlide && this.inputMethodId == 14)
                    || (commitWay == StatConstants.commitByCandidate && this.inputMethodId == 14)) {
                for (int i = 0; i < this.commitRecords.size(); i++) {
                    if (((CommitRecord) this.commitRecords.get(i)).matches(typeName, methodName, StatConstants.commitByKeyboard)) {
                        ((CommitRecord) this.commitRecords.get(i)).commitCount--;
                        break;
                    }
                }
            }
            if (appended) {
                this.commitRecords.add(new CommitRecord(typeName, methodName, commitWay, 1));
            }
        }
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
        this.packet.timestamp = timestamp;
        this.commitRecords.clear();
    }

    @Override
    public final ReportPacket getReportLimited() {
        // The lowered value stays at 10 for every later call. The packet is built exactly as in
        // getReport.
        this.maxCommits = 10;
        return buildPacket();
    }

    @Override
    public final void loadReport(ReportPacket saved) {
        // The header is copied even if the JSON below fails to parse. A saved report with EMPTY
        // true leaves current records untouched; otherwise they are replaced. A missing key throws
        // midway, leaving the list cleared and only partly refilled.
        this.packet.copyFrom(saved);
        try {
            JSONObject json = new JSONObject(new String(saved.data));
            if (!json.getBoolean("EMPTY")) {
                this.commitRecords.clear();
                JSONArray jsonArray = json.getJSONArray("CommitInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.commitRecords.add(new CommitRecord(jsonArray.getJSONObject(i).getString("KeyboardType"), jsonArray.getJSONObject(i).getString("Inputmethod"), jsonArray.getJSONObject(i).getString("CommitWay"), jsonArray.getJSONObject(i).getInt("CommitTotalCount")));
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
            // The list is set in the constructor and never nulled here. Reports therefore carry
            // EMPTY false, with an empty CommitInfo array when nothing was recorded.
            if (this.commitRecords == null) {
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
                // EndTime is taken at build time, so two builds of the same data differ here.
                root.put("EndTime", ReportCache.now());
                root.put("CommitInfo", commitInfoToJson());
                json = root;
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return root;
        }
    }

    private JSONArray commitInfoToJson() {
        JSONArray commitdata = new JSONArray();
        try {
            for (int i = 0; i < this.commitRecords.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("KeyboardType", ((CommitRecord) this.commitRecords.get(i)).keyboardType);
                json.put("Inputmethod", ((CommitRecord) this.commitRecords.get(i)).inputMethod);
                json.put("CommitWay", ((CommitRecord) this.commitRecords.get(i)).commitWay);
                json.put("CommitTotalCount", ((CommitRecord) this.commitRecords.get(i)).commitCount);
                commitdata.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commitdata;
    }

    private ReportPacket buildPacket() {
        ReportPacket buildPacket = new ReportPacket();
        // Copying the header gives the caller its own packet; the stored one is left as is.
        buildPacket.copyFrom(this.packet);
        String report = toJson().toString();
        // length counts encoded bytes, not chars. Under UTF-8 a three-byte character adds 3.
        buildPacket.length = report.getBytes().length;
        buildPacket.data = report.getBytes();
        return buildPacket;
    }
}
