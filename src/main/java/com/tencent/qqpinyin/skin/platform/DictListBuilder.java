/*
 * Fills the owning ImeController's pendingList with the dictionaries the engine should load, after
 * copying the bundled special and category dictionary files. It then sends one empty Message to
 * the handler given at construction so that handler can drain the list. Entries are appended in a
 * fixed order: the PC user library, the enabled dictionary files, the usual sentence dictionary,
 * special candidates and web sites.
 */
package com.tencent.qqpinyin.skin.platform;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.dict.DictListManager;
import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.util.FileHelper;
import com.tencent.qqpinyin.server.IMEngineDef;

final class DictListBuilder
  implements Runnable
{
  final ImeController outer;
  final Handler handler;

  DictListBuilder(ImeController controller, Handler handler)
  {
    this.outer = controller;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    DictResourceLoader.getInstance(this.outer.service);
    DictResourceLoader.copySpecDicts();
    DictResourceLoader.getInstance(this.outer.service);
    DictResourceLoader.copyCategoryDicts();
    String[] enabledFiles = ConfigSettings.getInstance().getEnabledDictFiles();
    DictSource pcUserLib = new DictSource(this.outer);
    pcUserLib.dictData = FileHelper.readFileIntoRows(this.outer.service.getString(R.string.pc_user_lib_file));
    pcUserLib.dictType = IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_DICT_ID;
    this.outer.pendingList.add(pcUserLib);
    // Index 0 is never read as rows; it becomes a data-less update-dict marker, added only when
    // the file named by getCateLib1FileName exists. For example, three enabled files with that
    // file present give pcUserLib, the marker, files 1 and 2, then three more: seven entries.
    int i = 0;
    while (i < enabledFiles.length)
    {
      DictSource source = new DictSource(this.outer);
      if (i == 0)
      {
        DictListManager.getInstance(this.outer.service);
        if (FileHelper.isExistingFile(DictListManager.getCateLib1FileName()))
        {
          source.dictType = IMEngineDef.IM_BLOCK_TYPE_UPDATE_DICT_ID;
          this.outer.pendingList.add(source);
        }
      }
      else
      {
        source.dictType = IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_DICT_ID;
        source.dictData = FileHelper.readFileIntoRows(enabledFiles[i]);
        this.outer.pendingList.add(source);
      }
      i++;
    }
    DictSource usualCategory = new DictSource(this.outer);
    usualCategory.dictType = IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_SENTENCE_DICT_ID;
    usualCategory.dictData = DictResourceLoader.loadDictBytes(R.raw.cn_dic_cat_usual);
    this.outer.pendingList.add(usualCategory);
    DictSource specCand = new DictSource(this.outer);
    // Special candidates and web sites share this one type value.
    specCand.dictType = android.R.dimen.thumbnail_height;
    specCand.dictData = FileHelper.readFileIntoRows(this.outer.service.getString(R.string.py_spec_cand));
    this.outer.pendingList.add(specCand);
    DictSource webSites = new DictSource(this.outer);
    webSites.dictType = android.R.dimen.thumbnail_height;
    webSites.dictData = FileHelper.readFileIntoRows(this.outer.service.getString(R.string.web_site_dic));
    this.outer.pendingList.add(webSites);
    // The message carries no data; the receiving handler reads pendingList itself.
    Message message = new Message();
    this.handler.sendMessage(message);
  }
}
