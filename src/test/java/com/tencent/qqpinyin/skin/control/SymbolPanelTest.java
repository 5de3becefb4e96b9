package com.tencent.qqpinyin.skin.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.skin.BuiltinSkinFixture;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The symbol keyboard of the built-in skin: its SymbolPanel fills the grid from the symbol source, and a
 * tapped symbol is sent on for commit (1012 with the symbol's text).
 */
@RunWith(AppTestRunner.class)
public class SymbolPanelTest {

    @Test
    public void tappedSymbolIsSentForCommit() throws Exception {
        BuiltinSkinFixture skin = new BuiltinSkinFixture();
        SkinItem keyboard = skin.keyboards.getItem(1000, 0x10010);
        SymbolPanel symbols = (SymbolPanel) keyboard.getRootNode();
        GridPanel grid = symbols.getGrid();
        assertTrue(grid.getItemCount() > 0);
        FloatRect first = grid.getChild(0).getBackground();
        String shown = skin.env.getResources().getStrings().getString(((ButtonControl2) grid.getChild(0)).getTextIndex());
        Point2 onFirst = new Point2((int) (first.x + first.width / 2), (int) (first.y + first.height / 2));
        keyboard.dispatchEvent(10, 1, 0, onFirst);
        keyboard.dispatchEvent(10, 3, 0, onFirst);
        Object committed = null;
        for (Object[] e : skin.events) {
            if ((Integer) e[0] == 1012) {
                committed = e[1];
            }
        }
        assertNotNull(shown);
        assertEquals(shown, committed);
    }
}
