/*
 * Sends single function-use events at once instead of counting them. Each reportFunctionDetail
 * call builds a JSON packet with function id 1017, queues it in the shared ReportCache and starts
 * a new ReportTask thread that uploads the cache. The FUNCTION_ID constants are the ids callers
 * pass in; FUNCTION_ID_101 is also used by FunctionCallStats.recordFunction. getInstance must run
 * first, because it sets the static Context that both this class and ReportTask read.
 */
package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class FunctionReporter {
	private static FunctionReporter instance = null;
	
	/**
	 * Static so ReportTask can read it; the constructor's this.context assignment writes this
	 * static field.
	 */
	static Context context = null;
	
    /** 功能点编号：1 */
    public static int FUNCTION_ID_1 = 0x1;
    /** 功能点编号：2 */
    public static int FUNCTION_ID_2 = 0x2;
    /** 功能点编号：3 */
    public static int FUNCTION_ID_3 = 0x3;
    /** 功能点编号：4 */
    public static int FUNCTION_ID_4 = 0x4;
    /** 功能点编号：5 */
    public static int FUNCTION_ID_5 = 0x5;
    /** 功能点编号：6 */
    public static int FUNCTION_ID_6 = 0x6;


    /** 功能点编号：101 */
    public static int FUNCTION_ID_101 = 0x65;
    
    /** 功能点编号：1 */
    public static int FUNCTION_ID_1B = 0x1;
    /** 功能点编号：2 */
    public static int FUNCTION_ID_2B = 0x2;
    /** 功能点编号：3 */
    public static int FUNCTION_ID_3B = 0x3;
    /** 功能点编号：4 */
    public static int FUNCTION_ID_4B = 0x4;
    /** 功能点编号：5 */
    public static int FUNCTION_ID_5B = 0x5;
    /** 功能点编号：6 */
    public static int FUNCTION_ID_6B = 0x6;
    
    /** 功能点编号：7 */
    public static int FUNCTION_ID_7 = 0x7;
    /** 功能点编号：8 */
    public static int FUNCTION_ID_8 = 0x8;
    /** 功能点编号：9 */
    public static int FUNCTION_ID_9 = 0x9;
    
    /** 功能点编号：10 */
	public static int FUNCTION_ID_10 = 0xa;
	/** 功能点编号：11 */
	public static int FUNCTION_ID_11 = 0xb;
	/** 功能点编号：12 */
	public static int FUNCTION_ID_12 = 0xc;
	/** 功能点编号：13 */
	public static int FUNCTION_ID_13 = 0xd;
	/** 功能点编号：14 */
	public static int FUNCTION_ID_14 = 0xe;
	/** 功能点编号：15 */
	public static int FUNCTION_ID_15 = 0xf;
	/** 功能点编号：16 */
	public static int FUNCTION_ID_16 = 0x10;
	
	/** 功能点编号：31 */
	public static int FUNCTION_ID_31 = 0x1f;
	
	/** 功能点编号：32 */
	public static int FUNCTION_ID_32 = 0x20;
	
    private FunctionReporter(Context context) {
        this.context = context;
    }
    
	/**
	 * Only the first call's Context is kept.
	 */
	public static FunctionReporter getInstance(Context context) {
		if (instance == null)
			instance = new FunctionReporter(context);
		
		return instance;
	}
	
    /**
     * 记录功能点调用
     * 
     * @param functionId 功能点编号
     */
    public final void reportFunction(int functionId) {
        // Passes no detail string and a zero detail value, so neither optional key is written.
        reportFunctionDetail(functionId, null, 0);
    }

    public final void reportFunctionDetail(int functionId, String value, int amount) {
        JSONObject jsonObject = new JSONObject();
        // Id 1017 also sets the packet's flags through ReportCache.priorityOf.
        ReportPacket p = new ReportPacket((short) 1017);

        try {
            ConfigSettings config = ConfigSettings.getDefault();
            jsonObject.put("GUIDType", config.getGuidType());
            jsonObject.put("GUID",  config.getOrCreateGuid());
            jsonObject.put("Version", context.getString(R.string.version_string));
            jsonObject.put("Network", CloudDictService.getNetworkType(context));
            jsonObject.put("FunctionID", functionId);
            if (value != null)
                jsonObject.put("DetailString", value);
            // The amount argument is written as DetailValueInt, and only when it is non-zero.
            if (amount != 0)
                jsonObject.put("DetailValueInt", amount);
            String s = jsonObject.toString();
            p.length = s.getBytes().length;
            p.data = s.getBytes();
        } catch (JSONException e) {
            // On a JSON error, data stays null and length stays 0, yet the packet is still queued
            // below.
            e.printStackTrace();
        }

        ReportCache sender = ReportCache.getInstance(context);
        sender.addPacket(p);

        // Every call starts its own thread, so the upload runs off the caller's thread.
        Thread t = new Thread(new ReportTask(this, sender));
        t.start();
    }
}
