/*
 * Per-item grid data: kind, text string index, slot bindings and label, tied to an owning control.
 */
package com.tencent.qqpinyin.skin.control;

public class ItemInfo {
    final BaseControl owner;
    public int kind;
    public int textId;
    public ItemBinding[] items;
    public String label;

    public ItemInfo(BaseControl owner) {
        this.owner = owner;
    }
}
