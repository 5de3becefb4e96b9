/*
 * Deletes a local skin once the user confirms. Its settings entry is removed, its data and both
 * background files are deleted, and its row is dropped; the list is then saved and reloaded, and
 * the preview closes.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.settings.SkinInfo;

import java.util.Map;

final class SkinLocalPreviewRemoveListener implements DialogInterface.OnClickListener
{

    final SkinLocalPreviewActivity activity;
    /**
     * config supplies the id for the settings entry, while position picks the list row whose file
     * paths are deleted.
     */
    final SkinInfo config;
    final int position;
    
    SkinLocalPreviewRemoveListener(SkinLocalPreviewActivity activity, SkinInfo config, int position)
    {
        this.activity = activity;
        this.config = config;
        this.position = position;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        // 配置文件中删除此皮肤的配置项
        activity.settingsManager.removeSkin(config.skinId);
        // 删除在文件系统中的冗余文件
        activity.localSkinManager.deleteSkinFile((String) ((Map<?, ?>) activity.skinList.get(position)).get("skin_data_path"));
        activity.localSkinManager.deleteSkinFile((String) ((Map<?, ?>) activity.skinList.get(position)).get("skin_port_bg_path"));
        activity.localSkinManager.deleteSkinFile((String) ((Map<?, ?>) activity.skinList.get(position)).get("skin_land_bg_path"));
        // Removed only after all three paths are read, since removal shifts every later row down
        // by one.
        activity.skinList.remove(position);
        // 保存更改后的数据
        activity.localSkinManager.save();
        activity.skinList = activity.localSkinManager.loadSkinList();
        activity.finish();
    }

}
