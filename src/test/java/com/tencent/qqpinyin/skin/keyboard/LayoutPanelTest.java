package com.tencent.qqpinyin.skin.keyboard;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.skin.BuiltinSkinFixture;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.platform.QSCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The portrait qwerty pinyin keyboard of the built-in skin, touched and drawn.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutPanelTest {

    @Test
    public void touchOnKeyReachesItsCommand() throws Exception {
        BuiltinSkinFixture skin = new BuiltinSkinFixture();
        SkinItem qwerty = skin.keyboards.getItem(2, 0x10002);
        Point2 onQ = new Point2(40, 40);    // first key of the first row (800 / 10 wide, 320 / 4 high)
        qwerty.dispatchEvent(10, 1, 0, onQ);
        qwerty.dispatchEvent(10, 3, 0, onQ);
        assertEquals("q", skin.lastClickedCommand());
        assertEquals(4, skin.env.getResourceLoader().loadResource("q").kind);
    }

    @Test
    public void keyboardPaintsItsKeys() throws Exception {
        SkinItem qwerty = new BuiltinSkinFixture().keyboards.getItem(2, 0x10002);
        Bitmap bitmap = Bitmap.createBitmap(800, 320, Bitmap.Config.ARGB_8888);
        qwerty.attachPainter(new FloatRect(0, 0, 800, 320), new QSCanvas(new Canvas(bitmap)));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(10, 60));          // inside the q key
        assertEquals(0xFFD5D8DC, bitmap.getPixel(1, 1));            // gap: keyboard background
        assertEquals(0xFFAEB4BC, bitmap.getPixel(10, 300));         // "123": a function key
    }
}
