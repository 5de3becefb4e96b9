/*
 * Shows one category of symbols from the shared symbol source as pages in a child grid, and
 * selects the category from a toolbar with one entry per category name. read finds the grid, the
 * toolbar and the paging and lock buttons among the children, fills the toolbar and loads the
 * first category. dispatch handles symbol key presses, category switches and page moves.
 * reloadSymbols, appendSymbols and the previous-page branch all add items to the grid until it
 * rejects one. They share selectedIndex, indexHistory, lastIndex and the first/last-page flags,
 * which record where each page starts.
 */
package com.tencent.qqpinyin.skin.control;

import android.text.TextUtils;

import com.tencent.qqpinyin.dialog.KeyLookupResult;
import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SymbolSource;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.stat.ExpUseRecord;
import com.tencent.qqpinyin.stat.StatCollectorFactory;
import com.tencent.qqpinyin.stat.SymbolUsageStats;

import java.util.ArrayList;
import java.util.List;

public final class SymbolPanel extends QSPanel {
    /**
     * A committed symbol that exactly equals one of these two-character strings also sends event
     * 1013 with argument 37 after the text is sent.
     */
    private static final String[] PAIR_SYMBOLS = {"()", "（）", "<>", "《》", "{}", "｛｝", "[]", "【】", "\"\"", "“”", "''", "‘’"};
    /**
     * Static, so every SymbolPanel instance shares one current category index into SymbolSource,
     * and it keeps its value between instances; event 5000 resets it to 0 before matching.
     */
    private static int selectedIndex = 0;

    protected SkinControl pageUpButton;
    protected SkinControl pageDownButton;
    protected SkinControl lockButton;
    protected SkinControl unlockButton;
    protected GridPanel grid;
    protected GridControl toolbar;
    /**
     * Holds Integer symbol indexes that mark page boundaries: the index of the first symbol the
     * grid rejected, or the category's last index once it was accepted. Only the last entry is
     * read when paging forward; paging back drops the two newest entries.
     */
    protected List<Object> indexHistory = new ArrayList<Object>();
    /**
     * Highest symbol index whose text has been added to string table mode 4 since the last reload;
     * symbols at or below it are not added again.
     */
    private int lastIndex = 0;
    protected boolean isFirstPage = true;
    protected boolean isLastPage = true;

    /**
     * Becomes true only when the grid is passed to removeChild; after that, setSize resizes the
     * grid directly.
     */
    private boolean gridAttached = false;

    public SymbolPanel(Node2 parent, ServiceLocator context) {
        super(parent, context);
        type = ControlType.QS_CTRL_SYMBOL_PANEL.value;
    }

    /**
     * Rebuilds the grid for selectedIndex from symbol 0: it resets paging state, registers each
     * symbol's text in string mode 4, and adds items until the grid rejects one. If more remain,
     * it appends the next batch at once. Returns false, changing nothing, when the category is
     * empty.
     */
    private boolean reloadSymbols() {

        ItemInfo ii;
        ItemBinding ib;

        SymbolSource symbolSource = context.getSymbolSource();

        int symbolCount = symbolSource.getSymbolCount(selectedIndex);
        if (symbolCount == 0)
            return false;

        isFirstPage = true;
        isLastPage = true;
        if (pageUpButton != null)
            pageUpButton.onFocusChanged(false);
        if (pageDownButton != null)
            pageDownButton.onFocusChanged(false);
        lastIndex = 0;
        indexHistory.clear();

        // The grid gets event 1021 before any items are added; the previous-page branch of
        // dispatch does the same before its rebuild.
        grid.dispatchEvent(0, 1021, 0, null);

        // Mode 4 is set before the loop because every addString call below passes the same mode.
        context.getResources().getStrings().clearStrings(4);

        for (int i = 0; i < symbolCount; i++) {
            ii = new ItemInfo(this);
            // Symbols with zero length or null text get no grid item and no string id.
            if (symbolSource.getSymbolLength(selectedIndex, i) == 0)
                continue;
            String tempSymbol = symbolSource.getSymbol(selectedIndex, i);
            if (tempSymbol == null) {
                continue;
            }
            int symbolIndex = context.getResources().getStrings().addString(tempSymbol, 4);
            ii.textId = symbolIndex;
            ii.kind = 1;
            ii.items = new ItemBinding[ii.kind];
            ii.items[0] = new ItemBinding(this);
            ib = ii.items[0];
            ib.mask = 3;
            ib.value = symbolIndex;
            // A result of 0 means the grid took no more items. Symbol i becomes the start of the
            // next page, for example 12 if items 0 to 11 fit, so history becomes [12] and
            // lastIndex 12.
            if (grid.dispatchEvent(0, 1020, 1, ii) == 0) {
                isLastPage = false;
                indexHistory.add(i);
                lastIndex = i;
                break;
            } else {
                if (i == symbolCount - 1) {
                    isLastPage = true;
                    indexHistory.add(i);
                }
            }
        }

        // When the first page is not the last, the following batch is added at once, starting from
        // the rejected symbol, and the page-down button gets focus.
        if (!isLastPage) {
            appendSymbols();
            if (pageDownButton != null)
                pageDownButton.onFocusChanged(true);
        }

        grid.dispatchEvent(0, 1023, 0, 0);
        isAnimating();
        return true;
    }

