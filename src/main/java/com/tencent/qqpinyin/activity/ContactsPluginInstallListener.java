/*
 * Installs the contacts plugin APK bundled in assets when the dialog is confirmed. It first
 * reports the function use. If external storage is mounted, it copies the asset into a temp folder
 * there; otherwise it copies it into app-internal storage. It then hands the resulting path to
 * ApkInstaller. If storage is mounted but the temp folder cannot be ensured, it shows an alert and
 * installs nothing.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.os.Environment;

import com.tencent.qqpinyin.install.ApkInstaller;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.stat.FunctionReporter;
import com.tencent.qqpinyin.util.MiscUtils;
import com.tencent.qqpinyin.util.StorageUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class ContactsPluginInstallListener implements DialogInterface.OnClickListener {
    final DictManagerSettingActivity activity;

    ContactsPluginInstallListener(DictManagerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FunctionReporter.getInstance(activity.context).reportFunction(FunctionReporter.FUNCTION_ID_6);
        String pluginFilePathInAssets = "plugin/" + "ContactsPlugin.apk";
        String pluginDestPath = "";
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The same external temp path is built twice: once to ensure the folder exists, and
            // again as the base of the destination file name.
            if(MiscUtils.ensureDirectory(StorageUtils.getExternalStoragePath() +
                    activity.context.getString(R.string.sdcard_temp_path))){
                pluginDestPath = StorageUtils.getExternalStoragePath() +
                                        activity.context.getString(R.string.sdcard_temp_path);
                pluginDestPath += "/ContactsPlugin.apk";
                MiscUtils.copyAssetToFile(activity.context, pluginFilePathInAssets, pluginDestPath);
            } else {
                new QAlertDialog(activity.context, activity.context.getString(R.string.alert),
                        activity.context.getString(R.string.cannot_install_qsearch_message), 1).show();
                // Returning here keeps ApkInstaller from receiving the still-empty destination
                // path.
                return;
            }
        } else {
            MiscUtils.copyAssetToInternalFile(activity.context, pluginFilePathInAssets,
                    "ContactsPlugin.apk");
            // This path pairs the internal files folder with the same file name passed to the copy
            // call above.
            pluginDestPath = activity.context.getFilesDir() + "/ContactsPlugin.apk";
        }

        ApkInstaller installer = new ApkInstaller(activity.context);
        installer.install(pluginDestPath);
    }
}
