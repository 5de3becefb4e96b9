/*
 * Hands every queued DictSource in the owning ImeController's pendingList to the IMProxy engine in
 * list order. It then empties the list so a later build starts fresh; the message contents are
 * ignored.
 */
package com.tencent.qqpinyin.skin.platform;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.dict.DictListManager;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.server.IMEngineDef;

final class DictQueueHandler extends Handler
{
  final ImeController outer;

  DictQueueHandler(ImeController controller) { this.outer = controller; }

  @Override
  public final void handleMessage(Message msg)
  {
    IMProxy proxy = IMProxy.GetInstance();
    for (int i = 0; i < this.outer.pendingList.size(); i++)
    {
      // Update-dict entries carry no rows, so the engine is given the getCateLib1FileName path
      // instead.
      if (((DictSource)this.outer.pendingList.get(i)).dictType == IMEngineDef.IM_BLOCK_TYPE_UPDATE_DICT_ID)
      {
        DictListManager.getInstance(this.outer.service);
        proxy.IMAddUpdateDict(DictListManager.getCateLib1FileName(), IMEngineDef.IM_BLOCK_TYPE_UPDATE_DICT_ID);
        continue;
      }
      proxy.IMAddDict(((DictSource)this.outer.pendingList.get(i)).dictData, ((DictSource)this.outer.pendingList.get(i)).dictType);
    }
    this.outer.pendingList.clear();
  }
}
