package com.tencent.qqpinyin.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;
import com.tencent.qqpinyin.skin.engine.InputEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class UserDictManagerTest {

    /** Types the letters and presses Space until the composition is committed; returns the text. */
    private static String type(InputEngine engine, String letters) {
        for (char c : letters.toCharArray()) {
            engine.handleEvent(1, 43 + (c - 'a'), 0, 0);
        }
        StringBuilder committed = new StringBuilder();
        for (int i = 0; i < letters.length() && engine.getSession().mComp.mLen > 0; i++) {
            engine.handleEvent(1, 137, 0, 0);
            committed.append(engine.getSession().mCommit.mCommitBuffer);
        }
        return committed.toString();
    }

    private Context context;
    private InputEngine engine;
    private UserDictManager manager;

    @Before
    public void freshInstallWithItsEngine() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        ConfigSettings.getInstance();
        engine = new InputEngine();
        manager = new UserDictManager(context);
    }

    @Test
    public void learnedWordIsSavedCountedExportedClearedAndImportedBack() throws Exception {
        assertEquals(0, manager.getDictItemNum());

        String word = type(engine, "nihao");
        assertTrue(word.length() > 0);
        manager.saveAll();
        assertEquals(1, manager.getDictItemNum());

        File text = new File(context.getCacheDir(), "user_dict.txt");
        assertEquals(1, manager.exportTextFile(text.getPath()));
        assertTrue(new String(Files.readAllBytes(text.toPath()), "UTF-8").contains(word));

        assertTrue(manager.clearUserDict());
        assertEquals(0, manager.getDictItemNum());

        assertEquals(1, manager.importTextFile(text.getPath()));
        assertEquals(1, manager.getDictItemNum());
    }

    @Test
    public void exportSavesAndCarriesWordsLearntSinceTheLastSave() throws Exception {
        String word = type(engine, "nihao");

        File text = new File(context.getCacheDir(), "unsaved.txt");
        assertEquals(1, manager.exportTextFile(text.getPath()));
        assertTrue(new String(Files.readAllBytes(text.toPath()), "UTF-8").contains(word));
        assertEquals("the export saved the dictionary too", 1, manager.getDictItemNum());
    }
}
