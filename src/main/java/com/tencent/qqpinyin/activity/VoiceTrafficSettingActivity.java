/*
 * Shows voice recognition traffic as preference summaries and lets the user reset it.
 * refreshSummaries reads the counters from a VoiceRecognizer2 and formats byte counts with
 * formatBytes. It enables the clear preference only when some traffic has been recorded. Clicking
 * that preference clears the counters at once if the stored clear-confirmed setting is true.
 * Otherwise it shows a confirmation dialog whose positive button goes to
 * VoiceTrafficConfirmListener.
 */
package com.tencent.qqpinyin.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.voicerecoapi.VoiceRecognizer2;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class VoiceTrafficSettingActivity extends PreferenceActivity
implements Preference.OnPreferenceClickListener {
	
	VoiceRecognizer2 trafficMeter;		//流量统计器
	ConfigSettings settings;			//QQ拼音配置类
	
	
	private Preference lastSetPref;
	private Preference totalSetPref;
	private Preference clearPref;
	
	boolean clearConfirmed;		//是否确认清零使用过的累计流量
	CheckBox clearCheckBox; 	//清零确认对话框中选择框
	private View clearDialogView;	//清零确认对话框view
	
	private AlertDialog clearDialog;  //清零确认对话框
	
	/**
	 * Groups thousands with commas and keeps up to two decimals.
	 */
	private static NumberFormat numberFormat = new DecimalFormat("##,###.##");
	
	/**
	 * 
	 * @param bytes 流量字节数
	 * @return 转化为M或K的流量字串
	 */
	private static String formatBytes(long bytes) {
		// Zero and negative counts print as 0 KB, and only counts above 1048576 switch to MB. For
		// example, 1536 gives 1.5 KB, exactly 1048576 gives 1,024 KB, and 3145728 gives 3 MB.
		if (bytes <= 0) {
			return "0 KB";
		} else if (bytes > (1024 * 1024)) {
			return numberFormat.format((double) bytes / (1024 * 1024)) + " MB";
		} else {
			return numberFormat.format((double) bytes / 1024) + " KB";
		}
	}
	
	/**
	 * 刷新各流量项显示值
	 */
	final void refreshSummaries()
	{
		lastSetPref.setSummary(getString(R.string.voice_traffic_last_set_summary, formatBytes(this.trafficMeter
		        .getLatestDownloadFlow() + this.trafficMeter.getLatestUploadFlow())));
        // Total traffic is split into mobile traffic and the remainder (total minus mobile) for
        // the two placeholders of the total summary.
        long mobileDownload = this.trafficMeter.getMobileDownloadFlow();
        long mobileUpload = this.trafficMeter.getMobileUploadFlow();
        long totalDownload = this.trafficMeter.getTotalDownloadFlow();
        long totalUpload = this.trafficMeter.getTotalUploadFlow();
        long totalFlow = totalDownload + totalUpload;
        this.totalSetPref.setSummary(getString(R.string.voice_traffic_total_set_summary, formatBytes(mobileDownload + mobileUpload), formatBytes(totalFlow - mobileDownload
                - mobileUpload)));
        
        // With no traffic recorded there is nothing to clear.
        if (totalFlow <= 0) {
            this.clearPref.setEnabled(false);
        } else {
            this.clearPref.setEnabled(true);
        }
       
	}
	
	/**
	 * Clears the given activity's counters without refreshing its summaries.
	 */
	static void clearTrafficData(VoiceTrafficSettingActivity activity) {
		activity.trafficMeter.clearFlowStats();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);
		
        addPreferencesFromResource(R.xml.voicetraffic);
        
        trafficMeter = new VoiceRecognizer2(this);
        this.settings = ConfigSettings.getInstance();
        
        LayoutInflater inflater = LayoutInflater.from(this);
        clearDialogView = inflater.inflate(R.layout.voice_traffic_clear_dialog, null);
        clearCheckBox  = (CheckBox)clearDialogView.findViewById(R.id.voice_traffic_clear_dialog_ck);
        
        lastSetPref = this.findPreference(getString(R.string.voice_traffic_last_set_key));
        totalSetPref = this.findPreference(getString(R.string.voice_traffic_total_set_key));
        clearPref = this.findPreference(getString(R.string.voice_traffic_clear_set_key));
        clearPref.setOnPreferenceClickListener(this);
        // Needs the three preferences found above; findPreference returns null for a key the XML
        // lacks.
        refreshSummaries();
        
        // When true, later clicks on the clear preference skip the dialog.
        this.clearConfirmed = settings.getVoiceTrafficClear();
	}
	
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals(getString(R.string.voice_traffic_clear_set_key))) {
			if (clearConfirmed) {
				if (null != this.trafficMeter) {
					this.trafficMeter.clearFlowStats();
					refreshSummaries();
				}
			} else {
				// The dialog is built once and reused, together with the view inflated in
				// onCreate.
				if (null == this.clearDialog) {
					this.clearDialog = new QAlertDialog(this).setTitle(
							R.string.voice_traffic_clear_dialog_title)
							.setPositiveButton(
									R.string.voice_traffic_clear_dialog_btn_sure,
									new VoiceTrafficConfirmListener(this))
							.setNegativeButton(
									R.string.voice_traffic_clear_dialog_btn_cancel,
									null).setView(clearDialogView).create();
				}
				// Avoids showing the same dialog twice on repeated clicks.
				if (!this.clearDialog.isShowing()) {
					this.clearDialog.show();
				}
			}
		}
	        // Returning true marks the click as handled.
	        return true;
	}
}
