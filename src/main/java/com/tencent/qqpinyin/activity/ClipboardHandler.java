/*
 * Applies the results of clipboard operations to ClipboardMgrActivity, reading "option" and
 * "ErrCode" from the Bundle in msg.obj. A what of 0 sends the option to its branch: 100 stores the
 * current content as a new entry, 101 removes the selected entry, 102 hands downloaded data to the
 * activity, 103 empties both lists. Any other what treats the operation as failed. Every message
 * ends by dismissing the progress dialog, clearing the busy flag and refreshing the buttons.
 */
package com.tencent.qqpinyin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqpinyin.cloud.data.ClipboardProtocol;
import com.tencent.qqpinyin.pad.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息处理器
 */
final class ClipboardHandler extends Handler{
	final ClipboardMgrActivity activity;
	
	ClipboardHandler(ClipboardMgrActivity a){
		super();
		activity  = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // The Bundle travels in obj, not in getData(), so senders must set msg.obj.
            Bundle bundle = (Bundle) msg.obj;
            int nOption = bundle.getInt("option");
            int nErrCode = bundle.getInt("ErrCode");
            
            if (nOption == 101) {
                if (nErrCode == ClipboardProtocol.CODE_SUCCESS) {
                    // Removes the first entry equal to the map chosen at long press; selectedItem
                    // is cleared only on success.
                    activity.clipboardList.remove(activity.selectedItem);
                    activity.refreshClipboardList();
                    
                    activity.showTip(R.string.clipboard_mgr_tip_del_success);                    
                    activity.selectedItem = null;
                }else {
                    activity.showTip(R.string.clipboard_mgr_tip_del_failure);
                }
                
                // Redrawn on both success and failure.
                activity.refreshView();
            }else if (nOption == 103) {
                if (nErrCode == ClipboardProtocol.CODE_SUCCESS) {
                    // On success both lists are emptied, then the selection, pending list and
                    // pending state are refreshed.
                    activity.clipboardList.clear();
                    activity.pendingList.clear();
                    
                    activity.clearSelection();
                    activity.refreshPendingList();
                    activity.updatePendingState();
                    activity.showTip(R.string.clipboard_mgr_tip_del_success);
                }else {
                    activity.showTip(R.string.clipboard_mgr_tip_del_failure);
                }
                
                // The selection is dropped whether or not the delete succeeded, unlike option 101,
                // which keeps it on failure.
                activity.selectedItem = null;
                activity.refreshView();
            }else if (nOption == 102) {
                if (nErrCode == ClipboardProtocol.CODE_SUCCESS) {
                    // The activity takes the downloaded entries from the bundle; the tip then
                    // depends on whether the list ended up non-empty.
                    activity.handleDownloadResult(bundle);
                    
                    if (activity.clipboardList.size() > 0) {
                        activity.showTip(R.string.clipboard_mgr_tip_down_success);
                    }else {
                        activity.showTip(R.string.clipboard_mgr_tip_down_success_no_cnotent);
                    }
                }else {
                    activity.showTip(R.string.clipboard_mgr_tip_down_failure);
                }
            }else if (nOption == 100) {
                if (nErrCode == ClipboardProtocol.CODE_SUCCESS) {
                    // Only SID[0] becomes the new key; appending "" turns a null element into the
                    // text "null".
                    String[] SID = bundle.getStringArray("SID");
                    
                    // Caps the list at five: with five entries, index 4 (the oldest, since new
                    // ones go to index 0) is dropped first, e.g. size 5 → 4 → add at front → 5.
                    if (activity.clipboardList.size() == 5) {
                        activity.clipboardList.remove(4);
                    }
                    
                    Map<String, Object> NewItem = new HashMap<String, Object>();
                    NewItem.put("key", SID[0] + "");
                    NewItem.put("content", activity.currentContent);
                    activity.clipboardList.add(0, NewItem);
                    activity.refreshClipboardList();
                    
                    // A non-negative pendingIndex points into the pending list; on success that
                    // list is emptied and its state refreshed.
                    if (activity.pendingIndex >= 0) {
                        activity.pendingList.clear();                    
                        activity.refreshPendingList();
                        activity.updatePendingState();
                    }
                    
                    activity.showTip(R.string.clipboard_mgr_tip_upload_success);
                }else {
                    // On an error code the current content becomes the only pending item, and the
                    // empty view is hidden because the pending list now has content.
                    activity.emptyView.setVisibility(View.INVISIBLE);
                    activity.pendingList.clear();
                    
                    Map<String, Object> pendingItem = new HashMap<String, Object>();
                    pendingItem.put("content", activity.currentContent);
                    activity.pendingList.add(pendingItem);
                    activity.refreshPendingList();
                    
                    activity.showTip(R.string.clipboard_mgr_tip_upload_failure);
                    activity.refreshView();
                }
                
                // Both upload outcomes reset pendingIndex and set busy; the busy flag is set to
                // false again at the end of this method.
                activity.pendingIndex = -1;
                activity.setBusy(true);
            }
        }else {
            // Any what other than 0: same Bundle layout, but ErrCode is not read.
            Bundle bundle = (Bundle)msg.obj;
            int nOption = bundle.getInt("option");

            // 上传失败时把内容放入等待区，其他操作只提示失败
            if (nOption == 100) {
                // Same pending-area handling as an upload error code under what 0.
                activity.emptyView.setVisibility(View.INVISIBLE);
                activity.pendingList.clear();
                
                Map<String, Object> pendingItem = new HashMap<String, Object>();
                pendingItem.put("content", activity.currentContent);
                activity.pendingList.add(pendingItem);
                activity.refreshPendingList();
                
                activity.showTip(R.string.clipboard_mgr_tip_upload_failure);
                activity.refreshView();
                
                activity.pendingIndex = -1;
                activity.setBusy(true);
            }else {
                // Options other than 100 only show a generic failure tip; the lists stay
                // unchanged.
                activity.showTip(R.string.clipboard_mgr_tip_operation_failure);
            }
        }
        
        // The dialog may be null or already closed, so it is checked before dismissing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        
        // Runs for every message, so the activity leaves the busy state whichever branch ran.
        activity.setBusy(false);
        
        activity.refreshButtons();
    }
}
