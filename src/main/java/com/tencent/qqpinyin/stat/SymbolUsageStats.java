/*
 * Counts how often each symbol string is entered and reports the counts in packets with function
 * id 1018. setExtra increments counts in symbolCounts. getReport writes them as a flat
 * symbol-to-count JSON object, which is the form loadReport reads back. getReportLimited writes an
 * array of Symbol/UseCount objects together with GUID and version fields. Both report methods
 * write into the one shared packet and return it, so a later call replaces the data of a packet
 * returned earlier.
 */
package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**<p><b>符号联网分析</b></p>
 */

public final class SymbolUsageStats implements StatCollector {
    /** 唯一实例 */
    private static SymbolUsageStats instance = null;
    
	/** 统计容器 */
	private Map symbolCounts;

	private Context context;
	
	/**
	 * Reused for every report rather than copied, unlike in FunctionCallStats; its timestamp is
	 * set only by the constructor and resetWithTime.
	 */
	protected ReportPacket packet;
	
    private SymbolUsageStats(Context context) {
    	this.symbolCounts = new HashMap();
    	
    	this.context = context;
    	
    	this.packet = new ReportPacket((short) 1018);
    	this.packet.timestamp = 0x00L;
    }
    
    /**
     * 取得SymbolUsageStats实例
     * 
     * @return SymbolUsageStats 实例
     */
    public static SymbolUsageStats getInstance(Context context) {
        // Only the first call's Context is kept.
        if (instance == null) instance = new SymbolUsageStats(context);
        return instance;
    }
	
	/**
	 * 取得JSON格式报告
	 * 
	 * <p>| report |</p>
	 * <p>  {</p>
	 * <p>    SYMBOL : USECOUNT,</p>
	 * <p>  }</p>
	 * 
	 * @return JSON报告
	 */
	@Override
	public final ReportPacket getReport() {
		ReportPacket report = null;
		
		JSONObject jsonObject = new JSONObject();

		try {
    		// An empty map yields {"EMPTY":true} rather than null, and loadReport skips such a
    		// payload.
    		if (this.symbolCounts.size() == 0) {
    		    jsonObject.put("EMPTY", true);
    		} else {
    			for (Iterator iter = this.symbolCounts.entrySet().iterator(); iter.hasNext();) {
    				Map.Entry element = (Map.Entry) iter.next();

    				jsonObject.put((String) element.getKey(), element.getValue());
    			}
    		}
    		
    		String jsonStr = jsonObject.toString();
            this.packet.data = jsonStr.getBytes();
            // length is the byte count of the default-charset encoding.
            this.packet.length = this.packet.data.length;
            
            report = this.packet;
		} catch (JSONException e) {
			// On a JSON error, report stays null.
			e.printStackTrace();
		}

		return report;
	}

	/**
	 * 重置JSON统计信息
	 * 
     * @param timestamp 时间戳
	 */
	@Override
	public final void resetWithTime(long timestamp) {
		this.symbolCounts.clear();

		this.packet.timestamp = timestamp;
	}

	@Override
	public final void loadReport(ReportPacket p) {
	    try {
            // Counts are put over existing entries, not added to them; the packet header is not
            // copied here, unlike in FunctionCallStats.loadReport.
            JSONObject jo = new JSONObject(new String(p.data));

            if (!jo.has("EMPTY")) {
                for (Iterator i = jo.keys(); i.hasNext();) {
                    String k = (String) i.next();
                    this.symbolCounts.put(k, jo.getInt(k));
                }
            }
        } catch (JSONException e) {
            // Keys read before the error stay in the map.
            e.printStackTrace();
        }
	}
	
	/**
	 * 按照符号名称进行统计
	 * 
	 * @param extraObj 符号名称
	 */
	@Override
	public final void setExtra(Object extraObj) {
	    try {
    	    // Arguments that are not a String throw ClassCastException, which the empty catch
    	    // swallows, so such calls are ignored.
    	    String symbol = (String) extraObj;
    	    
    	    Integer intCountObj = (Integer) this.symbolCounts.get(symbol);
    	    // A first sighting stores 1; for example, two calls with "?" leave its count at 2.
    	    if (intCountObj == null) {
    	    	this.symbolCounts.put(symbol, 1);
    	    } else {
    	    	this.symbolCounts.put(symbol, intCountObj.intValue() + 1);
    	    }
    	} catch (Exception e) {
    	}
	}

    /**
     * 取得数据报告
     * 
     * <pre>
     * {
     *   "GUIDType" : "11",
     *   "GUID" : "aabbccdd112234356dd",
     *   "Version" : "2.5.6.7",
     *   "SymbolInfo" : [
     *     {
     *       "Symbol" : "?",
     *       "UseCount" : 3
     *     },
     *     {
     *       "Symbol" : ":",
     *       "UseCount" : 8
     *     },
     *     {
     *       "Symbol" : "\n",
     *       "UseCount" : 12
     *     }
     *   ]
     * }
     * </pre>
     */
    @Override
    public final ReportPacket getReportLimited() {
        // Unlike getReport, an empty map returns null here.
        if (this.symbolCounts.size() == 0) {
            return null;
        }

        ConfigSettings config = ConfigSettings.getDefault();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        
        try {
            for (Iterator iter = this.symbolCounts.entrySet().iterator(); iter.hasNext();) {
                Map.Entry element = (Map.Entry) iter.next();
                JSONObject jo = new JSONObject();

                jo.put("Symbol", element.getKey());
                jo.put("UseCount", element.getValue());
                
                jsonArray.put(jo);
            }
            
            jsonObject.put("GUIDType", config.getGuidType());
            jsonObject.put("GUID",  config.getOrCreateGuid());
            jsonObject.put("Version", this.context.getString(R.string.version_string));
            jsonObject.put("SymbolInfo", jsonArray);
            
            // Replaces whatever getReport last wrote into packet.data.
            packet.data = jsonObject.toString().getBytes();
            packet.length = packet.data.length;
        } catch (JSONException e) {
            e.printStackTrace();
            // No packet is returned on error, and packet.data keeps its earlier contents.
            return null;
        }
        
        return packet;
    }
}
