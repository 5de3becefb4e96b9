package com.tencent.qqpinyin.skin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.client.CandidateWindowManager;
import com.tencent.qqpinyin.client.KeyFeedback;
import com.tencent.qqpinyin.dialog.KeyMapper;
import com.tencent.qqpinyin.skin.api.EventHandler;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.config.PanelLayoutList;
import com.tencent.qqpinyin.skin.config.SettingTable;
import com.tencent.qqpinyin.skin.config.SkinData;
import com.tencent.qqpinyin.skin.config.SkinFile;
import com.tencent.qqpinyin.skin.engine.ImeController;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.platform.QSCanvas;
import com.tencent.qqpinyin.skin.platform.SkinEnvironment;
import com.tencent.qqpinyin.skin.table.SkinResourceTable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The built-in skin package read as platform/ImeController.loadSkinData reads skin.dat, then the portrait
 * qwerty pinyin keyboard drawn and touched.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutPanelTest {
    private final List<Object[]> events = new ArrayList<>();
    private SkinEnvironment env;
    private SoftKeyboardLayout keyboards;

    @Before
    public void loadBuiltinSkin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String qis = app.getResources().getStringArray(com.tencent.qqpinyin.pad.R.array.skin_qis_path_array)[0];
        byte[] data = null;
        try (ZipInputStream zip = new ZipInputStream(app.getAssets().open(qis))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals("skin.dat")) {
                    data = readAll(zip);
                }
            }
        }
        assertNotNull(data);
        env = new SkinEnvironment();
        SkinData skin = new SkinData();
        skin.init(env, app);
        env.setSkinStatusBar(skin);
        env.setContext(app);
        EventHandler listener = new EventHandler() {
            @Override
            public int dispatch(int type, Object obj, Object obj2) {
                events.add(new Object[] {type, obj});
                return 0;
            }
        };
        env.setSkinTheme(listener);
        env.setSkinDrawables(new ImeController(listener, app));
        env.setSkinAnimations(new KeyMapper(env));
        env.setSkinFonts(new ModeSlotTable());
        env.setSkinCandidateView(new SettingTable());
        keyboards = new SoftKeyboardLayout();
        env.setSkinPalette(keyboards);
        SkinResourceTable panels = new SkinResourceTable(env);
        env.setSkinBackground(panels);
        env.setSkinSettings(new CandidateWindowManager());
        env.setImeClient(KeyFeedback.create(app));
        keyboards.attachHost(env);
        keyboards.markUnready();
        SkinFile header = new SkinFile();
        int offset = header.read(data, data.length, 0);
        offset += skin.read(data, data.length - offset, offset);
        offset += keyboards.read(data, data.length - offset, offset);
        PanelLayoutList layouts = new PanelLayoutList(env);
        layouts.reset();
        offset += layouts.read(data, data.length - offset, offset);
        offset += panels.read(data, data.length - offset, offset);
        assertEquals(data.length, offset);
        assertEquals(2, header.header.version);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void touchOnKeyReachesItsCommand() {
        SkinItem qwerty = keyboards.getItem(2, 0x10002);
        Point2 onQ = new Point2(40, 40);    // first key of the first row (800 / 10 wide, 320 / 4 high)
        qwerty.dispatchEvent(10, 1, 0, onQ);
        qwerty.dispatchEvent(10, 3, 0, onQ);
        Node2 clicked = null;
        for (Object[] e : events) {
            if ((Integer) e[0] == 1002) {
                clicked = (Node2) e[1];
            }
        }
        assertNotNull(clicked);
        String command = env.getResources().getStrings().getString(clicked.getChildCount(1));
        assertEquals("q", command);
        assertEquals(4, env.getResourceLoader().loadResource(command).kind);
    }

    @Test
    public void keyboardPaintsItsKeys() {
        SkinItem qwerty = keyboards.getItem(2, 0x10002);
        Bitmap bitmap = Bitmap.createBitmap(800, 320, Bitmap.Config.ARGB_8888);
        qwerty.attachPainter(new FloatRect(0, 0, 800, 320), new QSCanvas(new Canvas(bitmap)));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(10, 60));          // inside the q key
        assertEquals(0xFFD5D8DC, bitmap.getPixel(1, 1));            // gap: keyboard background
        assertEquals(0xFFAEB4BC, bitmap.getPixel(10, 300));         // "123": a function key
        assertNotEquals(0, bitmap.getPixel(799, 319));
    }
}
