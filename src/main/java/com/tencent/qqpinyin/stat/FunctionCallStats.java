/*
 * Counts how many times each FunctionKey is recorded and serialises the counts as JSON in report
 * packets with function id 1020. recordFunction and setExtra increment callCounts. getReport
 * builds a new packet whose header is copied from the template packet. loadReport refills the map
 * and the template from a stored packet, and resetWithTime clears the counts and stamps the
 * template. getInstance must run before getReport, because its Context supplies the version string
 * and the network type.
 */
package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FunctionCallStats implements StatCollector {
    /** 唯一实例 */
	private static FunctionCallStats instance = null;
	
	private static Context context = null;

	/** 统计容器 */
	private Map callCounts;

	/**
	 * Template header; getReport copies it into each new packet and loadReport overwrites it.
	 */
	private ReportPacket packet;

	private FunctionCallStats(Context context) {
		callCounts = new HashMap();
		FunctionCallStats.context = context;
		packet = new ReportPacket((short) 1020);
	}

	/**
	 * 取得FunctionCallStats实例
	 * 
	 * @return FunctionCallStats 实例
	 */
	public static FunctionCallStats getInstance(Context c) {
		// Only the first call's Context is kept; later arguments are ignored.
		if (instance == null)
			instance = new FunctionCallStats(c);
		return instance;
	}

	/**
	 * 取得JSON格式报告
	 * 
	 * <pre>
	 * &lt;report&gt;
	 *  {
	 *     functionID : {functionDetail : invokacount},
	 *     ...
	 *  }
	 * &lt;/report&gt;
	 * </pre>
	 * 
	 * @return JSON报告
	 */
	@Override
	public final ReportPacket getReport() {
		// No recorded calls gives null, not an empty packet.
		if (callCounts == null || callCounts.size() == 0) return null;
		
		ReportPacket report = new ReportPacket();
        report.copyFrom(packet);

		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			
			ConfigSettings config = ConfigSettings.getDefault();
            jsonObject.put("GUIDType", config.getGuidType());
            jsonObject.put("GUID",  config.getOrCreateGuid());
            jsonObject.put("Version", context.getString(R.string.version_string));
            jsonObject.put("Network", CloudDictService.getNetworkType(context));
            
			for (Iterator iter = callCounts.entrySet().iterator(); iter.hasNext();) {
				JSONObject jo = new JSONObject();

				Map.Entry element = (Map.Entry) iter.next();
				FunctionKey key = (FunctionKey) element.getKey();

				jo.put("FunctionID", key.functionId);
				// Defaults are omitted here (null string, zero detail, count 1), and loadReport
				// restores them when the keys are missing, so a round trip yields the same map.
				if (key.detailString != null) jo.put("DetailString", key.detailString);
				if (key.detailValue != 0) jo.put("DetailValueInt", key.detailValue);
				if (((Integer) element.getValue()).intValue() != 1) jo.put("Amount", (Integer) element.getValue());

				jsonArray.put(jo);
			}
			
			jsonObject.put("Data", jsonArray);
		} catch (JSONException e) {
            e.printStackTrace();
        }

		String jsonStr = jsonObject.toString();
		// length counts the bytes of the default-charset encoding, not characters.
		report.length = jsonStr.getBytes().length;
		report.data = jsonStr.getBytes();

		return report;
	}

	/**
	 * 记录功能调用
	 * 
	 * @param functionId 函数ID
	 */
	public final void recordFunction(int functionId) {
		// Counted under FUNCTION_ID_101 with the caller's id as the detail value, so
		// recordFunction(5) increments the key (0x65, 5, null).
		this.setExtra(new FunctionKey(FunctionReporter.FUNCTION_ID_101, functionId));
	}

	/**
	 * 重置JSON统计信息
	 * 
	 * @param timestamp
	 *            时间戳
	 */
	@Override
	public final void resetWithTime(long timestamp) {
		this.packet.timestamp = timestamp;

		this.callCounts.clear();
	}

	@Override
	public final void loadReport(ReportPacket p) {
		packet.copyFrom(p);
		
		try {
		    JSONObject jo = new JSONObject(new String(p.data));
		    JSONArray ja = jo.getJSONArray("Data");

	        for (int i = 0; i < ja.length(); i++) {
	            FunctionKey key = new FunctionKey();
	            JSONObject jo1 = (JSONObject) ja.get(i);
	            key.functionId = (Integer) jo1.get("FunctionID");
	            if (jo1.has("DetailValueInt"))
	                key.detailValue = jo1.getInt("DetailValueInt");
	            if (jo1.has("DetailString"))
	                key.detailString = jo1.getString("DetailString");
	            // put replaces any count already held for the same key rather than adding to it.
	            if (jo1.has("Amount"))
	                this.callCounts.put(key, jo1.getInt("Amount"));
	            else
	                this.callCounts.put(key, 1);
	        }
	    } catch (JSONException e) {
	        // Entries parsed before the error stay in the map.
	        e.printStackTrace();
	    }
	}

	/**
	 * 按照功能点进行统计
	 * 
	 * @param extraObj
	 *            功能点记录
	 */
	@Override
	public final void setExtra(Object extraObj) {
		// Any argument that is not a FunctionKey throws ClassCastException; equal keys share one
		// counter through FunctionKey.equals and hashCode.
		FunctionKey key = (FunctionKey) extraObj;
		if (this.callCounts.containsKey(key)) {
			int c = ((Integer) this.callCounts.get(key)).intValue();
			this.callCounts.put(key, c + 1);
		} else {
			this.callCounts.put(key, 1);
		}
	}

	@Override
	public final ReportPacket getReportLimited() {
		// No limit is applied; this returns the full report.
		return getReport();
	}
}
