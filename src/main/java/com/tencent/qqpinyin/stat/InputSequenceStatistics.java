package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds recent input entries, newest last. The Context from the first getInstance call is kept.
 */
public final class InputSequenceStatistics extends RecordBuffer {
    private static InputSequenceStatistics instance = null;
    private Context context;
    private String inputSequence = "";
    boolean enabled;
    private String sequence = "";

    private InputSequenceStatistics(Context context) {
        this.context = context;
        this.count = 16;
        this.records = new ArrayList();
        this.packet.version = 9;
        this.packet.functionId = 1008;
        this.packet.flags = ReportCache.priorityOf(this.packet.functionId);
        this.packet.count = 0;
        this.packet.timestamp = 0;
        if (UsageLimiter.getInstance(this.context).isFunctionAllowed(this.packet.functionId) == 1) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    public static InputSequenceStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new InputSequenceStatistics(context);
        }
        return instance;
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
                root.put("EMPTY", false);
                root.put("GUIDType", config.getGuidType());
                root.put("GUID", config.getOrCreateGuid());
                root.put("Version", appContext.getString(R.string.version_string));
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < items.length; i++) {
                    JSONObject entry = new JSONObject();
                    entry.put("Name", items[i]);
                    jsonArray.put(entry);
                }
                root.put("InputSeq", jsonArray);
                json = root;
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return root;
        }
    }

    @Override
    public final Object parsePacket(ReportPacket packet) {
        try {
            JSONObject json = new JSONObject(new String(packet.data));
            if (!json.getBoolean("EMPTY")) {
                JSONArray jsonArray = json.getJSONArray("InputSeq");
                for (int i = 0; i < jsonArray.length(); i++) {
                    accept(jsonArray.getJSONObject(i).getString("Name"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Keeps only the most recent entries, dropping the oldest once the buffer is full
    @Override
    public final boolean accept(Object obj) {
        // Removal happens only once size exceeds 16, so up to 17 entries remain after an add.
        if (this.records.size() > this.count) {
            this.records.remove(0);
        }
        this.records.add(obj);
        return true;
    }

    public final void appendInput(String input) {
        // Input is skipped while disabled, when it is null or empty, or when it would not fit. A
        // rejected piece is dropped, not cut. Example: at 120 chars a 7-char input gives 127,
        // which passes, and with the separator the sequence becomes 128.
        if (this.enabled && input != null && !input.equals("") && this.inputSequence.length() + input.length() < 128) {
            this.inputSequence += input;
            this.inputSequence += ";";
        }
    }

    @Override
    public final Object[] latest(int limit) {
        // The limit argument is ignored. Returns all entries, or null when empty, and null makes
        // toJson write EMPTY true.
        return this.records.size() <= 0 ? null : this.records.toArray();
    }
}
