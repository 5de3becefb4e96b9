package com.tencent.qqpinyin.skin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.skin.BuiltinSkinFixture;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.platform.ImeController;
import com.tencent.qqpinyin.skin.platform.QSCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/**
 * The portrait qwerty pinyin keyboard of the built-in skin, touched and drawn.
 */
@RunWith(AppTestRunner.class)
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
        // the keyboard's background picture, a file in the folder of the skin in use
        File skin = Files.createTempDirectory("skin").toFile();
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(new File(skin, "p_kb_bkg.jpg")));
        ImeController.skinDir = skin + File.separator;
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 320, Bitmap.Config.ARGB_8888));
        final QSCanvas real = new QSCanvas(canvas);
        final List<Object[]> calls = new ArrayList<>();
        Painter painter = (Painter) Proxy.newProxyInstance(Painter.class.getClassLoader(), new Class<?>[] {Painter.class},
                (proxy, method, args) -> {
                    calls.add(new Object[] {method.getName(), args == null ? null : args[0]});
                    return method.invoke(real, args);
                });
        qwerty.attachPainter(new FloatRect(0, 0, 800, 320), painter);
        assertEquals("drawBitmap", calls.get(0)[0]);          // first the keyboard background picture
        assertEquals(0xFFFFFFFF, colorAt(calls, 10, 60));     // the q key
        assertEquals(0xFFAEB4BC, colorAt(calls, 10, 300));    // "123": a function key
        boolean labelled = false;
        for (int i = 0; i < Shadows.shadowOf(canvas).getTextHistoryCount(); i++) {
            labelled |= "q".equals(Shadows.shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        assertTrue(labelled);
    }

    /** Fill colour of the last rectangle filled (QSCanvas.setStrokeColor) over the point. */
    private static int colorAt(List<Object[]> calls, float x, float y) {
        int fill = 0;
        int color = 0;
        for (Object[] call : calls) {
            if (call[0].equals("setColor") || call[0].equals("setAlpha")) {
                fill = (Integer) call[1];
            } else if (call[0].equals("setStrokeColor")) {
                FloatRect r = (FloatRect) call[1];
                if (x >= r.x && x < r.x + r.width && y >= r.y && y < r.y + r.height) {
                    color = fill;
                }
            }
        }
        return color;
    }
}
