/*
 * Import button handler for local skins: without mounted external storage it shows an alert,
 * otherwise it opens FileGridActivity in import mode to pick a file, with the choice coming back
 * under request code 1003.
 */
package com.tencent.qqpinyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.StorageUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class LocalSkinImportClickListener implements View.OnClickListener {
    final LocalSkinPreviewActivity activity;
    
    LocalSkinImportClickListener(LocalSkinPreviewActivity activity) {
        this.activity = activity;
    }

	public final void onClick(View v) {
		if (!StorageUtils.isExternalStorageMounted()) {
			new QAlertDialog(activity.context,
					activity.getString(R.string.alert),
					activity.getString(R.string.no_sdcard_message), 1).show();
		} else {
			Intent intent = new Intent(activity, FileGridActivity.class);
	    	Bundle bundle = new Bundle();
	    	// Bundle keys are themselves string resources, so FileGridActivity must read them with
	    	// the same strings; the values set the file type, the "qis" extension filter and
	    	// external storage as the browse root.
	    	bundle.putString(activity.getApplicationContext().getString(
	    			R.string.dict_mgr_file_type),
	    			activity.getApplicationContext().getString(
	    					R.string.dict_mgr_file_type_file));
	    	bundle.putString(activity.getApplicationContext().getString(
	    			R.string.dict_mgr_file_filter),
	    			"qis");
	    	bundle.putString(activity.getApplicationContext().getString(
	    			R.string.dict_mgr_file_root_path), StorageUtils.getExternalStoragePath());
	    	bundle.putString("viewType", "import");
	    	intent.putExtras(bundle);
	    	activity.startActivityForResult(intent, 1003);
		}
	}
}
