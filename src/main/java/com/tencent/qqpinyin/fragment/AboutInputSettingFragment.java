/*
 * Runs the About settings screen: it attaches listeners to the feedback, update-check,
 * version-info, share and update-frequency preferences. A frequency change is stored in
 * ConfigSettings and shown as summary text. Check update either warns that there is no network, or
 * shows a spinner dialog and starts QueryResultTask with a VersionCheckHandler plus an
 * UpdateCheckTask, each on its own thread. When the arguments carry request "update", onCreate
 * shows the upgrade dialog directly and records the offered version for reportUpdate. The static
 * helpers take the fragment as a parameter, so listener and task objects can call them with a
 * fragment reference.
 */
package com.tencent.qqpinyin.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.process.LoginStarter;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.stat.DeviceInfo;
import com.tencent.qqpinyin.stat.ReportPacket;
import com.tencent.qqpinyin.stat.ReportCache;
import com.tencent.qqpinyin.task.QueryResultTask;
import com.tencent.qqpinyin.install.ApkInstaller;
import com.tencent.qqpinyin.update.UpdateDownloader;
import com.tencent.qqpinyin.util.XteaCipher;
import com.tencent.qqpinyin.util.ByteEncoder;
import com.tencent.qqpinyin.util.FileHelper;
import com.tencent.qqpinyin.widget.OptionListPreference;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutInputSettingFragment extends PreferenceFragment
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Set to the host activity in onCreate; the dialogs and helpers read it, so they work only
	 * after onCreate.
	 */
	Context context = null;
	private PreferenceScreen preferenceScreen = null;
	private Preference checkUpdatePreference = null;
	private Preference versionInfoPreference = null;
	private Preference feedbackPreference = null;//应用反馈
	private Preference sharePreference = null; //推荐
	private OptionListPreference updateFreqPreference = null;
	private ConfigSettings settings = null;
    Thread dialogThread = null;
    public int updateTypeIndex = 0;
    Thread updateThread = null;
    /**
     * Set from the "NewVer" argument in onCreate and read by reportUpdate.
     */
    String updateVersion = null;
    public boolean isUpdating = false;

	/** 当前更新频率文字化 */
	private static String formatFrequencyText(int freq) {
		String frequency = "";

        if (freq > 1) {
			frequency = "每" + freq + "天";
		} else {
			if (freq == 1) {
				frequency = "每天";
			} else if (freq == 0) {
				frequency = "从不";
			}
		}
		return frequency;
	}

	/** 收集安装目录下非 .dic/.dat 的文件名，外部存储已挂载时交给 FileHelper 与 dic 目录处理 */
	static void copyDicFolder(AboutInputSettingFragment fragment) {
		String packagePath = fragment.getResources().getString(R.string.package_path);
		String[] fileNames = new File(packagePath).list();
		// File.list returns null when the path is not a readable directory; an empty array then
		// leaves the list empty.
		if (fileNames == null) {
			fileNames = new String[0];
		}
		ArrayList list = new ArrayList<>();
		for (String fileName : fileNames) {
			if (!fileName.endsWith(".dic") && !fileName.endsWith(".dat")) {
				list.add(fileName);
			}
		}
		// "mounted" is the value of Environment.MEDIA_MOUNTED; without mounted external storage,
		// nothing is copied.
		if (Environment.getExternalStorageState().equals("mounted")) {
			FileHelper.copyDirectory(Environment.getExternalStorageDirectory().toString() + "/dic", packagePath, list);
		}
	}

	static void installPackage(AboutInputSettingFragment fragment, String path) {
		new ApkInstaller(fragment.context).install(path);
	}

	static void startUpdateDownload(AboutInputSettingFragment fragment, String url) {
		new UpdateDownloader(fragment.getActivity()).download(url);
	}

	/** 显示升级提示对话框 */
    final void showUpdateDialog(String downloadUrl, String updateDesp) {
		
		QAlertDialog dialog = new QAlertDialog(context, context
                .getString(R.string.version_update_title), updateDesp,
                2);
		dialog.setPositiveButton(context.getString(R.string.download),
                new UpdateDownloadClickListener(this, downloadUrl));
		dialog.setNegativeButton(context.getString(R.string.cancel),
                new NoOpClickListener(this));

		dialog.show();
	}

	/** 上报升级信息 */
	static void reportUpdate(AboutInputSettingFragment fragment) {
		JSONObject object = new JSONObject();
		ReportPacket packet = new ReportPacket((short) 1015);
		try {
			ConfigSettings configSettings = ConfigSettings.getInstance();
			object.put("GUIDType", configSettings.getGuidType());
			object.put("GUID", configSettings.getOrCreateGuid());
			object.put("UpdateTime", System.currentTimeMillis());
			object.put("UpdateVersion", fragment.updateVersion);
			object.put("OldVersion", fragment.context.getString(R.string.version_string));
			String json = object.toString();
			// length counts encoded bytes, not characters, so it is larger than json.length()
			// when the text is not ASCII.
			packet.length = json.getBytes().length;
			packet.data = json.getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ReportCache sender = ReportCache.getInstance(fragment.context);
		sender.addPacket(packet);
		new Thread(new ReportAutoUpdateTask(fragment, sender)).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Has to come first because every later step and the dialogs read context.
		context = getActivity();
		settings = ConfigSettings.getInstance();
		this.addPreferencesFromResource(R.xml.aboutinputsetting);

		preferenceScreen = this.getPreferenceScreen();

		if (preferenceScreen != null) {
			// Set up a listener whenever a key changes
			preferenceScreen.setOnPreferenceChangeListener(this);

			preferenceScreen.setOnPreferenceClickListener(this);
		}

		feedbackPreference = preferenceScreen
                .findPreference(getString(R.string.about_input_feedback_set_key));
		if (feedbackPreference != null) {
			feedbackPreference.setOnPreferenceClickListener(this);
		}

		checkUpdatePreference = preferenceScreen
                .findPreference(getString(R.string.about_input_check_update_set_key));
		if (checkUpdatePreference != null) {
			checkUpdatePreference.setOnPreferenceClickListener(this);
		}
        versionInfoPreference = preferenceScreen
                .findPreference(getString(R.string.about_input_version_info_set_key));
        if (versionInfoPreference != null) {
            versionInfoPreference.setOnPreferenceClickListener(this);
        }
        sharePreference = preferenceScreen
                .findPreference(getString(R.string.about_input_share_to_friend_key));
        if (sharePreference != null) {
            sharePreference.setOnPreferenceClickListener(this);
        }
		updateFreqPreference = (OptionListPreference) preferenceScreen
                .findPreference(getString(R.string.about_input_check_update_freq_set_key));
		if (updateFreqPreference != null) {
			updateFreqPreference.setOnPreferenceChangeListener(this);
			// The summary and the selected value both come from the stored frequency, so the
			// screen opens showing the saved setting.
			updateFreqPreference.setSummary(formatFrequencyText(settings.getUpdateFreq()));
		}

		if (updateFreqPreference != null) {
			updateFreqPreference.setValue(settings.getUpdateFreq());
		}
        //提示升级
        Bundle bundle = this.getArguments();
        // Only request "update" triggers the dialog; other or missing arguments leave the screen
        // as is. updateVersion is set after show() returns, and since the dialog is non-blocking
        // it is set before any button click can lead to reportUpdate.
        if (bundle != null) {
            String url = bundle.getString("request");
            if (url != null && url.equals("update")){
                LoginStarter.start(context, 1);
                String downloadUrl = bundle.getString("DownloadUrl");
                String newVer = bundle.getString("NewVer");
                String desp = bundle.getString("Desp");
                showUpdateDialog(downloadUrl,desp);
                updateVersion = newVer;
            }
        }
	}


	@Override
	public void onPause() {

		super.onPause();

	}


	@Override
	public void onResume() {

		super.onResume();
	}


	// preference 的数值改变时
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		final String key = preference.getKey();
		// newValue is parsed before the key is checked, so every preference routed here must
		// deliver a numeric string.
		int freq = Integer.parseInt((String) newValue);

		// 如果更新频率优化变更
		if (key.equals(getString(R.string.about_input_check_update_freq_set_key))) {
			// 如果当前值未进行变化
			if (updateFreqPreference.getMyValue() != freq) {
				updateFreqPreference.setSummary(formatFrequencyText(freq));
				updateFreqPreference.setValue(freq); // 设置相关的值
				settings.setUpdateFreq(freq); // 设置生效
			}
		}

		// Returning false stops the Preference from saving the value itself; the value is kept
		// only through settings.setUpdateFreq above.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		final String key = preference.getKey();
		// 意见反馈
		if (key.equals(getString(R.string.about_input_feedback_set_key))) {
			// Builds the bracketed device string "[id|model|channel|network]", XteaCipher encrypts
			// it, ByteEncoder encodes it, and the result is URL-encoded and passed as the cfrom
			// parameter of the feedback URL. If URL encoding fails, cfrom stays empty and the page
			// opens without it.
			String strVerInfo = "[" + DeviceInfo.getDeviceId(context) + "|"
					+ Build.MODEL + "|"
					+DeviceInfo.getChannelName() + "|"
					+ CloudDictService.getNetworkType(context) + "]";
			String encodeStr = ByteEncoder.encode(new XteaCipher().encrypt(strVerInfo.getBytes(),
						"FEEDBACK_KEY_PLACEHOLDER".getBytes()));
			String cfrom = "";
			try {
				cfrom = URLEncoder.encode(encodeStr, "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent it = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(context.getString(R.string.feedback_url) + "&cfrom="
                            + cfrom));
			startActivity(it);
			new Thread(new AboutInputRunnable(this)).start();
		}
		else if (key.equals(getString(R.string.about_input_check_update_set_key))) {
			// 点击检查升级时若无网络连接，弹出提示框
			if (!CloudDictService.isNetworkConnected(context)) {
				// Without a network, only this message dialog is shown and no check threads start.
				QAlertDialog dialog = new QAlertDialog(
                        context,
                        context.getString(R.string.network_check_update_error_title),
                        context.getString(R.string.network_check_update_error_msg),
                        1);
				dialog.show();
			}
            else {
				ProgressDialog progress = new ProgressDialog(context);
				progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progress.setIcon(R.drawable.icon);
				progress.setTitle(context
                        .getString(R.string.version_check_title));
				progress.setMessage(context
                        .getString(R.string.version_check_message));
				progress.setButton(context.getString(R.string.cancel),
                        new UpdateCheckClickListener(this));
				progress.show();
                // The handler receives the spinner dialog as well as the fragment; the query runs
                // on its own thread and UpdateCheckTask runs on another.
                VersionCheckHandler handler = new VersionCheckHandler(this,
                        progress);
                QueryResultTask queryResultTask = new QueryResultTask(context,
                        handler, QueryResultTask.ERROR_FLAG);
                Thread thread = new Thread(queryResultTask);
                thread.start();
                (new Thread(new UpdateCheckTask(this))).start();
			}
		}
		else if (key.equals(getString(R.string.about_input_version_info_set_key))) {

            new QAlertDialog(getActivity(), getString(R.string.about),
                    getString(R.string.version_info_context,getString(R.integer.install_source)),
                    0).show();
        } else if(key.equals(getString(R.string.about_input_share_to_friend_key))){
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT,context.getString(R.string.about_input_share_to_friend_content));
            intent.setType("text/plain");
            // Lets the user pick any app that accepts plain text to send the share message.
            context.startActivity(Intent.createChooser(intent, "分享给好友"));
        }
		return false;
	}
}
