package com.tencent.qqpinyin.skin.platform;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

/**
 * Sends an automatic update-check request built from the report cache under the "Auto_CheckUpdate"
 * tag.
 */
final class AutoUpdateRunnable
  implements Runnable
{
  final ImeController outer;

  AutoUpdateRunnable(ImeController paramImeController)
  {
    this.outer = paramImeController;
  }

  @Override
  public final void run()
  {
    ReportCache localReportCache = ReportCache.getInstance(this.outer.service.getApplicationContext());
    CloudDictService.getInstance(this.outer.service.getApplicationContext()).uploadStream(localReportCache.buildUploadStream("Auto_CheckUpdate"));
  }
}
