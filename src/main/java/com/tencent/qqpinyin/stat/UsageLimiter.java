/*
 * Decides whether a report packet may be sent. Its function id must be in allowedFunctionIds, and
 * when Wi-Fi is off its length plus 16 bytes must fit in a monthly byte budget kept in
 * ConfigSettings. checkQuota charges the budget as it checks, so calling it twice for one packet
 * counts that packet twice; isFunctionAllowed tests only the id.
 */
package com.tencent.qqpinyin.stat;

import android.content.Context;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

public final class UsageLimiter {
	private static UsageLimiter instance;
	
    public static int RESULT_ALLOWED = 1;
    
    /** 非法参数 */
	public static int RESULT_INVALID = -1;
	/** 月超额 */
	public static int RESULT_QUOTA_EXCEEDED = -2;
	public static int RESULT_THROTTLED = -3;
	public static int RESULT_PENDING = -4;
	private Context context;

	/** 月配额 */
	private int monthlyQuota = 1048576;

	private HashMap pendingRecords;

	private StatCollectorFactory store;
	
	public HashSet allowedFunctionIds = new HashSet();
	
	/** 拒绝发送 */
	public static int RESULT_DENIED = -5;
	
    private UsageLimiter(Context context) {
        // Ids are cast to short so they box to Short; contains(p.functionId) boxes a short, and an
        // Integer entry would never match it.
        allowedFunctionIds.add((short) 1);
        allowedFunctionIds.add((short) 1001);
        allowedFunctionIds.add((short) 1004);
        allowedFunctionIds.add((short) 1009);
        allowedFunctionIds.add((short) 1014);
		allowedFunctionIds.add((short) 1010);
		allowedFunctionIds.add((short) 1015);
		allowedFunctionIds.add((short) 1016);
		allowedFunctionIds.add((short) 1017);
		allowedFunctionIds.add((short) 1018);
		allowedFunctionIds.add((short) 1020);
		allowedFunctionIds.add((short) 1019);
		// 900 passes the id check, but checkQuota still answers it with RESULT_DENIED.
		allowedFunctionIds.add((short) 900);
		
        pendingRecords = new HashMap();

        this.context = context;
        store = StatCollectorFactory.getInstance(this.context);
    }

	public static UsageLimiter getInstance(Context context) {
		if (instance == null)
			instance = new UsageLimiter(context);
		
		return instance;
	}

    public final int checkQuota(ReportPacket p) {
        // 0 marks that there is no verdict yet; the final step assigns one only while it is still
        // 0.
        int result = 0;

        if (p == null || p.data == null) {
            result = RESULT_INVALID;
        } else if (!allowedFunctionIds.contains(p.functionId)) {
            result = RESULT_DENIED;
        } else {
            boolean quotaResult = true;

            // 非wifi上传时判断是否超过月限额度
            if (!CloudDictService.isWifiEnabled(context)) {
                Calendar cal = Calendar.getInstance();
                ConfigSettings config = ConfigSettings.getInstance();
                
                int month = cal.get(Calendar.MONTH) + 1;
                // A change of month restarts the stored byte counter from this packet's cost.
                if (month != config.getUpdateMonth()) {
                	config.setUpdateMonth(month);
                	// The new-month path records the packet without comparing it to the quota.
                	config.setUpdateAccount(p.length + 16);
                	config.commitPending(16);
                } else {
                	// For example, with 1048000 bytes used, a 600-byte packet needs 1048000 + 600
                	// + 16 = 1048616, which is over 1048576, so it is refused and the counter is
                	// left unchanged.
                	if ((config.getUpdateAccount() + p.length + 16) > monthlyQuota) {
                		quotaResult = false;
                	} else {
                		config.setUpdateAccount(config.getUpdateAccount() + p.length + 16);
                    	config.commitPending(16);
                	}
                }
                
                if (!quotaResult) {
                    result = RESULT_QUOTA_EXCEEDED;
                }
            }

            // Quota is charged before this test, so off Wi-Fi a packet with id 900 uses up budget
            // and is then denied.
            if (result == 0) {
                if (p.functionId == 900) {
                    result = RESULT_DENIED;
                } else {
                    result = RESULT_ALLOWED;
                }
            }
        }

        return result;
    }
    
	public final int isFunctionAllowed(short functionId) {
		int result = 0;
		
		// Membership only: no quota is charged, and 900 counts as allowed here.
		if (!allowedFunctionIds.contains(functionId)) {
			result = RESULT_DENIED;
		} else {
			result = RESULT_ALLOWED;
		}
		
		return result;
	}
}
