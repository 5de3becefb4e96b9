/*
 * Runnable that uploads everything the ReportCache holds as a "Report_FunctionAccount" stream
 * through CloudDictService.
 */
package com.tencent.qqpinyin.stat;

import com.tencent.qqpinyin.cloud.CloudDictService;

final class ReportTask implements Runnable {
    final FunctionReporter owner;
    final ReportCache sender;

    ReportTask(FunctionReporter owner, ReportCache sender) {
        this.owner = owner;
        this.sender = sender;
    }

    @Override
    public final void run() {
        // Reads FunctionReporter's static Context, so FunctionReporter.getInstance must have run
        // first.
        CloudDictService.getInstance(FunctionReporter.context.getApplicationContext())
        		.uploadStream(sender.buildUploadStream("Report_FunctionAccount"));
    }
}
