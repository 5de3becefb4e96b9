/*
 * Receives the result of ConfigCheckTask parsing the category catalog. Code 1 opens the top-level
 * catalog screen, number "0", and closes the dialog. Code 2 deletes the catalog file and reports a
 * parse failure, and other codes leave the dialog showing.
 */
package com.tencent.qqpinyin.settings;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.activity.CateDictFrtCataActivity;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;

final class CateCatalogHandler extends Handler {
    final DictUpdateController owner;

	CateCatalogHandler(DictUpdateController updateController) {
		super();
		this.owner = updateController;
	}

	public final void handleMessage(Message message) {
		if (message.what == 1) {
			Intent intent = new Intent();
			intent.setClass(owner.context, CateDictFrtCataActivity.class);
			// New task plus clear top, the same flags openCateCatalog uses.
			intent.setFlags(0x14000000);
			intent.putExtra("dictCataNo", "0");
			intent.putExtra("cataTitle", owner.context.getString(R.string.classify_lib_category_title));
			owner.context.startActivity(intent);
			owner.progressDialog.cancel();
		} else if (message.what == 2) {
			(new File((new StringBuilder()).append(owner.context.getString(R.string.package_path)).append("/cate_catalog.xml").toString())).delete();
			owner.progressDialog.cancel();
            QAlertDialog qaD = new QAlertDialog(owner.context,
                    owner.context.getString(R.string.alert),
                    owner.context.getString(R.string.analy_xml_fail), 1);
			qaD.show();
		}
	}

}
