/*
 * Holds a layout panel's header values. `bounds` is allocated up front so read can copy new bounds
 * into it.
 */
package com.tencent.qqpinyin.skin.keyboard;

import com.tencent.qqpinyin.skin.geometry.FloatRect;

public final class PanelInfo {
    public FloatRect bounds;

    public int param;

    public int version;

    public int childCount;

    public int layoutId;

    public int flags;

    public int type;

    public PanelInfo() {
        bounds = new FloatRect();
    }


}
