package com.tencent.qqpinyin.skin.keyboard;

import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinItem;

/**
 * The keyboard in use while a hardware keyboard types: it has no panels and draws nothing. The
 * controller fills its PanelInfo (flags = region bits | mode, type = input type); the candidate
 * panel names then come from the InputSchemeTables entry those give, as in LayoutPanel.
 */
public final class DefaultKeyboard extends SkinItem {
    private final PanelInfo info = new PanelInfo();

    public DefaultKeyboard(ServiceLocator host) {
        this.context = host;
    }

    @Override
    public int getType() {
        return info.type;
    }

    @Override
    public int getPriority() {
        return info.flags;
    }

    @Override
    public String getChildAt(int index) {
        String name = (String) InputSchemeTables.modeNames.get(Integer.valueOf(info.flags & 0xffff)) + "_"
                + InputSchemeTables.regionNames.get(Integer.valueOf(info.flags & 0xf0000)) + "_"
                + InputSchemeTables.typeNames.get(Integer.valueOf(info.type));
        KeyboardLayoutConfig config = (KeyboardLayoutConfig) InputSchemeTables.schemeConfigs.get(name);
        return config == null ? null : config.getPanelName(index);
    }

    @Override
    public PanelInfo getInfo() {
        return info;
    }

    @Override
    public Node2 getRootNode() {
        return null;
    }
}
