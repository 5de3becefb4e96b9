/*
 * Item data that adds an id, which DualGridControl uses as the corner text's string index.
 */
package com.tencent.qqpinyin.skin.control;

public final class ExtendedItemInfo extends ItemInfo {
    final BaseControl owner2;
    public int id;

    public ExtendedItemInfo(BaseControl owner) {
        super(owner);
        this.owner2 = owner;
    }
}
