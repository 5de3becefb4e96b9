/*
 * When the dialog button is pressed, this reports the function use, copies the bundled contacts
 * plugin APK from the assets' plugin folder into internal storage, and hands that internal copy to
 * ApkInstaller.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

import com.tencent.qqpinyin.install.ApkInstaller;
import com.tencent.qqpinyin.stat.FunctionReporter;
import com.tencent.qqpinyin.util.MiscUtils;

final class ContactsPluginInstaller implements DialogInterface.OnClickListener {
    final DictManagerSettingFragment fragment;

    ContactsPluginInstaller(DictManagerSettingFragment dictManagerSettingFragment) {
        this.fragment = dictManagerSettingFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        FunctionReporter.getInstance(this.fragment.context).reportFunction(FunctionReporter.FUNCTION_ID_6);
        String assetPath = new StringBuilder("plugin/").append("ContactsPlugin.apk").toString();
        // The copy has to happen before install, because the installer is given the internal file
        // path and not the asset.
        MiscUtils.copyAssetToInternalFile(this.fragment.context, assetPath, "ContactsPlugin.apk");
        // This path must match the destination name passed to copyAssetToInternalFile just above,
        // so change both together.
        String destFilePath = this.fragment.context.getFilesDir() + "/" + "ContactsPlugin.apk";
        new ApkInstaller(this.fragment.context).install(destFilePath);
    }
}
