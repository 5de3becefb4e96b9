package com.tencent.qqpinyin.skin.candidate;

import static org.junit.Assert.assertEquals;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.skin.BuiltinSkinFixture;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.geometry.Point2;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The toolbar of the built-in skin: ToolbarElement turns the skin's btn_q into the toolbar buttons.
 */
@RunWith(AppTestRunner.class)
public class ToolbarElementTest {

    @Test
    public void generatedButtonSendsItsMenuCommand() throws Exception {
        BuiltinSkinFixture skin = new BuiltinSkinFixture();
        QSPanel toolbar = skin.env.getSkinRepository().loadSkinData("all_p_all_toolbar");
        Node2 menu = toolbar.getChild("btn3");
        // buttons 0-3 sit side by side from the left margin: 4 + 3 * (70 + 4)
        assertEquals(226f, menu.getColorState().x, 0f);
        Point2 onMenu = new Point2(260, 30);
        toolbar.dispatchEvent(11, 1, 0, onMenu);
        toolbar.dispatchEvent(11, 3, 0, onMenu);
        assertEquals("\\key_showmenu", skin.lastClickedCommand());
    }
}
