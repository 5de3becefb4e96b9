package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks which of the last 30 days had activity as a bit mask, reported together with the last
 * active time.
 */
public final class ActiveDayStatistics {
    private static ActiveDayStatistics instance = null;
    private Context context;
    boolean enabled;
    private long lastTime = 0;
    private int dayMask = 0;
    private ReportPacket packet;

    private ActiveDayStatistics(Context context) {
        this.context = context;
        this.dayMask = 0;
        this.lastTime = 0;
        this.packet = new ReportPacket();
        this.packet.version = 9;
        this.packet.functionId = 1009;
        this.packet.flags = ReportCache.priorityOf(this.packet.functionId);
        this.packet.count = 0;
        this.packet.timestamp = 0;
        if (UsageLimiter.getInstance(this.context).isFunctionAllowed(this.packet.functionId) == 1) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    public static ActiveDayStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new ActiveDayStatistics(context);
        }
        return instance;
    }

    public final void setStartTime(long time) {
        this.packet.timestamp = time;
    }

    // Each bit of the mask is one day, bit 0 being the most recent active day
    public final void updateDayMask() {
        if (this.enabled) {
            // Counts whole days since lastTime, with both times floored to days of 86,400,000 ms.
            int deltaDays = (int) ((ReportCache.now() / 86400000) - (this.lastTime / 86400000));
            // A gap over 30 days resets the mask to today only. Otherwise the mask shifts by the
            // gap, keeps the low 30 bits and sets today's bit. Example: mask 0b101 two days later
            // becomes 0b10101. On the same day only bit 0 is set.
            this.dayMask = deltaDays > 30 ? 1 : ((this.dayMask << deltaDays) & 1073741823) | 1;
            // lastTime moves only when the day has changed.
            this.lastTime = deltaDays > 0 ? ReportCache.now() : this.lastTime;
        }
    }

    public final void loadReport(ReportPacket saved) {
        try {
            JSONObject json = new JSONObject(new String(saved.data));
            this.dayMask = json.getInt("Info");
            this.lastTime = json.getLong("Last_Time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Ages the restored mask to today. If parsing failed, it runs with the previous values.
        updateDayMask();
    }

    /**
     * Returns null while disabled. A null extra is reported as an empty ReportSource.
     */
    public final ReportPacket buildReport(String extra) {
        if (!this.enabled) {
            return null;
        }
        ReportPacket report = new ReportPacket();
        report.copyFrom(this.packet);
        JSONObject json = new JSONObject();
        try {
            Context appContext = this.context;
            ConfigSettings config = ConfigSettings.getDefault();
            json.put("GUIDType", config.getGuidType());
            json.put("GUID", config.getOrCreateGuid());
            json.put("InstallSource", this.context.getString(R.integer.install_source));
            json.put("Version", this.context.getString(R.string.version_string));
            json.put("Info", this.dayMask);
            json.put("Last_Time", this.lastTime);
            if (extra != null) {
                json.put("ReportSource", extra);
            } else {
                json.put("ReportSource", "");
            }
            report.data = json.toString().getBytes();
            report.length = report.data.length;
            return report;
        } catch (JSONException e) {
            e.printStackTrace();
            return report;
        }
    }
}