    ;

    /**
     * Adds the next batch of symbols to the grid, starting at the newest boundary in indexHistory,
     * and pushes the next boundary when the grid fills. Calling it when indexHistory is empty
     * fails in get, so it runs only after a fill recorded a boundary.
     */
    private boolean appendSymbols() {
        SymbolSource symbolSource = context.getSymbolSource();

        int symbolCount = symbolSource.getSymbolCount(selectedIndex);
        if (symbolCount == 0)
            return false;

        isFirstPage = false;

        // The start is the symbol the grid last rejected, so that symbol is tried again first and
        // is not skipped.
        int start = (Integer) indexHistory.get(indexHistory.size() - 1);

        grid.dispatchEvent(0, 1026, 1, 3);
        for (int i = start; i < symbolCount; i++) {
            ItemInfo ii = new ItemInfo(this);
            int symbolIndex;
            // Symbols already registered by an earlier fill are referenced as i + 30000 rather
            // than added to the string table again. Later ones are added, and lastIndex advances
            // to them.
            if (i <= lastIndex) {
                symbolIndex = i + 30000;
            } else {
                lastIndex = i;
                String tempSymbol = symbolSource.getSymbol(selectedIndex, i);
                if (tempSymbol == null) {
                    continue;
                }
                symbolIndex = context.getResources().getStrings().addString(tempSymbol, 4);
            }
            ii.textId = symbolIndex;
            ii.kind = 1;
            ii.items = new ItemBinding[ii.kind];
            ii.items[0] = new ItemBinding(this);
            ItemBinding ib = ii.items[0];
            ib.mask = 3;
            ib.value = symbolIndex;
            // Same stop rule as in reloadSymbols: continuing the example, rejecting symbol 25
            // makes indexHistory [12, 25].
            if (grid.dispatchEvent(0, 1020, 1, ii) == 0) {
                isLastPage = false;
                indexHistory.add(i);
                break;
            } else {
                if (i == symbolCount - 1) {
                    isLastPage = true;
                    indexHistory.add(i);
                }
            }
        }

        grid.dispatchEvent(0, 1023, 0, 0);
        return true;
    }

    ;

    @Override
    public final int dispatchEvent(int controlId, int eventType, int argc, Object argv) {
        return super.dispatchEvent(controlId, eventType, argc, argv);
    }

