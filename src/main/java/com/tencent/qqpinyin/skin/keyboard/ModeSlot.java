/*
 * Entry in a ModeSlotTable holding mode, value, listener and data; mode 0 marks it free.
 */
package com.tencent.qqpinyin.skin.keyboard;

import com.tencent.qqpinyin.skin.api.Node2;

public final class ModeSlot {

    int mode;
    int value;
    Node2 listener;
    Object data;

    final ModeSlotTable owner;

    public ModeSlot(ModeSlotTable owner) {
        this.owner = owner;
    }
}
