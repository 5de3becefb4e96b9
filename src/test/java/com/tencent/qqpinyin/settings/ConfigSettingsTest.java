package com.tencent.qqpinyin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.dict.DictListManager;
import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.server.IMOption;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.skin.engine.ImeController;
import com.tencent.qqpinyin.userdata.DictUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(AppTestRunner.class)
public class ConfigSettingsTest {
    private static final int[] FIRST_START_FILES = {R.string.cate_lib1_file, R.string.cate_lib2_file,
            R.string.symbol_dat_file, R.string.symbol_freq_dat_file, R.string.cate_en_lib_file,
            R.string.cate_en_cat_mix_trans_file, R.string.user_v2_cn_lib_file, R.string.user_en_lib_file};

    private Context context;

    /** A fresh install: the app's data directory exists, its files do not, no singleton is built. */
    public static void freshInstall(Context context) throws Exception {
        new File(context.getString(R.string.package_path)).mkdirs();
        for (int id : FIRST_START_FILES) {
            new File(context.getString(id)).delete();
        }
        clearStatic(ConfigSettings.class, "instance");
        clearStatic(DictResourceLoader.class, "instance");
        clearStatic(DictListManager.class, "INSTANCE");
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        freshInstall(context);
    }

    @Test
    public void firstStartCopiesTheDictionariesAndTheEngineReadsThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File skinInUse = new File(context.getString(R.string.skin_file_folder), "skin.dat");
        skinInUse.delete();
        assertTrue(DictUpdateManager.create(context).checkUpdate());
        ConfigSettings settings = ConfigSettings.getInstance();

        for (int id : FIRST_START_FILES) {
            assertTrue(context.getString(id), new File(context.getString(id)).exists());
        }
        IMDict newWords = settings.getDict(0);
        assertEquals(context.getString(R.string.cate_lib1_file), newWords.fileName);
        assertFalse(newWords.dictName.isEmpty());
        assertTrue(newWords.dictItemNum > 0);
        assertEquals(2, settings.getEnabledDictFiles().length);

        // the first built-in skin is unpacked, recorded and chosen
        SkinInfo skin = SkinManager.create(context).getSkinById(settings.getSkinId());
        assertTrue(skin.skinChecked);
        assertTrue(new File(skin.skinDataPath).exists());
        assertTrue(skinInUse.exists());
    }

    @Test
    public void committedSettingIsReadBackAfterReloadAndReachesTheEngine() {
        ConfigSettings settings = ConfigSettings.getInstance();
        assertTrue(settings.isChineseAssnOn());
        settings.setChineseAssn(false);
        settings.setTradSimp(1);
        settings.commit();
        settings.reloadConfig();
        assertFalse(settings.isChineseAssnOn());
        assertEquals(1, settings.getTradSimpConf());

        new ImeController(null, context);
        ImeController.applySettings();
        IMOption option = new IMOption();
        IMProxy.GetInstance().IMGetOption(option);
        assertEquals(0L, option.mFlag & 1L);
        assertEquals(0x20000000L, option.mFlag & 0x20000000L);
    }

    @Test
    public void addedDictionaryIsListedAgainAfterRestart() throws Exception {
        File added = new File(context.getString(R.string.package_path), "added_cate.dic");
        java.nio.file.Files.write(added.toPath(),
                "#QQPYSTUB name=added;count=1\nce'shi\t\u6d4b\u8bd5\t5\n".getBytes("UTF-8"));
        ConfigSettings settings = ConfigSettings.getInstance();
        assertTrue(settings.addDictWithType(added.getPath(), 1));
        settings.commit();

        clearStatic(ConfigSettings.class, "instance");
        clearStatic(DictListManager.class, "INSTANCE");
        ConfigSettings restarted = ConfigSettings.getInstance();
        assertEquals(3, restarted.getCateCount());
        assertEquals(added.getPath(), restarted.getDict(2).fileName);
        added.delete();
    }

    @Test
    public void uncommittedSettingIsDroppedByReload() {
        ConfigSettings settings = ConfigSettings.getInstance();
        settings.setChineseAssn(false);
        settings.reloadConfig();
        assertTrue(settings.isChineseAssnOn());
    }
}