    @Override
    public final int dispatch(int eventId, Object param1, Object param2) {
        int ret = 0;
        String text = null;
        switch (eventId) {
            case -1:
                if (lockButton != null)
                    lockButton.setSelected(false);
                if (unlockButton != null)
                    unlockButton.setSelected(true);
                return 1;

            case 1000:
                return 1;

            case 1001:
                return 1;
            case 1002:// 符号键

                Node2 node = (Node2) param1;
                if (node instanceof ButtonControl2) {
                    ButtonControl2 item = (ButtonControl2) node;
                    // Text ids of 30000 or more mark symbol items in the grid; other keys fall
                    // through to the key-name lookup below.
                    if (item.getTextIndex() >= 30000) {
                        // 单个符号键
                        text = context.getResources().getStrings().getString(item.getTextIndex());
                        if (text != null && text.length() > 0) {
                            // Only category 3 records each committed symbol, with a use count of
                            // 1, in collector 1007.
                            if (selectedIndex == 3) {
                                // 统计用户使用情况
                                ExpUseRecord expRecord = new ExpUseRecord();
                                expRecord.expName = text;
                                expRecord.useCount = 1;
                                StatCollectorFactory.getInstance(context.getContext()).getCollector((short) 1007)
                                        .setExtra(expRecord);
                            }
                            super.dispatch(1012, text, 0);

                            if (context.getSymbolSource() != null && !TextUtils.isEmpty(text)) {
                                SymbolUsageStats.getInstance(context.getContext()).setExtra(text);
                            }

                            boolean isPair = false;
                            if (text != null && text.length() == 2) {
                                for (String pair :
                                        PAIR_SYMBOLS) {
                                    if (text.equals(pair)) {
                                        isPair = true;
                                        break;
                                    }
                                }
                            }
                            if (isPair) {
                                // 成对标点
                                super.dispatch(1013, Integer.valueOf(37), 0);
                            }

                            // While the unlock button is visible, every committed symbol is
                            // followed by event 1013 with argument 57.
                            if (unlockButton != null && unlockButton.isVisible()) {
                                super.dispatch(1013, Integer.valueOf(57), 0);
                            }
                            ret = 1;
                        }
                        // Returning here means a symbol key with empty text yields 0 without
                        // reaching super.dispatch.
                        return ret;
                    }
                }

                // For a key that is not a symbol, the value from getChildCount(1) is used as its
                // string id; that string serves both as the key name for the resource lookup and
                // as the category name to match.
                int textIndex = node.getChildCount(1);

                text = context.getResources().getStrings().getString(textIndex);
                String key = context.getResources().getStrings().getString(textIndex);

                // 通过键名找到对应事件和状态
                KeyLookupResult kr = context.getResourceLoader().loadResource(key);
                int type = kr.code;
                int kind = kr.kind;

                // Types 254 and 255 only swap the lock and unlock selection and then continue to
                // category matching; only 34 and 33 return early.
                if (1 == kind) {

                    // Types 34 (next) and 33 (previous) scroll the symbol grid (input-view flag 256) and
                    // return, skipping category matching.
                    if (34 == type || 33 == type) {
                        if (34 == type)
                            context.getInputView().scrollForward(256);
                        else
                            context.getInputView().scrollBackward(256);
                        isAnimating();
                        return 1;
                    } else if (254 == type) {
                        if (lockButton != null)
                            lockButton.setSelected(false);
                        if (unlockButton != null)
                            unlockButton.setSelected(true);
                        isAnimating();
                    } else if (255 == type) {
                        if (lockButton != null)
                            lockButton.setSelected(true);
                        if (unlockButton != null)
                            unlockButton.setSelected(false);
                        isAnimating();
                    }
                } else if (2 == kind) {

                    // For kind 2, type 3, the lock button is unselected only if visible and the
                    // unlock button selected only if hidden, and the result of event 1013 with 57
                    // is returned.
                    if (3 == type) {
                        if (lockButton != null && lockButton.isVisible())
                            lockButton.setSelected(false);
                        if (unlockButton != null && !unlockButton.isVisible())
                            unlockButton.setSelected(true);
                        return super.dispatch(1013, Integer.valueOf(57), 0);
                    }
                }
                // 按分类名切换符号分类
                int count = context.getSymbolSource().getCategoryCount();
                for (int i = 0; i < count; i++) {
                    String categName = context.getSymbolSource().getCategoryName(i);
                    if (text.equals(categName)) {
                        selectedIndex = i;
                        if (toolbar != null) {
                            toolbar.dispatch(1025, param1, param2);
                        }
                        // The reload runs between scrolling the symbol grid to the top and re-measuring it.
                        context.getInputView().setWidth(256);
                        // 重新绘制符号
                        reloadSymbols();
                        context.getInputView().setHeight(256);
                        ret = 1;
                        break;
                    }
                }

                break;
            case 5000:
                // Without a String argument the panel falls back to category 0 and sends 1032 to
                // the toolbar; a name that matches no category also leaves category 0.
                selectedIndex = 0;
                if (param1 != null && param1 instanceof String) {

                    int categoryCount = context.getSymbolSource().getCategoryCount();
                    for (int i = 0; i < categoryCount; i++) {
                        String categName = context.getSymbolSource().getCategoryName(i);
                        if (((String) param1).equals(categName)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                } else if (toolbar != null) {
                    toolbar.dispatch(1032, 0, 0);
                }
                reloadSymbols();
                toolbar.dispatch(1025, param1, 0);
                ret = 1;
                break;

            case 5001:

                // ret is 1 even when the argument is not an Integer, so this event never reaches
                // super.dispatch. An id that matches no category keeps the previous category.
                ret = 1;
                if (param1 == null || !(param1 instanceof Integer))
                    break;
                int index = ((Integer) param1).intValue();
                text = context.getResources().getStrings().getString(index);
                int cc = context.getSymbolSource().getCategoryCount();
                for (int i = 0; i < cc; i++) {
                    String categName = context.getSymbolSource().getCategoryName(i);
                    if (text.equals(categName)) {
                        selectedIndex = i;
                        break;
                    }
                }
                reloadSymbols();
                toolbar.dispatch(1025, null, 0);
                break;
            case 1041:
                // 下一页
                if (pageUpButton != null) {
                    pageUpButton.onFocusChanged(true);
                }

                // On the last page, only focus changes and nothing is appended.
                if (isLastPage) {

                    if (pageDownButton != null) {
                        pageDownButton.onFocusChanged(false);
                    }

                    isAnimating();
                    return 1;
                }

                // The next batch is appended after the current items, then the input view's height
                // is set with flag 256.
                appendSymbols();
                isAnimating();
                context.getInputView().setHeight(256);

                return 1;
            case 1042:
                // 上一页
                if (isFirstPage) {

                    if (pageDownButton != null) {
                        pageDownButton.onFocusChanged(false);
                    }

                    return 1;
                }

                // An empty category leaves both page flags as they are.
                int symbolCount = context.getSymbolSource().getSymbolCount(selectedIndex);
                if (symbolCount == 0) {
                    isAnimating();
                    return 1;
                }

                isLastPage = false;

                if (pageUpButton != null) {
                    pageUpButton.onFocusChanged(true);
                }

                grid.dispatchEvent(0, 1021, 0, null);

                isFirstPage = true;
                if (pageUpButton != null)
                    pageUpButton.onFocusChanged(false);

                int start;
                // Rebuilds the previous page from its boundary. For example, history [12, 25, 38]
                // drops 38 and 25 and restarts at 12 as a middle page. With two or fewer entries,
                // history is cleared and the page rebuilt from symbol 0 as the first page.
                if (indexHistory.size() > 2) {
                    indexHistory.remove(indexHistory.size() - 1);
                    indexHistory.remove(indexHistory.size() - 1);
                    start = (Integer) indexHistory.get(indexHistory.size() - 1);
                    isFirstPage = false;

                    if (pageUpButton != null) {
                        pageUpButton.onFocusChanged(true);
                    }

                } else {
                    indexHistory.clear();
                    start = 0;
                }
                for (int i = start; i < symbolCount; i++) {
                    ItemInfo ii = new ItemInfo(this);
                    // Every id here is i + 30000, with no new strings added to the table.
                    int symbolIndex = i + 30000;
                    ii.textId = symbolIndex;
                    ii.kind = 1;
                    ii.items = new ItemBinding[ii.kind];
                    ii.items[0] = new ItemBinding(this);
                    ItemBinding ib = ii.items[0];
                    ib.mask = 3;
                    ib.value = symbolIndex;
                    if (grid.dispatchEvent(0, 1020, 1, ii) == 0) {
                        isLastPage = false;
                        if (pageDownButton != null)
                            pageDownButton.onFocusChanged(true);
                        indexHistory.add(i);
                        break;
                    } else {
                        if (i == symbolCount - 1) {
                            isLastPage = true;
                            indexHistory.add(i);
                        }
                    }
                }

                grid.dispatchEvent(0, 1023, 0, 0);

                isAnimating();
                return 1;
            // 1043, 1044 and 1045 only set the focus of the page buttons: 1043 up only, 1044 down
            // only, 1045 both.
            case 1043:

                if (pageDownButton != null)
                    pageDownButton.onFocusChanged(false);
                if (pageUpButton != null)
                    pageUpButton.onFocusChanged(true);


                isAnimating();
                return 1;
            case 1044:

                if (pageUpButton != null)
                    pageUpButton.onFocusChanged(false);
                if (pageDownButton != null)
                    pageDownButton.onFocusChanged(true);

                isAnimating();
                return 1;

            case 1045:

                if (pageUpButton != null)
                    pageUpButton.onFocusChanged(true);
                if (pageDownButton != null)
                    pageDownButton.onFocusChanged(true);

                isAnimating();
                return 1;

        }

        // Cases that break with ret still 0 (an unmatched key press) are handled by the
        // superclass.
        if (ret == 0) {
            ret = super.dispatch(eventId, param1, param2);
        }
        return ret;
    }

    @Override
    public final int read(byte[] buf, int offset, int len) {
        int bytesRead = super.read(buf, offset, len);

        int i, count = getChildCount();
        for (i = 0; i < count; i++) {
            Node2 node = getChild(i);
            if (node == null)
                continue;
            // getWidth reports a control's type code, as TabletPanel's override shows, so it is
            // compared with the grid and toolbar type values.
            int type = node.getWidth();
            if (type == ControlType.QS_CTRL_GRID.value) {
                grid = (GridPanel) node;
            } else if (type == ControlType.QS_CTRL_TOOLBAR.value) {
                toolbar = (GridControl) node;
            }
            // Every child, whatever its role, sends its events to this panel.
            node.setHandler(this);

            int stateId = node.getState();
            String sta = context.getResources().getStrings().getString(stateId);
            if (sta == null)
                continue;
            // Either pair of state names sets the lock and unlock buttons; lock starts unselected
            // and unlock selected, as event -1 also sets them.
            if ("btn_expendCand_pageup".equals(sta)) {
                pageUpButton = (SkinControl) node;
            } else if ("btn_expend_pagedown".equals(sta)) {
                pageDownButton = (SkinControl) node;
            } else if ("symbol_btn_lock_id".equals(sta)) {
                lockButton = (SkinControl) node;
                lockButton.setSelected(false);
            } else if ("symbol_btn_unlock_id".equals(sta)) {
                unlockButton = (SkinControl) node;
                unlockButton.setSelected(true);
            } else if ("s_lockKb".equals(sta)) {
                lockButton = (SkinControl) node;
                lockButton.setSelected(false);
            } else if ("s_unlockKb".equals(sta)) {
                unlockButton = (SkinControl) node;
                unlockButton.setSelected(true);
            }
        }

        SymbolSource symbolSource = context.getSymbolSource();

        ItemInfo ii;
        ItemBinding ib;
        // Adds one toolbar item per category with a non-empty name, using the string id found for
        // the name rather than adding a new string.
        count = symbolSource.getCategoryCount();
        for (i = 0; i < count; i++) {
            ii = new ItemInfo(this);

            if (symbolSource.getCategoryNameLength(i) == 0)
                continue;
            int symbolIndex = context.getResources().getStrings().getStringId(symbolSource.getCategoryName(i));
            ii.textId = symbolIndex;
            ii.kind = 1;
            ii.items = new ItemBinding[ii.kind];
            for (int j = 0; j < ii.kind; j++) {
                ii.items[j] = new ItemBinding(this);
            }
            ib = ii.items[0];
            ib.mask = 3;
            ib.value = symbolIndex;
            toolbar.dispatchEvent(0, 1030, 0, ii);
        }

        toolbar.dispatch(1025, null, 0);
        toolbar.dispatchEvent(0, 1031, 0, 0);

        // Symbols load only after the grid and toolbar fields are set by the loop above, since
        // reloadSymbols dispatches to the grid.
        reloadSymbols();

        Node2 cycleButton = findChild("\\key_pagecycle", 1);
        if (cycleButton != null)
            cycleButton.setSelected(false);

        return bytesRead;
    }

    @Override
    public final void setSize(float w, float h) {
        super.setSize(w, h);

        if (gridAttached) {
            grid.setSize(w, h);
        }
    }

    @Override
    public final void removeChild(Node2 node) {
        super.removeChild(node);
        if (node == grid) {
            gridAttached = true;
        }
    }

    @Override
    public final void attachPainter(FloatRect bounds, Painter painter) {
        // The panel's own bounds are passed up in place of the bounds argument.
        super.attachPainter(this.bounds, painter);
    }

    public final GridPanel getGrid() {
        return grid;
    }

    @Override
    public final void layout() {
        super.layout();
    }

    public final GridControl getToolbar2() {
        return toolbar;
    }

}
