/*
 * On click, copies a bundled APK asset into a package directory and passes the copied file's path
 * to ApkInstaller. When external storage is not mounted, it shows an alert instead.
 */
package com.tencent.qqpinyin.settings;

import android.os.Environment;
import android.view.View;

import com.tencent.qqpinyin.install.ApkInstaller;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.MiscUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;

final class InstallQSearchListener implements
		android.view.View.OnClickListener {
	final HtmlPreference preference;

	InstallQSearchListener(HtmlPreference htmlpreference) {
		preference = htmlpreference;
	}

	@Override
	public final void onClick(View view) {
		String pkgPath = preference.context.getString(R.string.package_path);
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			String moduleDir = null;
			// Uses the sdcard package path when ensureDirectory succeeds for it, otherwise the
			// package_path string.
			if (MiscUtils.ensureDirectory(preference.context
					.getString(R.string.sdcard_package_path)))
				moduleDir = preference.context
						.getString(R.string.sdcard_package_path);
			else
				moduleDir = pkgPath;

			String filePath = moduleDir + "/QSearch.apk";
			File file = new File(filePath);
			// The copy runs on the click thread and finishes before install is called with the
			// same path.
			MiscUtils.copyAssetToFile(preference.context, "QSearch.apk",
					filePath);
			new ApkInstaller(preference.context).install(filePath);
		} else {
			new QAlertDialog(preference.context, preference.context
					.getString(R.string.alert), preference.context
					.getString(R.string.cannot_install_qsearch_message), 1)
					.show();
		}
	}
}
