package com.tencent.qqpinyin.skin.platform;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.dict.DictListManager;
import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.util.FileHelper;

/**
 * Collects every dictionary source into the pending list, then signals the handler to register
 * them.
 */
final class DictListBuilder
  implements Runnable
{
  final ImeController outer;
  final Handler handler;

  DictListBuilder(ImeController paramImeController, Handler paramHandler)
  {
    this.outer = paramImeController;
    this.handler = paramHandler;
  }

  @Override
  public final void run()
  {
    DictResourceLoader.getInstance(this.outer.service);
    // The spec and category dictionaries are copied before any of their files are read or checked
    // below.
    DictResourceLoader.copySpecDicts();
    DictResourceLoader.getInstance(this.outer.service);
    DictResourceLoader.copyCategoryDicts();
    String[] arrayOfString = ConfigSettings.getInstance().getEnabledDictFiles();
    DictSource localDictSource1 = new DictSource(this.outer);
    // The PC user library is always queued first.
    localDictSource1.dictData = FileHelper.readFileIntoRows(this.outer.service.getString(R.string.pc_user_lib_file));
    localDictSource1.dictType = android.R.style.Animation_Activity;
    this.outer.pendingList.add(localDictSource1);
    int i = 0;
    while (i < arrayOfString.length)
    {
      DictSource localDictSource2 = new DictSource(this.outer);
      // Index 0 of the enabled list is never read as rows. Its slot is queued as a data-less
      // category entry, and only if the category lib file exists.
      if (i == 0)
      {
        DictListManager.getInstance(this.outer.service);
        if (FileHelper.isExistingFile(DictListManager.getCateLib1FileName()))
        {
          localDictSource2.dictType = android.R.color.primary_text_dark;
          this.outer.pendingList.add(localDictSource2);
        }
      }
      else
      {
        // Every later enabled file is read row by row. An empty enabled list adds nothing here.
        localDictSource2.dictType = android.R.style.Animation_Activity;
        localDictSource2.dictData = FileHelper.readFileIntoRows(arrayOfString[i]);
        this.outer.pendingList.add(localDictSource2);
      }
      i++;
    }
    DictSource localDictSource3 = new DictSource(this.outer);
    localDictSource3.dictType = android.R.style.Animation_Dialog;
    DictResourceLoader localDictResourceLoader = this.outer.dataManager;
    // The usual-category dictionary comes from a raw resource, not a file.
    localDictSource3.dictData = DictResourceLoader.loadDictBytes(R.raw.cn_dic_cat_usual);
    this.outer.pendingList.add(localDictSource3);
    DictSource localDictSource4 = new DictSource(this.outer);
    // The spec candidate list and the web site list share one type tag.
    localDictSource4.dictType = android.R.dimen.thumbnail_height;
    localDictSource4.dictData = FileHelper.readFileIntoRows(this.outer.service.getString(R.string.py_spec_cand));
    this.outer.pendingList.add(localDictSource4);
    DictSource localDictSource5 = new DictSource(this.outer);
    localDictSource5.dictType = android.R.dimen.thumbnail_height;
    localDictSource5.dictData = FileHelper.readFileIntoRows(this.outer.service.getString(R.string.web_site_dic));
    this.outer.pendingList.add(localDictSource5);
    Message localMessage = new Message();
    // The message is sent last, so the handler sees the complete list.
    this.handler.sendMessage(localMessage);
  }
}
