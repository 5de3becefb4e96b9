package com.tencent.qqpinyin.skin.keyboard;

/**
 * One entry of InputSchemeTables.schemeConfigs: the region and mode bits and the type code of a
 * keyboard, and the names of the candidate panels it uses. LayoutPanel.getChildAt returns the names
 * by SkinTypeRegistry's type code: 0 name (singlecand1), 1 summary (singlecand2), 3 shortcut
 * (singlecand4), 4 tag (multicand1), 5 title (multicand2).
 */
public final class KeyboardLayoutConfig {
    public int flags;
    public int type;
    public String name;
    public String summary;
    public String shortcut;
    public String tag;
    public String title;

    public KeyboardLayoutConfig(int flags, int type, String name, String summary, String tag,
            String title, String shortcut) {
        this.flags = flags;
        this.type = type;
        this.name = name;
        this.summary = summary;
        this.tag = tag;
        this.title = title;
        this.shortcut = shortcut;
    }

    /** The panel name for a type code as listed above; null for any other code. */
    public String getPanelName(int type) {
        switch (type) {
            case 0:
                return name;
            case 1:
                return summary;
            case 3:
                return shortcut;
            case 4:
                return tag;
            case 5:
                return title;
            default:
                return null;
        }
    }
}
