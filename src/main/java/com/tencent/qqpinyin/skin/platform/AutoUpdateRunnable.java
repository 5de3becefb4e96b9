/*
 * Builds a report upload stream tagged "Auto_CheckUpdate" from the application's ReportCache and
 * hands it to the CloudDictService singleton for upload each time it runs.
 */
package com.tencent.qqpinyin.skin.platform;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

final class AutoUpdateRunnable
  implements Runnable
{
  final ImeController outer;

  AutoUpdateRunnable(ImeController controller)
  {
    this.outer = controller;
  }

  @Override
  public final void run()
  {
    ReportCache reportCache = ReportCache.getInstance(this.outer.service.getApplicationContext());
    CloudDictService.getInstance(this.outer.service.getApplicationContext()).uploadStream(reportCache.buildUploadStream("Auto_CheckUpdate"));
  }
}
