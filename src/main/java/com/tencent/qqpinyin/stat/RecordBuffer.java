package com.tencent.qqpinyin.stat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于记录结构RecordBuffer实现
 *
 */

public class RecordBuffer implements StatCollector {
    /** 报告数据包 */
    protected ReportPacket packet;
    /** 计数 */
    protected int count;
    /** 记录 */
    protected ArrayList records;

    /**
     * The records list is never created in this class. A subclass must assign it before latest,
     * getReport or resetWithTime is used. compare, swap, accept, toJson, toJsonArray and
     * parsePacket are hooks whose defaults do nothing.
     */
    public RecordBuffer() {
        packet = new ReportPacket();
    }

    /**
     * 比较两条记录
     * 
     * @param a 比较对象
     * @param b 比较对象
     * @return 比较结果
     */
    public boolean compare(Object a, Object b) { return false; }
    /**
     * 交换数组中两对象位置
     * 
     * @param a
     * @param b
     */
    public void swap(Object a, Object b) { }

    /**
     * 排序记录
     * 
     * @param a 对象数组
     * @param l 开始位置
     * @param h 尾部位置
     */
    private void sortRange(Object a[], int l, int h) {
        // Quicksort over a[l..h]. It recurses on the left part and loops on the right part. The
        // resulting order depends entirely on the subclass's compare and swap.
        while (h > l) {
            Object pivot = records.get(l);
            int i = l, j = h;

            /* sort records */
            while (i < j) {
                while (i < j && compare(a[j], pivot)) j--;
                swap(a[i], a[j]);

                while (i < j && compare(pivot, a[i])) i++;
                swap(a[j], a[i]);
            }
            swap(a[j], pivot);

            sortRange(a, l, j - 1);
            // iterate for Gt(pivot)
            l = j + 1;
        }
    }

    /**
     * 接受记录存储
     * 
     * @param record 记录
     * @return true - 存储实现， false - 终止
     */
    public boolean accept(Object record) { return true; }

    /**
     * 记录数组转为JSON格式对象
     * 
     * @param arr 记录数组
     * @return JSON对象
     */
    public JSONObject toJson(Object[] arr) { return null; }
    /**
     * 记录数组转为JSON格式结构
     * 
     * @param arr 记录数组
     * @return JSON结构
     */
    public JSONArray toJsonArray(Object[] arr) { return null; }
    /**
     * 包转为记录
     * 
     * @param p 报告包
     * @return 记录对象
     */
    public Object parsePacket(ReportPacket p) { return null; }

    /**
     * 取得最近使用过的若干记录
     * 
     * @param limit 最大记录数
     * @return 记录数组
     */
    public Object[] latest(int limit) {
        // Returns null when there are no records. Otherwise it takes up to limit records from the
        // end of the sorted array, last first. With 15 records and limit 10, that is r[14] down to
        // r[5].
        Object[] result = null;

        if (records.size() <= 0) {
            result = null;
        } else {
            if (limit > records.size()) { // 可用记录小于limit
                limit = records.size();
            }

            // 记录拷贝到结果数组中
            Object[] r = records.toArray();

            sortRange(r, 0, r.length - 1);

            result = new Object[limit];
            for (int i = 0, j = r.length - 1; i < limit; i++) {
                result[i] = r[j - i];
            }
        }

        return result;
    }

    /**
     * Copies only the header fields from packet. Returns null when toJson reports EMPTY:true. If
     * the EMPTY key is missing, the exception is caught and the packet is built anyway.
     */
    private ReportPacket buildPacket(Object[] arr) {
        ReportPacket p = new ReportPacket();
        p.copyFrom(packet);

        // toJson must return an object here, and must accept null, since latest returns null when
        // there are no records.
        JSONObject jsonObject = toJson(arr);
        try {
			if (jsonObject.getBoolean("EMPTY"))
				return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String jsonStr = jsonObject.toString();
        p.length = jsonStr.getBytes().length;
        p.data = jsonStr.getBytes();

        return p;
    }

    /**
     * 取得全部报告
     * 
     * @return 报告包
     */
    @Override
    public final ReportPacket getReport() {
        Object[] arr = records.toArray();
        return buildPacket(arr);
    }

    /**
     * 取得有限制报告
     * 
     * @return 报告包
     */
    @Override
    public final ReportPacket getReportLimited() {
        // The limited report covers at most the 10 latest records.
        Object[] latestArr = latest(10);
        return buildPacket(latestArr);
    }

    /**
     * 重置计数
     * 
     * @param timestamp 时间戳
     */
    @Override
    public final void resetWithTime(long timestamp) {
        packet.timestamp = timestamp;
        
        records.clear();
    }   

    /**
     * 报告包存储
     * 
     * @param p 报告包
     */
    @Override
    public final void loadReport(ReportPacket p) {
        // The header fields come from p. The return value of parsePacket is dropped, so a
        // subclass's parsePacket must fill records itself.
        packet.copyFrom(p);
        
        parsePacket(p);
    }
    
    /**
     * 外部收集信息，并将其存储到内存中
     *
     * @param extra 收集信息
     */
    @Override
    public final void setExtra(Object extra) {
        // The return value of accept is dropped.
        accept(extra);
    }
}
