/*
 * Holds a growable array of item records fed in by event 1030 and shows them a page at a time in
 * the grid child that read finds, tracking the page with cursor and lastIndex. Every paging path
 * offers items to the grid host one by one with event 1020 until the host returns 0, with host
 * events such as 1021 or 1028 sent before a refill and 1022 after it. Event 1002 resolves a key
 * from the sender node and turns the page forward, back or on to the next page with wrap-around,
 * 1025 looks an item up by its label, and 1032 restarts from item 0. read must run before any
 * paging event, since every path goes through gridHost.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.dialog.KeyLookupResult;
import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.geometry.Point2;

public final class GridControl extends QSPanel {

    protected GridPanel gridHost;
    /**
     * Index the current page's scan starts from; key code 33 steps it back by one, and code 34
     * moves it forward until the page reaches past the old lastIndex.
     */
    protected int cursor;
    protected int scrollPos = 0;
    /**
     * Length of cells; it grows by 4 whenever an append finds it full, e.g. from 10 to 14 when the
     * eleventh item arrives.
     */
    protected int capacity = 10;
    protected ItemInfo[] cells = new ItemInfo[capacity];
    /**
     * Index last settled by a page fill, -1 before any item; the append path compares it with
     * itemCount - 1 to tell whether the page so far holds every item.
     */
    protected int lastIndex = -1;
    /**
     * Only cells[0..itemCount-1] hold items.
     */
    protected int itemCount;

    public GridControl(Node2 parent, ServiceLocator context) {
        super(parent, context);
    }

    /**
     * Event 1030 appends a copy of the ItemInfo passed in data and returns 1; any other event goes
     * to the superclass.
     */
    @Override
    public final int dispatchEvent(int sender, int event, int action, Object data) {
        int result;
        switch (event) {
            case 1030:
                if (this.capacity <= this.itemCount) {
                    this.capacity += 4;
                    ItemInfo[] expanded = new ItemInfo[this.capacity];
                    // Copies the old entries into the larger array; the slots past them stay null.
                    for (int i = 0; i < this.cells.length; ++i) {
                        expanded[i] = this.cells[i];
                    }
                    this.cells = expanded;
                }
                // Builds a new record owned by this control from the caller's textId, kind and
                // items; the caller's object itself is not stored.
                ItemInfo newItem = new ItemInfo(this);
                ItemInfo source = (ItemInfo) data;
                newItem.textId = source.textId;
                newItem.kind = source.kind;
                newItem.items = source.items;
                this.cells[this.itemCount] = newItem;
                // When the page already ends at the previous last item, the new item is offered to
                // the host at once, and a return of 1 extends lastIndex to it. E.g. with 3 items
                // shown (lastIndex 2), the fourth lands at index 3 and lastIndex becomes 3.
                int itemIndex = this.itemCount - 1;
                if (this.lastIndex == itemIndex) {
                    int rc = this.gridHost.dispatchEvent(0, 1020, 1, newItem);
                    if (rc == 1) {
                        this.lastIndex = this.itemCount;
                    }
                }
                // Counted only after the check above, which relies on itemCount still being the
                // new item's index.
                ++this.itemCount;
                result = 1;
                break;
            default:
                result = super.dispatchEvent(sender, event, action, data);
                break;
        }
        return result;
    }

    @Override
    public final int dispatch(int eventId, Object data1, Object data2) {
        switch (eventId) {
            case 1002:
                // The slot with mask bit 1 on the sender node holds the text id whose string is
                // loaded as a key; the result gives the key code and kind tested below.
                int textId = ((Node2) data1).getChildCount(1);
                String keyLabel = this.context.getResources().getStrings().getString(textId);
                KeyLookupResult keyType = this.context.getResourceLoader().loadResource(keyLabel);
                int keyCode = keyType.code;
                int keyKind = keyType.kind;
                int slotId = 0;
                // Any second argument that is not a Point2 must be an Integer; only slot 0, which
                // is also the Point2 case, is acted on.
                if (!(data2 instanceof Point2)) {
                    slotId = ((Integer) data2).intValue();
                }
                boolean allowed = slotId == 0;
                if (allowed && 1 == keyKind) {
                    if (34 == keyCode || 33 == keyCode) {
                        // There is nothing to do at either end: forward stops once lastIndex
                        // reaches the last item, and back stops once cursor is 0. Returning 1 also
                        // skips the superclass.
                        boolean rowOverflow = (34 == keyCode && this.lastIndex >= this.itemCount - 1) || (33 == keyCode && this.cursor == 0);
                        if (rowOverflow) return 1;
                        // The host gets 1028 once, before the whole refill below.
                        this.gridHost.dispatchEvent(0, 1028, 0, null);
                        int endIndex;
                        if (34 == keyCode) {
                            int stopIndex;
                            // Each pass moves cursor up by one and refills from it. stopIndex ends
                            // one past the item the host refused, or at itemCount, and passes
                            // repeat while it does not exceed the old lastIndex. E.g. with
                            // lastIndex 3 and the host first refusing index 4, stopIndex is 5, the
                            // loop ends and lastIndex becomes 4.
                            do {
                                ++this.cursor;
                                boolean continueScan = true;
                                for (stopIndex = this.cursor; stopIndex < this.itemCount && continueScan; ++stopIndex) {
                                    int rc = this.gridHost.dispatchEvent(0, 1020, 1, this.cells[stopIndex]);
                                    if (rc == 0) {
                                        continueScan = false;
                                    }
                                }
                            } while (stopIndex <= this.lastIndex);
                            this.lastIndex = stopIndex - 1;
                        } else {
                            // Going back steps cursor by a single item. endIndex is scanned
                            // forward from the new cursor, and the decrement below turns it into
                            // the refused index, or into itemCount - 1 when every item was taken.
                            --this.cursor;
                            endIndex = this.cursor;
                            boolean continueScan = true;
                            while (endIndex < this.itemCount && continueScan) {
                                int rc = this.gridHost.dispatchEvent(0, 1020, 1, this.cells[endIndex]);
                                if (rc == 0) {
                                    continueScan = false;
                                }
                                ++endIndex;
                            }
                            --endIndex;
                            this.lastIndex = endIndex;
                        }
                        // 1022 closes the refill; the break then passes 1002 on to the superclass
                        // as well.
                        this.gridHost.dispatchEvent(0, 1022, 0, null);
                        break;
                    }
                    // Code 55 restarts the page just after lastIndex, wrapping to 0 past the end,
                    // and fills it with wrap-around until the host returns 0. It then reports the
                    // cell at cursor to the listener as event 5001.
                    if (55 == keyCode) {
                        this.gridHost.dispatchEvent(0, 1021, 0, null);
                        this.cursor = ++this.lastIndex;
                        if (this.cursor == this.itemCount) {
                            this.cursor = 0;
                        }
                        int scanIndex = this.cursor;
                        boolean continueScan = true;
                        do {
                            if (scanIndex == this.itemCount) {
                                scanIndex = 0;
                            }
                            // The scan ends only on a 0 from the host, wrapping past the end as
                            // often as needed.
                            int rc = this.gridHost.dispatchEvent(0, 1020, 1, this.cells[scanIndex]);
                            if (rc == 0) {
                                // lastIndex becomes the item before the refused one; a refusal at
                                // index 0 after a wrap leaves it at -1.
                                this.lastIndex = scanIndex - 1;
                                continueScan = false;
                            }
                            ++scanIndex;
                        } while (continueScan);
                        this.gridHost.dispatchEvent(0, 1022, 0, null);
                        this.listener.dispatch(5001, this.cells[this.cursor].textId, 0);
                    }
                }
                break;
            case 1025:
                // Non-String data is passed straight to the host with 0, and the host's result is
                // returned.
                if (data1 == null || !(data1 instanceof String)) {
                    return this.gridHost.dispatch(1025, data1, 0);
                }
                String query = (String) data1;
                // matchIndex moves in step with searchIndex, so it ends as the first index whose
                // label equals query, or as itemCount when none does.
                int matchIndex = 0;
                int searchIndex = 0;
                while (searchIndex < this.itemCount) {
                    String label = this.context.getResources().getStrings().getString(this.cells[searchIndex].textId);
                    if (query.equals(label)) break;
                    ++matchIndex;
                    ++searchIndex;
                }
                boolean moveOn = true;
                // Re-offers items from cursor to the host. Only a refusal moves lastIndex, to the
                // item before it; otherwise lastIndex keeps its value.
                for (searchIndex = this.cursor; searchIndex != this.itemCount && moveOn; ++searchIndex) {
                    int rc = this.gridHost.dispatchEvent(0, 1020, 1, this.cells[searchIndex]);
                    if (rc == 0) {
                        this.lastIndex = searchIndex - 1;
                        moveOn = false;
                    }
                }
                // The host receives the match index, not the item, after the refill.
                return this.gridHost.dispatch(1025, null, matchIndex);
            case 1032:
                // 1032 rebuilds the first page: both indices go to 0, and the same wrap-around
                // fill as code 55 sets lastIndex.
                this.gridHost.dispatchEvent(0, 1021, 0, null);
                this.lastIndex = 0;
                this.cursor = 0;
                int rowScan = this.cursor;
                boolean continueRow = true;
                do {
                    if (rowScan == this.itemCount) {
                        rowScan = 0;
                    }
                    int rc = this.gridHost.dispatchEvent(0, 1020, 1, this.cells[rowScan]);
                    if (rc == 0) {
                        this.lastIndex = rowScan - 1;
                        continueRow = false;
                    }
                    ++rowScan;
                } while (continueRow);
                this.gridHost.dispatchEvent(0, 1022, 0, null);
            // 1032 falls through to here, so it returns 1 without reaching the superclass, as do
            // 1041 to 1045.
            case 1041:
            case 1042:
            case 1043:
            case 1044:
            case 1045:
                return 1;
            default:
                break;
        }
        return super.dispatch(eventId, data1, data2);
    }

    @Override
    public final int read(byte[] data, int length, int offset) {
        // Children exist only after the superclass read. Each child gets this control as its
        // handler, and a child whose getWidth value equals QS_CTRL_GRID becomes gridHost; if
        // several match, the last one wins.
        int readResult = super.read(data, length, offset);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            Node2 child = getChild(i);
            if (child != null) {
                if (child.getWidth() == ControlType.QS_CTRL_GRID.value) {
                    this.gridHost = (GridPanel) child;
                }
                child.setHandler(this);
            }
        }
        return readResult;
    }

    public final GridPanel getGrid() {
        return this.gridHost;
    }

    @Override
    public final void layout() {
        super.layout();
    }
}
