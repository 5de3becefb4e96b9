/*
 * Shows the dictionary-management settings screen: the contact dictionary, the user dictionary
 * (export, import, clear) and the category dictionaries (download, update, import, enable,
 * delete). onCreate finds the XML preferences, makes this fragment their click listener, and then
 * builds one group of rows per category dictionary through rebuildPreferences. It keeps those rows
 * in dictItems at the same index as settingsManager.getDict(i). onPreferenceClick dispatches on
 * the preference key, and file-picker actions come back in onActivityResult by request code.
 * onPause passes each row's title and checkbox state to settingsManager.addDict and commits.
 */
package com.tencent.qqpinyin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.tencent.qqpinyin.activity.FileGridActivity;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.plugin.contacts.IRemoteContactsService;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.DictUpdateController;
import com.tencent.qqpinyin.settings.PreferenceRefs;
import com.tencent.qqpinyin.userdata.UserDictManager;
import com.tencent.qqpinyin.util.ContactsHolder;
import com.tencent.qqpinyin.util.StorageUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 词库管理设置
 * 
 */
public class DictManagerSettingFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Assigned in onCreate, so getInstance returns the most recently created fragment, or null
     * before any has been created.
     */
    private static DictManagerSettingFragment instance = null;

    private PreferenceScreen rootScreen = null;

    // 手机联系人
    private PreferenceScreen importContactScreen = null;
    PreferenceScreen clearContactScreen = null;

    // 我的词语
    PreferenceScreen exportUserScreen = null;
    private PreferenceScreen importUserScreen = null;
    PreferenceScreen clearUserScreen = null;

    // 云词库
    private PreferenceScreen downloadCategoryScreen = null;
    private PreferenceScreen updateCategoryScreen = null;
    private PreferenceScreen importCategoryScreen = null;
    PreferenceScreen manageCategoryScreen = null;
    ConfigSettings settingsManager;
    // 词库enable/disable切换
    public LinkedList dictItems = new LinkedList();

    UserDictManager userDictExporter;
    /**
     * Binder to the contacts plugin service; it is null until a bind succeeds, and
     * onPreferenceClick checks isBinderAlive before reusing it.
     */
    IRemoteContactsService remoteContactsService = null;
    /**
     * Connection of the latest bindService call; it is unbound before each new bind and again in
     * onDestroy.
     */
    private ServiceConnection contactsConnection = null;
    DictUpdateController categoryManager;
    Context context;

    /**
	 * 获取实例对象
	 */
    public static DictManagerSettingFragment getInstance() {
        return instance;
    }

    /**
	 * 重新加载屏幕
	 */
    void syncEnabledStates() {
        // The rebuild leaves dictItems with exactly getCateCount() rows, so index i in the loop
        // below always names the same dictionary in both lists.
        rebuildPreferences();
        for (int i = 0; i < dictItems.size(); i++) {
            IMDict dictInfo = settingsManager.getDict(i);
            ((PreferenceRefs)dictItems.get(i)).checkBoxPref.setChecked(dictInfo.enabled);
        }

    }

    /**
     * Hands the bound plugin to ContactsHolder and builds the contact dictionary on a thread of
     * its own; ContactsImport then closes the wait dialog and shows the result.
     */
    void importContacts() {
        ContactsHolder.setContactsService(remoteContactsService);
        new Thread(new ContactsImport(this)).start();
    }

    /**
	 * 检测升级
	 */
    private boolean startUpdate() {
        // Starts the controller's update check and, on a separate thread, the popular-dictionary
        // check; the return value is always true.
        categoryManager.checkUpdate();
        CheckPopularDictTask checkTask = new CheckPopularDictTask(this);
        (new Thread(checkTask)).start();
        return true;
    }

    /**
	 * 重构屏幕
	 */
    public final void rebuildPreferences() {

        // manageCategoryScreen must already have been found by onCreate. It and dictItems are
        // emptied first, so repeated calls replace the rows instead of adding a second set.
        int cateCount = settingsManager.getCateCount();
        manageCategoryScreen.removeAll();
        dictItems.clear();
        for (int i = 0; i < cateCount; i++) {
            // The key arrays are indexed by dictionary position and need at least cateCount
            // entries. onPreferenceClick recognises the delete keys by their "cate_lib" and
            // "delete_key" parts.
            String[] deleteKeyList = getResources().getStringArray(
                    R.array.cate_lib_delete_key_array);
            String[] updateKeyList = getResources().getStringArray(
                    R.array.cate_lib_update_key_array);
            IMDict dictInfo = settingsManager.getDict(i);
            // 创建词库界面
            PreferenceCategory prefCategory = new PreferenceCategory(
                    getActivity());
            // 创建词库信息条目
            Preference preInfoPreference = new Preference(getActivity());
            // 创建删除词库条目
            Preference preDeletePreference = new Preference(getActivity());
            // 创建词库更新条目
            Preference preUpdatePreference = new Preference(getActivity());
            // 创建词库选择复选框
            CheckBoxPreference prefCheckBoxPreference = new CheckBoxPreference(
                    getActivity());

            prefCategory.setTitle(dictInfo.dictName);

            preInfoPreference.setTitle(getString(R.string.cate_lib_info_title));
            preInfoPreference.setSummary(getString(R.string.update_time_title)
                    + dictInfo.updateTime + "\n"
                    + getString(R.string.cate_total_title) + dictInfo.dictItemNum);
            prefCheckBoxPreference.setChecked(dictInfo.enabled);
            prefCheckBoxPreference
                    .setTitle(getString(R.string.cate_lib_enabled_title));
            // A type 3 dictionary shows the default-on summary and, through setEnabled below, has
            // its checkbox locked, so the user cannot turn it off.
            prefCheckBoxPreference.setSummaryOn(dictInfo.type == 3? getString(R.string.open_default) : getString(R.string.open));
            prefCheckBoxPreference.setSummaryOff(getString(R.string.close));

            prefCheckBoxPreference.setEnabled((dictInfo.type != 3));

            preDeletePreference.setKey(deleteKeyList[i]);
            // For type 3 or the first dictionary the delete row carries the update title.
            // onPreferenceClick compares the title with that string and starts an update instead
            // of a deletion.
            preDeletePreference
                    .setTitle((dictInfo.type == 3 || i==0) ? getString(R.string.cate_lib_update_title):
                            getString(R.string.cate_lib_delete_title));
            preDeletePreference.setOnPreferenceClickListener(this);
            // Type 2 dictionaries get a greyed-out delete row.
            preDeletePreference.setEnabled((dictInfo.type != 2));

            preUpdatePreference.setKey(updateKeyList[i]);
            preUpdatePreference
                    .setTitle(getString(R.string.cate_lib_update_title));
            preUpdatePreference.setOnPreferenceClickListener(this);

            // Only four rows per dictionary reach the screen: header, info, checkbox and delete.
            // The update row is kept only in PreferenceRefs.
            manageCategoryScreen.addPreference(prefCategory);
            manageCategoryScreen.addPreference(preInfoPreference);
            manageCategoryScreen.addPreference(prefCheckBoxPreference);
            manageCategoryScreen.addPreference(preDeletePreference);

            PreferenceRefs item = new PreferenceRefs();
            item.checkBoxPref = prefCheckBoxPreference;
            item.preference = preInfoPreference;
            item.prefCategory = prefCategory;
            item.secondPreference = preDeletePreference;
            item.thirdPreference = preUpdatePreference;
            dictItems.add(item);
        }
    }

    private void countUserDict() {
            // Fills dictInfo for the user dictionary file. Clear and export are enabled only when
            // that call succeeds with a positive item count; for example, 0 items disables both.
            IMDict dictInfo = new IMDict("", false, false, 1);
            if (IMProxy.GetInstance().IMGetDictInfo(
                    context.getString(R.string.user_v2_cn_lib_file), dictInfo)) {
                clearUserScreen.setEnabled((dictInfo.dictItemNum > 0));
                exportUserScreen.setEnabled((dictInfo.dictItemNum > 0));
            } else {
                clearUserScreen.setEnabled(false);
                exportUserScreen.setEnabled(false);
            }
    }

    /**
	 * 重置屏幕
	 */
    public final void enableUserDictScreens(){
        // Enables both rows without querying the item count.
        clearUserScreen.setEnabled(true);
        exportUserScreen.setEnabled(true);  
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored. On success the picker must put the chosen
        // path under "selectFileName".
        switch (resultCode) {
        case Activity.RESULT_OK:
            String selectFileName = data.getExtras().getString("selectFileName");

            switch (requestCode) {
            // export
            case 1:
                int exportResult = userDictExporter
                        .exportTextFile(selectFileName);

                // An export result of zero or less counts as failure, and the partly written file
                // is deleted.
                if (exportResult <= 0) {
                    // 导出失败，直接删掉文件
                    (new File(selectFileName)).delete();
                }

                QAlertDialog exportTip = new QAlertDialog(context,
                        getString(R.string.export_user_dic), exportResult > 0 ? getString(R.string.export_user_dict_success_message)
                                        : getString(R.string.export_user_dict_fail_message), 1);
                exportTip.show();
                break;
            // restore
            case 2:
                // Request code 2 comes from the user-dictionary import and goes to
                // restoreUserDict, with this fragment passed along.
                categoryManager.restoreUserDict(selectFileName, this);
                break;
            // import
            case 3:
                // Strips the directory and the last five characters (the ".qpyd" extension set as
                // the picker filter); for example, "/sdcard/abc.qpyd" gives "abc".
                String cateLibName = selectFileName.substring(selectFileName
                        .lastIndexOf('/') + 1, selectFileName.length() - 5);

                // The popular-words dictionary is written to its fixed file and flagged true. Any
                // other name becomes package_path + "/" + name + ".dic".
                String cateLibPath = cateLibName.equals("最新流行词(手机版)") ? context
                        .getString(R.string.cate_lib1_file)
                        : context.getString(R.string.package_path) + "/"
                                + cateLibName + ".dic";
                categoryManager.importDict(selectFileName, cateLibPath,
                        null, cateLibName.equals("最新流行词(手机版)"), null);
                break;
            default:
                break;
            }

            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the user-dictionary change broadcast with type 1 before the screen is built; once
        // the keyboard has saved what it learnt, the user dictionary is counted again.
        Intent intent = new Intent();
        intent.setAction("com.tencent.qqpinyin.userdict_change");
        intent.putExtra("userDictChangeType", 1);
        // With no handler given, the result receiver runs on the main thread after onCreate has
        // returned. By then context and the user-dictionary rows that countUserDict uses have been
        // set.
        getActivity().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                countUserDict();
            }
        }, null, Activity.RESULT_OK, null, null);
        addPreferencesFromResource(R.xml.dictmanagersetting);
        // Every later key lookup below needs context.
        context = getActivity();
        settingsManager = ConfigSettings.getDefault();
        instance = this;

        userDictExporter = new UserDictManager(context);
        categoryManager = new DictUpdateController(context);

        rootScreen = getPreferenceScreen();

        if (rootScreen != null) {
            rootScreen.setOnPreferenceChangeListener(this);
            rootScreen.setOnPreferenceClickListener(this);
        }

        importContactScreen = (PreferenceScreen) rootScreen
                .findPreference(context
                        .getString(R.string.dict_mgr_import_contact_dict_set_key));

        if (importContactScreen != null) {
            importContactScreen.setOnPreferenceClickListener(this);
        }
        clearContactScreen = (PreferenceScreen) rootScreen
                .findPreference(context
                        .getString(R.string.dict_mgr_clear_contact_dict_set_key));

        if (clearContactScreen != null) {
            clearContactScreen.setOnPreferenceClickListener(this);

            File contactFile = new File(context
                    .getString(R.string.contact_lib_file));
            // Clearing is offered only while the contact dictionary file exists.
            clearContactScreen.setEnabled(contactFile.exists());
        }

        exportUserScreen = (PreferenceScreen) rootScreen.findPreference(context
                .getString(R.string.dict_mgr_export_user_dict_set_key));
        if (exportUserScreen != null) {
            exportUserScreen.setOnPreferenceClickListener(this);
        }

        importUserScreen = (PreferenceScreen) rootScreen.findPreference(context
                .getString(R.string.dict_mgr_import_user_dict_set_key));
        if (importUserScreen != null) {
            importUserScreen.setOnPreferenceClickListener(this);
        }

        clearUserScreen = (PreferenceScreen) rootScreen.findPreference(context
                .getString(R.string.dict_mgr_clear_user_dict_set_key));
        if (clearUserScreen != null) {
            clearUserScreen.setOnPreferenceClickListener(this);
            // The user dictionary is counted here only when the clear row was found.
            countUserDict();
        }

        downloadCategoryScreen = (PreferenceScreen) rootScreen
                .findPreference(context
                        .getString(R.string.dict_mgr_download_category_dict_set_key));
        if (downloadCategoryScreen != null) {
            downloadCategoryScreen.setOnPreferenceClickListener(this);
        }

        updateCategoryScreen = (PreferenceScreen) rootScreen
                .findPreference(context
                        .getString(R.string.dict_mgr_update_category_dict_set_key));
        if (updateCategoryScreen != null) {
            updateCategoryScreen.setOnPreferenceClickListener(this);
        }

        importCategoryScreen = (PreferenceScreen) rootScreen
                .findPreference(context
                        .getString(R.string.dict_mgr_import_category_dict_set_key));
        if (importCategoryScreen != null) {
            importCategoryScreen.setOnPreferenceClickListener(this);
        }

        manageCategoryScreen = (PreferenceScreen) rootScreen
                .findPreference(context
                        .getString(R.string.dict_mgr_mgr_category_dict_set_key));

        if (manageCategoryScreen != null) {
            manageCategoryScreen.setOnPreferenceClickListener(this);
        }

        // Builds the category rows last, after manageCategoryScreen has been found.
        syncEnabledStates();
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when the connection is null or was never bound, for example
            // when no contact import was started; that exception is dropped.
            getActivity().unbindService(contactsConnection);
            remoteContactsService = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        categoryManager.stopTasks();
        // Takes the smaller of the configured count and the built row count; for example, 5
        // dictionaries and 4 rows write 4 entries, which keeps get(i) in range.
        int listSize = (settingsManager.getCateCount() > dictItems.size())
                ? dictItems.size() : settingsManager.getCateCount();
        for (int i = 0; i < listSize; i++) {
            settingsManager.addDict(
                    (String)((PreferenceRefs)dictItems.get(i)).prefCategory.getTitle(),
                    ((PreferenceRefs)dictItems.get(i)).checkBoxPref.isChecked());
        }

        // Persists the dictionary list written by the loop together with every other pending
        // change.
        settingsManager.commit();
        return;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returns false for every preference, so no change reported to the root screen is
        // accepted.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Each branch compares this key with a string-resource key. Generated category keys fall
        // through the chain to the check after it.
        String key = preference.getKey();

        if (key.equals(context
                .getString(R.string.dict_mgr_import_contact_dict_set_key))) {
            // A live binder is reused directly; otherwise the plugin is located through
            // PackageManager and bound.
            if (remoteContactsService != null
                    && remoteContactsService.asBinder().isBinderAlive()) {
                categoryManager.popupWaitDialog();
                importContacts();
            } else {
                PackageManager packageManager = getActivity()
                        .getPackageManager();
                Intent contactPluginIntent = new Intent(
                        IRemoteContactsService.class.getName());
                List<ResolveInfo> resInfo = packageManager
                        .queryIntentServices(contactPluginIntent,
                                PackageManager.GET_SERVICES);

                // At least one service answers the plugin intent, so the first one is bound.
                if (resInfo.size() > 0) {
                    categoryManager.popupWaitDialog();
                    if (contactsConnection != null) {
                        try {
                            // Unbinds any earlier connection first so that only one remains
                            // registered.
                            getActivity().unbindService(contactsConnection);
                        } catch (Exception e) {
                        }
                    }
                    contactsConnection = new ContactsServiceConnection(this);
                    // A service intent must name its package (API 21 and later).
                    contactPluginIntent.setPackage(resInfo.get(0).serviceInfo.packageName);
                    boolean result = getActivity().bindService(contactPluginIntent, contactsConnection,
                            Context.BIND_AUTO_CREATE);

                    // A failed bind closes the wait dialog opened above and shows the failure tip.
                    if (!result) {
                        categoryManager.dismissDialog();
                        QAlertDialog tip = new QAlertDialog(context,
                                context.getString(R.string.import_failed_message),
                                context.getString(R.string.import_fail_message), 1);
                        tip.show();
                    }
                } else {
                    // No plugin service was found, so the dialog offers to install it through
                    // ContactsPluginInstaller.
                    QAlertDialog tip = new QAlertDialog(context,
                            context.getString(R.string.import_contact),
                            context.getString(R.string.dict_mgr_install_contacts_plugin_summary), 2);
                    tip.setPositiveButton(context.getString(R.string.ok),
                            new ContactsPluginInstaller(this));
                    tip.setNegativeButton(context.getString(R.string.cancel),
                            null);
                    tip.show();
                }
            }
        } else if (key.equals(context
                .getString(R.string.dict_mgr_clear_contact_dict_set_key))) {
            QAlertDialog tip = new QAlertDialog(getActivity(),
                    getString(R.string.clear_title),
                    getString(R.string.clear_contact_dict_msg), 2);
            tip.setPositiveButton(getString(R.string.ok),
                    new ClearContactDictListener(this));

            tip.show();
        } else if (key.equals(context
                .getString(R.string.dict_mgr_export_user_dict_set_key))) {

            // Export needs mounted external storage and an existing user dictionary file. The
            // picker runs in folder mode and returns with request code 1.
            if (!StorageUtils.isExternalStorageMounted()) {
                QAlertDialog tip = new QAlertDialog(getActivity(),
                        getString(R.string.alert),
                        getString(R.string.no_sdcard_message), 1);
                tip.show();
            } else {
                File userdicFile = new File(context
                        .getString(R.string.user_v2_cn_lib_file));
                if (userdicFile.exists()) {
                    Intent exportIntent = new Intent();
                    exportIntent.setClass(context, FileGridActivity.class);
                    Bundle exportBundle = new Bundle();
                    exportBundle.putString(context
                            .getString(R.string.dict_mgr_file_type), context
                            .getString(R.string.dict_mgr_file_type_folder));
                    exportBundle.putString(context
                            .getString(R.string.dict_mgr_file_root_path),
                            StorageUtils.getExternalStoragePath());
                    exportBundle.putString("viewType", "export");
                    exportIntent.putExtras(exportBundle);
                    startActivityForResult(exportIntent, 1);
                } else {
                    QAlertDialog tip = new QAlertDialog(context,
                            context.getString(R.string.alert), context
                                    .getString(R.string.lib_file_not_exist_message), 1);
                    tip.show();
                }
            }

        } else if (key.equals(context
                .getString(R.string.dict_mgr_import_user_dict_set_key))) {
            if (!StorageUtils.isExternalStorageMounted()) {
                QAlertDialog tip = new QAlertDialog(getActivity(),
                        getString(R.string.alert),
                        getString(R.string.no_sdcard_message), 1);
                tip.show();
            } else {
                // The picker is limited to txt files, and request code 2 routes the result to
                // restoreUserDict.
                Intent importIntent = new Intent();
                importIntent.setClass(context, FileGridActivity.class);
                Bundle importBundle = new Bundle();
                importBundle.putString(context
                        .getString(R.string.dict_mgr_file_type), context
                        .getString(R.string.dict_mgr_file_type_file));
                importBundle.putString(context
                        .getString(R.string.dict_mgr_file_filter), "txt");
                importBundle.putString(context
                        .getString(R.string.dict_mgr_file_root_path),
                        StorageUtils.getExternalStoragePath());
                importBundle.putString("viewType", "import");
                importIntent.putExtras(importBundle);
                startActivityForResult(importIntent, 2);
            }
        } else if (key.equals(context
                .getString(R.string.dict_mgr_clear_user_dict_set_key))) {
            QAlertDialog tip = new QAlertDialog(getActivity(),
                    getString(R.string.clear_title),
                    getString(R.string.clear_user_dict_msg), 2);
            tip.setPositiveButton(getString(R.string.ok),
                    new ClearUserDictListener(this));
            tip.show();
        } else if (key.equals(context
                .getString(R.string.dict_mgr_download_category_dict_set_key))) {
            categoryManager.downloadCateCatalog();
        } else if (key.equals(context
                .getString(R.string.dict_mgr_update_category_dict_set_key))) {
            startUpdate();
        } else if (key.equals(context
                .getString(R.string.dict_mgr_import_category_dict_set_key))) {
            // 限制分类词库总数
            if (settingsManager.getCateCount() >= 15) {
                // With 15 or more category dictionaries the import is refused before external
                // storage is checked.
                QAlertDialog tip = new QAlertDialog(getActivity(),
                        getString(R.string.alert),
                        getString(R.string.too_much_catelib_message), 1);
                tip.show();
            } else if (!StorageUtils.isExternalStorageMounted()) {
                QAlertDialog tip = new QAlertDialog(getActivity(),
                        getString(R.string.alert),
                        getString(R.string.no_sdcard_message), 1);
                tip.show();
            } else {
                // The picker is limited to qpyd files, and request code 3 routes the result to
                // importDict.
                Intent importIntent = new Intent();
                importIntent.setClass(context, FileGridActivity.class);
                Bundle importBundle = new Bundle();
                importBundle.putString(context
                        .getString(R.string.dict_mgr_file_type), context
                        .getString(R.string.dict_mgr_file_type_file));
                importBundle.putString(context
                        .getString(R.string.dict_mgr_file_filter), "qpyd");
                importBundle.putString(context
                        .getString(R.string.dict_mgr_file_root_path),
                        StorageUtils.getExternalStoragePath());
                importBundle.putString("viewType", "import");
                importIntent.putExtras(importBundle);
                startActivityForResult(importIntent, 3);
            }
        } else if (preference.equals(context
                .equals(R.string.dict_mgr_mgr_category_dict_set_key))) {
        }

        // Runs independently of the chain above and handles the delete rows created in
        // rebuildPreferences.
        if (key.contains("cate_lib") && key.contains("delete_key")) {
            // 第一个词库不删除，改为检测更新
            if (key.equals("cate_lib_0_delete_key")
                    || getString(R.string.cate_lib_update_title).equals(String.valueOf(preference.getTitle()))) {
                startUpdate();
            } else {
                // A real deletion needs confirmation, and DeleteDictListener receives the row key
                // to identify the dictionary.
                QAlertDialog tip = new QAlertDialog(getActivity(),
                        getString(R.string.del),
                        getString(R.string.delete_cate_lib_confirm_message), 2);
                tip.setPositiveButton(getString(R.string.ok),
                        new DeleteDictListener(this, key));
                tip.show();
            }
        }

        // Always returns false, so the click is not reported as consumed.
        return false;

    }

}
