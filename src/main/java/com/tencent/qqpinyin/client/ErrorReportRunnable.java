package com.tencent.qqpinyin.client;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

/**
 * Uploads the cached reports, with the voice error just queued, through the cloud dictionary
 * service.
 */
final class ErrorReportRunnable implements Runnable {
	final VoiceRecognizerPopup popup;
	final ReportCache info;

	ErrorReportRunnable(VoiceRecognizerPopup popup, ReportCache reportCache) {
		this.popup = popup;
		this.info = reportCache;
	}

	@Override
	public final void run() {
		CloudDictService.getInstance(this.popup.context.getApplicationContext())
				.uploadStream(this.info.buildUploadStream("Report_VoiceError"));
	}
}
