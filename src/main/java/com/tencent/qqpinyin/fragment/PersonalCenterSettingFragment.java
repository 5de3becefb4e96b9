/*
 * Preference page for account and cloud data. onCreate inflates the personalsetting XML, finds
 * each preference it knows, and sends their clicks to onPreferenceClick, which dispatches on the
 * key. Every network action checks connectivity first and shows the same alert when offline.
 * Otherwise it shows a progress dialog and starts a worker Runnable on a new Thread; the worker is
 * paired with a handler or listener object that is given this fragment. The fields without private
 * are shared with those helper objects, and a directType argument of 1 starts the cloud check as
 * soon as the page is created.
 */
package com.tencent.qqpinyin.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.tencent.qqpinyin.SettingsActivity;
import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.request.FileUploader;
import com.tencent.qqpinyin.request.ResourceDownloader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.stat.FunctionReporter;
import com.tencent.qqpinyin.stat.ReportCache;
import com.tencent.qqpinyin.task.StatusQueryTask;
import com.tencent.qqpinyin.task.UdictDownloadTask;
import com.tencent.qqpinyin.widget.QAlertDialog;
import com.tencent.qqpinyin.widget.UserInfoPreference;

public class PersonalCenterSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private Activity activity;
    private PreferenceCategory accountCategory;
    private Preference cloudCutMgrPref;
    /**
     * This holds the same host activity as the activity field. It is package-visible, like the
     * other non-private fields here, so other classes in this package can reach it through the
     * fragment.
     */
    Context context;
    private Preference downloadUserDataPref;
    private Preference logOutPref;
    private Preference mobileDictSyncPref;
    private Preference pcDictSyncPref;
    /**
     * Holds the UdictSyncHandler of the most recent PC dictionary sync; each new sync click
     * replaces it.
     */
    private Handler handler;
    /**
     * The PC dictionary sync dialog, which is built and shown after its download thread has
     * already started.
     */
    ProgressDialog pcDictProgressDialog;
    UdictDownloadTask pcDictDownloader;
    private Preference uploadUserDataPref;
    private UserInfoPreference userInfoPref;
    ReportCache userManager;
    /**
     * The one cloud check dialog tracked by this fragment; dismissProgressDialog dismisses it and
     * sets this back to null.
     */
    ProgressDialog progressDialog = null;
    /**
     * The worker of the latest cloud check; it is assigned before its thread starts.
     */
    StatusQueryTask cloudSyncTask = null;
    ResourceDownloader cloudSyncListener = null;
    FileUploader pcDictSyncListener = null;

    /**
     * When there is no network, this shows an alert and returns without creating a task or dialog.
     * Otherwise it builds a StatusQueryTask whose ClipboardCheckHandler carries
     * openSettingsAfterClick. It then replaces any earlier dialog with a new cancelable one and
     * runs the task on a new thread.
     */
    private void startCloudCheck(boolean openSettingsAfterClick) {
        if (!CloudDictService.isNetworkConnected(this.context)) {
            QAlertDialog dialog = new QAlertDialog(this.context, getString(R.string.alert), this.context.getString(R.string.no_network_message), 1);
            dialog.show();
            return;
        }
        ClipboardCheckHandler cloudCheckHandler = new ClipboardCheckHandler(this, openSettingsAfterClick);
        this.cloudSyncTask = new StatusQueryTask(getActivity(), cloudCheckHandler);
        // Any dialog still showing from an earlier check is closed here, before the field is
        // overwritten with the new one.
        dismissProgressDialog();
        this.progressDialog = new PersonalProgressDialog(this, this.context);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setTitle(getString(R.string.clipboard_check_qqmember_title_msg));
        this.progressDialog.setMessage(getString(R.string.clipboard_check_qqmember_progress_msg));
        this.progressDialog.setIcon(R.drawable.icon);
        this.progressDialog.setProgress(0);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setButton(this.context.getString(R.string.cancel), new DismissListener(this));
        this.progressDialog.show();
        // The thread is started last, once the task field and the dialog are both in place.
        new Thread(this.cloudSyncTask).start();
    }

    /**
     * Does nothing when the field is null or the dialog is hidden. A dialog that is set but not
     * showing keeps its reference.
     */
    final void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    final void openSettingsTab() {
        // The cast requires this fragment to be hosted by a SettingsActivity; this then shows
        // header fragment 0 with no arguments.
        SettingsActivity settingsActivity = (SettingsActivity) getActivity();
        settingsActivity.showHeaderFragment(0, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.context = getActivity();
        addPreferencesFromResource(R.xml.personalsetting);
        this.userManager = ReportCache.getInstance(getActivity());
        this.pcDictSyncPref = findPreference(getString(R.string.personal_center_pcdict_sync_set_key));
        this.userInfoPref = (UserInfoPreference) findPreference(getString(R.string.personal_center_user_info_key));
        // A lookup returns null when the XML has no preference with that key, so listeners are
        // attached only to the preferences actually found.
        if (this.pcDictSyncPref != null) {
            this.pcDictSyncPref.setOnPreferenceClickListener(this);
        }
        this.uploadUserDataPref = findPreference(getString(R.string.personal_center_upload_user_data_set_key));
        if (this.uploadUserDataPref != null) {
            this.uploadUserDataPref.setOnPreferenceClickListener(this);
        }
        this.downloadUserDataPref = findPreference(getString(R.string.personal_center_download_user_data_set_key));
        if (this.downloadUserDataPref != null) {
            this.downloadUserDataPref.setOnPreferenceClickListener(this);
        }
        this.cloudCutMgrPref = findPreference(getString(R.string.personal_center_cloud_cut_mgr_set_key));
        if (this.cloudCutMgrPref != null) {
            this.cloudCutMgrPref.setOnPreferenceClickListener(this);
        }
        this.logOutPref = findPreference(getString(R.string.personal_center_accout_log_out_set_key));
        if (this.logOutPref != null) {
            this.logOutPref.setOnPreferenceClickListener(this);
        }
        this.mobileDictSyncPref = findPreference(getString(R.string.personal_center_mobiledict_sync_set_key));
        if (this.mobileDictSyncPref != null) {
            this.mobileDictSyncPref.setOnPreferenceClickListener(this);
        }
        this.accountCategory = (PreferenceCategory) findPreference(getString(R.string.personal_center_account_set_key));
        Bundle extras = getArguments();
        if (extras != null) {
            // getInt returns 0 when the key is absent, so only an explicit value of 1 triggers the
            // immediate check, with openSettingsAfterClick set to true.
            int directType = extras.getInt("directType");
            switch (directType) {
                case 1:
                    startCloudCheck(true);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The user info preference is cleared only if it was found in onCreate.
        if (this.userInfoPref != null) {
            this.userInfoPref.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persist the settings before leaving the page
        ConfigSettings settings = ConfigSettings.getDefault();
        // The default instance is marked changed before it is released, and the commit then goes
        // through getInstance.
        settings.markChanged();
        ConfigSettings.getDefault();
        ConfigSettings.release();
        ConfigSettings.getInstance().commit();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false stops the framework from storing a new value; this page reacts only to
        // clicks.
        return false;
    }

    /**
     * Dispatches on the clicked key. Five of the six keys need the network: the cloud cut key
     * checks through startCloudCheck, and log out is the one that does not. This always returns
     * false, so the framework's default click handling still runs.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals(getString(R.string.personal_center_accout_log_out_set_key))) {
            // Log out asks for confirmation first: OK goes to LogoutListener and cancel goes to
            // NoopClickListener.
            QAlertDialog dialog = new QAlertDialog(getActivity(), getString(R.string.log_out_title), getString(R.string.log_out_msg), 2);
            dialog.setPositiveButton(getString(R.string.ok), new LogoutListener(this));
            dialog.setNegativeButton(getString(R.string.cancel), new NoopClickListener(this));
            dialog.show();
        } else if (key.equals(getString(R.string.personal_center_download_user_data_set_key))) {
            if (!CloudDictService.isNetworkConnected(this.context)) {
                QAlertDialog alertDialog = new QAlertDialog(this.context, getString(R.string.alert), this.context.getString(R.string.no_network_message), 1);
                alertDialog.show();
            } else {
                // This dialog is a local variable, not a field. Only the result handler receives
                // it; the cancel listener gets just this fragment.
                ProgressDialog curProgressDialog = new ProgressDialog(this.context);
                curProgressDialog.setProgressStyle(0);
                curProgressDialog.setTitle(this.context.getString(R.string.download_config_title));
                curProgressDialog.setIcon(R.drawable.icon);
                curProgressDialog.setMax(100);
                curProgressDialog.setMessage(this.context.getString(R.string.download_config_msg));
                curProgressDialog.setButton(this.context.getString(R.string.cancel), new CancelSyncListener(this));
                curProgressDialog.show();
                // The start time is taken right after the dialog is shown and is passed to the
                // handler along with the dialog.
                long startTime = System.currentTimeMillis();
                ResumeUserDataHandler handler = new ResumeUserDataHandler(this, curProgressDialog, startTime);
                Runnable runnable = new DownloadUserDataTask(this, handler);
                new Thread(runnable).start();
            }
        } else if (key.equals(getString(R.string.personal_center_cloud_cut_mgr_set_key))) {
            // Same flow as the directType path, but with openSettingsAfterClick set to false.
            startCloudCheck(false);
        } else if (key.equals(getString(R.string.personal_center_upload_user_data_set_key))) {
            if (!CloudDictService.isNetworkConnected(this.context)) {
                QAlertDialog alertDialog = new QAlertDialog(this.context, getString(R.string.alert), this.context.getString(R.string.no_network_message), 1);
                alertDialog.show();
            } else {
                ProgressDialog curProgressDialog = new ProgressDialog(this.context);
                curProgressDialog.setProgressStyle(0);
                curProgressDialog.setTitle(this.context.getString(R.string.upload_config_title));
                curProgressDialog.setIcon(R.drawable.icon);
                curProgressDialog.setMax(100);
                curProgressDialog.setMessage(this.context.getString(R.string.upload_config_msg));
                curProgressDialog.setButton(this.context.getString(R.string.cancel), new CancelDownloadListener(this));
                curProgressDialog.show();
                long startTime = System.currentTimeMillis();
                UploadUserDataHandler uploadHandler = new UploadUserDataHandler(this, startTime, curProgressDialog);
                Runnable uploadTask = new UploadUserDataTask(this, uploadHandler);
                new Thread(uploadTask).start();
            }
        } else if (key.equals(getString(R.string.personal_center_pcdict_sync_set_key))) {
            if (!CloudDictService.isNetworkConnected(this.context)) {
                QAlertDialog alertDialog = new QAlertDialog(this.context, getString(R.string.alert), this.context.getString(R.string.no_network_message), 1);
                alertDialog.show();
            } else {
                FunctionReporter.getInstance(this.context).reportFunction(FunctionReporter.FUNCTION_ID_2);
                // The handler and downloader are stored in fields, unlike the other branches, so
                // that objects holding this fragment can reach them.
                this.handler = new UdictSyncHandler(this);
                this.pcDictDownloader = new UdictDownloadTask(this.context, this.handler);
                new Thread(this.pcDictDownloader).start();
                // In this branch the download thread is already running when its progress dialog
                // is built.
                this.pcDictProgressDialog = new PersonalCenterProgressDialog(this, this.context);
                this.pcDictProgressDialog.setProgressStyle(1);
                this.pcDictProgressDialog.setTitle(R.string.pcudict_download_activity_name);
                this.pcDictProgressDialog.setIcon(R.drawable.icon);
                this.pcDictProgressDialog.setMessage(getString(R.string.pcudict_download_message));
                this.pcDictProgressDialog.setProgress(0);
                this.pcDictProgressDialog.setCancelable(true);
                this.pcDictProgressDialog.setButton(this.context.getString(R.string.cancel), new PersonalCenterConfirmListener(this));
                this.pcDictProgressDialog.show();
            }
        } else if (key.equals(getString(R.string.personal_center_mobiledict_sync_set_key))) {
            if (!CloudDictService.isNetworkConnected(this.context)) {
                QAlertDialog alertDialog = new QAlertDialog(this.context, getString(R.string.alert), this.context.getString(R.string.no_network_message), 1);
                alertDialog.show();
            } else {
                FunctionReporter.getInstance(this.context).reportFunction(FunctionReporter.FUNCTION_ID_1);
                ProgressDialog curProgressDialog = new ProgressDialog(this.context);
                curProgressDialog.setProgressStyle(0);
                curProgressDialog.setTitle(this.context.getString(R.string.dialog_phonedict_sync_title));
                curProgressDialog.setIcon(R.drawable.icon);
                curProgressDialog.setMax(100);
                curProgressDialog.setMessage(this.context.getString(R.string.dialog_phonedict_sync));
                curProgressDialog.setButton(this.context.getString(R.string.cancel), new SyncCancelClickListener(this));
                curProgressDialog.show();
                // This follows the same pattern as the download branch, but no start time is
                // passed to the handler.
                SyncPhoneDictHandler internetHandler = new SyncPhoneDictHandler(this, curProgressDialog);
                Runnable internetTask = new SyncPhoneDictTask(this, internetHandler);
                new Thread(internetTask).start();
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the page starts, it broadcasts the userdict_change action with
        // userDictChangeType 1 from the host activity.
        Intent intent = new Intent();
        intent.setAction("com.tencent.qqpinyin.userdict_change");
        intent.putExtra("userDictChangeType", 1);
        getActivity().sendBroadcast(intent);
    }
}
