/*
 * Runs the personal-center settings screen, where each action preference starts an account or sync
 * job. onCreate loads the preference XML and registers this activity as click listener on each
 * action preference it finds, and onPreferenceClick dispatches by key. Each network action first
 * checks connectivity and shows an alert if offline; otherwise it shows a progress dialog, builds
 * a handler (usually tied to that dialog) and runs a task on a new thread, so results come back
 * through the handler. The QQ member check shares loadingDialog with dismissLoadingDialog. Every
 * pause commits ConfigSettings, and every start broadcasts a user-dictionary change.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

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

public class PersonalCenterSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * Dialog of the current QQ member check; dismissLoadingDialog resets it to null so the next
	 * check builds a fresh one.
	 */
	ProgressDialog loadingDialog = null;
	/**
	 * Most recent member-check task, assigned before its thread starts.
	 */
	StatusQueryTask cloudTask = null;
	ResourceDownloader dataSyncListener = null;
	FileUploader syncCallback = null;
	private Preference pcDictSyncPreference;
	private Preference mobileDictSyncPreference;
	private Preference cloudCutPreference;
	private Preference logOutPreference;
	private Preference uploadUserDataPreference;
	private Preference downloadUserDataPreference;
	/**
	 * Both context and activity are set to this in onCreate, so methods that use them must run
	 * after that assignment.
	 */
	Context context;
	Activity activity;
	ReportCache userManager;
	UdictDownloadTask pcDictSyncTask;
	private Handler handler;
	/**
	 * Kept in fields, unlike the local dialogs of the other actions, so the PC dictionary task and
	 * its dialog outlive onPreferenceClick.
	 */
	ProgressDialog pcDictProgressDialog;
	private UserInfoPreference userInfoPreference;
	private PreferenceCategory accountCategory;

	/**
	 * Acts only on a dialog that is still showing; a non-null dialog that is already hidden keeps
	 * its reference.
	 */
	final void dismissLoadingDialog() {

		if (loadingDialog != null && loadingDialog.isShowing()) {

			loadingDialog.dismiss();

			loadingDialog = null;

		}

	}

	/**
	 * When offline, shows an alert and returns without creating a task. Otherwise it replaces any
	 * previous dialog with a cancelable spinner and runs a StatusQueryTask whose handler receives
	 * showList: true when opened with directType 1, false from the cloud-cut preference.
	 */
	private void checkQqMember(boolean showList) {
		if (!CloudDictService.isNetworkConnected(context)) {
			String message = context.getString(R.string.no_network_message);
			new QAlertDialog(context, getString(R.string.alert), message,
					1).show();
			return;
		}
		// 异步检查是否为QQ会员
		QQMemberCheckHandler qqMemberCheckHandler = new QQMemberCheckHandler(
				this, showList);
		cloudTask = new StatusQueryTask(this, qqMemberCheckHandler);
		// Closing the old dialog first keeps a spinner from an earlier check from staying on
		// screen once the field points to the new one.
		dismissLoadingDialog();
		loadingDialog = new PersonalSyncProgressDialog(this, context);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setTitle(getString(R.string.clipboard_check_qqmember_title_msg));
		loadingDialog.setMessage(getString(R.string.clipboard_check_qqmember_progress_msg));
		loadingDialog.setIcon(R.drawable.icon);
		loadingDialog.setProgress(0);
		loadingDialog.setCancelable(true);
		loadingDialog.setButton(context.getString(R.string.cancel),
				new CheckStopClickListener(this));
		loadingDialog.show();
		// The thread starts only after show(), so the dialog is already visible when the handler
		// gets a result.
		new Thread(cloudTask).start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		// The preference XML must be loaded before any findPreference lookup, or every lookup
		// returns null.
		addPreferencesFromResource(R.xml.personalsetting);
		userManager = ReportCache.getInstance(this);
		pcDictSyncPreference = (Preference) findPreference(getString(R.string.personal_center_pcdict_sync_set_key));
		userInfoPreference = (UserInfoPreference) findPreference(getString(R.string.personal_center_user_info_key));
		// A preference missing from the XML gets no listener, and its click branch is never
		// reached.
		if (pcDictSyncPreference != null) {
			pcDictSyncPreference.setOnPreferenceClickListener(this);
		}
		uploadUserDataPreference = (Preference) findPreference(getString(R.string.personal_center_upload_user_data_set_key));
		if (uploadUserDataPreference != null) {
			uploadUserDataPreference.setOnPreferenceClickListener(this);
		}
		downloadUserDataPreference = (Preference) findPreference(getString(R.string.personal_center_download_user_data_set_key));
		if (downloadUserDataPreference != null) {
			downloadUserDataPreference.setOnPreferenceClickListener(this);
		}
		cloudCutPreference = (Preference) findPreference(getString(R.string.personal_center_cloud_cut_mgr_set_key));
		if (cloudCutPreference != null) {
			cloudCutPreference.setOnPreferenceClickListener(this);
		}
		logOutPreference = (Preference) findPreference(getString(R.string.personal_center_accout_log_out_set_key));
		if (logOutPreference != null) {
			logOutPreference.setOnPreferenceClickListener(this);
		}
		mobileDictSyncPreference = (Preference) findPreference(getString(R.string.personal_center_mobiledict_sync_set_key));
		if (mobileDictSyncPreference != null) {
			mobileDictSyncPreference.setOnPreferenceClickListener(this);
		}
		accountCategory = (PreferenceCategory) findPreference(getString(R.string.personal_center_account_set_key));
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// getInt returns 0 when the extra is absent, so only an explicit directType of 1
				// starts the member check on opening; any other value, such as 0 or 2, does
				// nothing.
				int directType = bundle.getInt("directType");
				switch (directType) {
				case 1:
					checkQqMember(true);
					break;

				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userInfoPreference != null) {
			userInfoPreference.clear();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Runs on every pause, so leaving this screen in any way marks the shared ConfigSettings
		// instance as changed and commits it.
		ConfigSettings.getInstance().markChanged();
		ConfigSettings.getInstance().commit();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		// Returning false tells the framework not to store the new value.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();

		// Clicks are dispatched by comparing the key with resource strings; a key matching no
		// branch falls through to the final return.
		if (key.equals(getString(R.string.personal_center_accout_log_out_set_key))) {
			// Logging out needs confirmation: clearing happens only in the positive button's
			// listener, and the negative button does nothing.
			QAlertDialog dialog = new QAlertDialog(this,
					getString(R.string.log_out_title),
					getString(R.string.log_out_msg),
					2);
			dialog.setPositiveButton(getString(R.string.ok),
					new ClearUserDataClickListener(this));
			dialog.setNegativeButton(getString(R.string.cancel),
					new NoopClickListener(this));
			dialog.show();
		} else if (key.equals(getString(R.string.personal_center_download_user_data_set_key))) {
			// 判断网络连接状态
			if (!CloudDictService.isNetworkConnected(context)) {
				String message = context.getString(R.string.no_network_message);

				new QAlertDialog(context, getString(R.string.alert), message,
						1).show();
				// Returning early skips the dialog and the task entirely when there is no network.
				return false;
			}
			ProgressDialog progressDialog;
			DownloadUserDataTask downloadUserDataTask;
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			progressDialog.setTitle(context
					.getString(R.string.download_config_title));
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setMax(100);
			progressDialog.setMessage(context
					.getString(R.string.download_config_msg));
			progressDialog.setButton(context.getString(R.string.cancel),
					new PhoneDictCancelListener(this));

			progressDialog.show();

			// The start time is passed to the handler together with the dialog it has to close.
			long time = System.currentTimeMillis();
			DownloadConfigHandler downloadUserDataHandler = new DownloadConfigHandler(this,
					progressDialog, time);

			downloadUserDataTask = new DownloadUserDataTask(this,
					downloadUserDataHandler);

			new Thread(downloadUserDataTask).start();
		} else if (key.equals(getString(R.string.personal_center_cloud_cut_mgr_set_key))) {
			// Cloud-cut management goes through the same member check as directType 1, but with
			// showList false.
			checkQqMember(false);
		} else if (key.equals(getString(R.string.personal_center_upload_user_data_set_key))) {
			// 判断网络连接状态
			if (!CloudDictService.isNetworkConnected(context)) {
				String message = context.getString(R.string.no_network_message);

				new QAlertDialog(context, getString(R.string.alert), message,
						1).show();
				return false;
			}
			ProgressDialog progressDialog;
			BackupUserDataTask backupUserDataTask;
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			progressDialog.setTitle(context
					.getString(R.string.upload_config_title));
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setMax(100);
			progressDialog.setMessage(context
					.getString(R.string.upload_config_msg));
			progressDialog.setButton(context.getString(R.string.cancel),
					new UserDataCancelListener(this));

			progressDialog.show();
			long time = System.currentTimeMillis();
			UploadConfigHandler uploadUserDataHandler = new UploadConfigHandler(this, time,
					progressDialog);
			backupUserDataTask = new BackupUserDataTask(this,
					uploadUserDataHandler);

			new Thread(backupUserDataTask).start();
		} else if (key.equals(getString(R.string.personal_center_pcdict_sync_set_key))) {
			// 判断网络连接状态
			if (!CloudDictService.isNetworkConnected(context)) {
				String message = context.getString(R.string.no_network_message);

				new QAlertDialog(context, getString(R.string.alert), message,
						1).show();
				return false;
			}
			// Usage is reported before the sync starts, so a sync that fails or is cancelled is
			// still counted.
			FunctionReporter.getInstance(context).reportFunction(
					FunctionReporter.FUNCTION_ID_2);
			// The handler field is replaced on each sync, so it always refers to the latest task's
			// handler.
			handler = new UdictSyncHandler(this);
			pcDictSyncTask = new UdictDownloadTask(context, handler);
			new Thread(pcDictSyncTask).start();
			pcDictProgressDialog = new ProgressKeyDialog(this, context);
			// Uses a horizontal bar starting at 0, unlike the spinner dialogs of the other
			// actions.
			pcDictProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pcDictProgressDialog.setTitle(R.string.pcudict_download_activity_name);
			pcDictProgressDialog.setIcon(R.drawable.icon);
			pcDictProgressDialog.setMessage(getString(R.string.pcudict_download_message));

			pcDictProgressDialog.setProgress(0);

			pcDictProgressDialog.setCancelable(true);

			pcDictProgressDialog.setButton(context.getString(R.string.cancel),
					new CancelTaskClickListener(this));

			pcDictProgressDialog.show();

		} else if (key.equals(getString(R.string.personal_center_mobiledict_sync_set_key))) {
			// 判断网络连接状态
			if (!CloudDictService.isNetworkConnected(context)) {
				String message = context.getString(R.string.no_network_message);

				new QAlertDialog(context, getString(R.string.alert), message,
						1).show();
				return false;
			}
			FunctionReporter.getInstance(context).reportFunction(
					FunctionReporter.FUNCTION_ID_1);
			ProgressDialog progressDialog;
			SyncPhoneDictTask syncPhoneDictTask;
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			progressDialog.setTitle(context
					.getString(R.string.dialog_phonedict_sync_title));
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setMax(100);
			progressDialog.setMessage(context
					.getString(R.string.dialog_phonedict_sync));
			progressDialog.setButton(context.getString(R.string.cancel),
					new CancelTransferClickListener(this));

			progressDialog.show();
			PhoneDictSyncHandler syncPhoneDictHandler = new PhoneDictSyncHandler(this,
					progressDialog);
			syncPhoneDictTask = new SyncPhoneDictTask(this, syncPhoneDictHandler);

			new Thread(syncPhoneDictTask).start();
		}
		// Every branch returns false, so the framework's default click handling for the preference
		// still runs.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Broadcast on every start with userDictChangeType 1, so receivers hear about it each time
		// the screen becomes visible.
		Intent intent_personal = new Intent();
		intent_personal.setAction("com.tencent.qqpinyin.userdict_change");
		intent_personal.putExtra("userDictChangeType", 1);
		sendBroadcast(intent_personal);
	}

}
