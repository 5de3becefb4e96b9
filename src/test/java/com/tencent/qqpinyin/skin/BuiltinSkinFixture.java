package com.tencent.qqpinyin.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.tencent.qqpinyin.client.CandidateWindowManager;
import com.tencent.qqpinyin.client.KeyFeedback;
import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.dialog.KeyMapper;
import com.tencent.qqpinyin.skin.api.EventHandler;
import com.tencent.qqpinyin.skin.config.PanelLayoutList;
import com.tencent.qqpinyin.skin.config.SettingTable;
import com.tencent.qqpinyin.skin.config.SkinData;
import com.tencent.qqpinyin.skin.config.SkinFile;
import com.tencent.qqpinyin.skin.engine.ImeController;
import com.tencent.qqpinyin.skin.engine.SymbolProvider;
import com.tencent.qqpinyin.skin.keyboard.ModeSlotTable;
import com.tencent.qqpinyin.skin.keyboard.SoftKeyboardLayout;
import com.tencent.qqpinyin.skin.platform.SkinEnvironment;
import com.tencent.qqpinyin.skin.table.SkinResourceTable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * The first built-in skin package (R.array.skin_qis_path_array) read as platform/ImeController builds the skin
 * parts and loadSkinData reads skin.dat; the controller's place is taken by a listener that records the events.
 */
public final class BuiltinSkinFixture {
    public final List<Object[]> events = new ArrayList<>();
    public final SkinEnvironment env = new SkinEnvironment();
    public final SoftKeyboardLayout keyboards = new SoftKeyboardLayout();
    public final SkinResourceTable panels = new SkinResourceTable(env);

    public BuiltinSkinFixture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String qis = app.getResources().getStringArray(com.tencent.qqpinyin.pad.R.array.skin_qis_path_array)[0];
        byte[] data = null;
        try (ZipInputStream zip = new ZipInputStream(app.getAssets().open(qis))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals("skin.dat")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    data = out.toByteArray();
                }
            }
        }
        assertNotNull(data);
        DictResourceLoader.getInstance(app);     // as platform/ImeController does before the engine starts
        SkinData skin = new SkinData();
        skin.init(env, app);
        EventHandler listener = new EventHandler() {
            @Override
            public int dispatch(int type, Object obj, Object obj2) {
                events.add(new Object[] {type, obj});
                return 0;
            }
        };
        env.setSkinStatusBar(skin);
        env.setContext(app);
        env.setSkinTheme(listener);
        env.setSkinAnimations(new KeyMapper(env));
        env.setSkinFonts(new ModeSlotTable());
        env.setSkinCandidateView(new SettingTable());
        env.setSkinDrawables(new ImeController(listener, app));
        SymbolProvider symbols = new SymbolProvider(env);
        symbols.initialize(DictResourceLoader.loadSymbolData(), DictResourceLoader.loadSymbolFreqData());
        env.setSkinCandidateList(symbols);
        env.setSkinPalette(keyboards);
        env.setSkinBackground(panels);
        env.setSkinSettings(new CandidateWindowManager());
        env.setImeClient(KeyFeedback.create(app));
        keyboards.attachHost(env);
        keyboards.markUnready();
        PanelLayoutList layouts = new PanelLayoutList(env);
        layouts.reset();
        SkinFile header = new SkinFile();
        int offset = header.read(data, data.length, 0);
        offset += skin.read(data, data.length - offset, offset);
        offset += keyboards.read(data, data.length - offset, offset);
        offset += layouts.read(data, data.length - offset, offset);
        offset += panels.read(data, data.length - offset, offset);
        assertEquals(data.length, offset);
        assertEquals(2, header.header.version);
    }

    /** The command string of the key a click event (1002) was last sent for. */
    public String lastClickedCommand() {
        for (int i = events.size() - 1; i >= 0; i--) {
            if ((Integer) events.get(i)[0] == 1002) {
                return env.getResources().getStrings().getString(
                        ((com.tencent.qqpinyin.skin.api.Node2) events.get(i)[1]).getChildCount(1));
            }
        }
        return null;
    }
}
