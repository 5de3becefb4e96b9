package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.Node2;

/**
 * One slot of a control: a mask that says what the slot holds (1 the command/label string,
 * 3 a candidate or symbol index, 15 a committed string, 16/256/4096/65536 balloon texts) and its
 * value. SkinControl.getChildCount(m) returns the value of the first slot whose mask has a bit of m.
 */
public final class ItemBinding {
    public Node2 owner;
    public int mask;
    public int value;

    public ItemBinding(Node2 owner) {
        this.owner = owner;
    }
}
