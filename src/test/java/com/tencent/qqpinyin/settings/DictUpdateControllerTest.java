package com.tencent.qqpinyin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.fragment.DictManagerSettingFragment;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.userdata.UserDictManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class DictUpdateControllerTest {

    @Test
    public void categoryDictionaryImportedFromAFileIsListedAndEnabled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        ConfigSettings settings = ConfigSettings.getInstance();
        File picked = new File(context.getCacheDir(), "cities.qpyd");
        Files.write(picked.toPath(), ("#QQPYSTUB name=cities;count=2\n"
                + "bei'jing\t\u5317\u4eac\t9\nshang'hai\t\u4e0a\u6d77\t8\n").getBytes("UTF-8"));
        File installed = new File(context.getString(R.string.package_path), "cities.dic");
        installed.delete();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DictManagerSettingFragment screen = new DictManagerSettingFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        screen.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("selectFileName", picked.getPath()));
        for (int i = 0; i < 500 && settings.getCateCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, settings.getCateCount());
        IMDict cities = settings.getDict(2);
        assertEquals(installed.getPath(), cities.fileName);
        assertEquals("cities", cities.dictName);
        assertEquals(2, cities.dictItemNum);
        assertTrue(cities.enabled);
        assertEquals(3, screen.dictItems.size());
        installed.delete();
    }

    @Test
    public void userDictionaryRestoredFromTextEnablesItsRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        ConfigSettings.getInstance();
        File picked = new File(context.getCacheDir(), "words.txt");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DictManagerSettingFragment screen = new DictManagerSettingFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        Preference export = screen.findPreference(context.getString(R.string.dict_mgr_export_user_dict_set_key));
        assertFalse(export.isEnabled());

        // a text that is no word list restores nothing
        Files.write(picked.toPath(), "this is not a word list\n".getBytes("UTF-8"));
        assertEquals(context.getString(R.string.add_fail_message), restore(screen, picked));
        assertFalse(export.isEnabled());
        assertEquals(0, new UserDictManager(context).getDictItemNum());

        Files.write(picked.toPath(), "ni'hao\t\u4f60\u597d\t5\n".getBytes("UTF-8"));
        assertEquals(context.getString(R.string.import_user_dict_success_message), restore(screen, picked));
        assertTrue(export.isEnabled());
        assertEquals(1, new UserDictManager(context).getDictItemNum());
    }

    /** Restores the user dictionary from the file and gives the message that ends it. */
    private static String restore(DictManagerSettingFragment screen, File picked) throws InterruptedException {
        ShadowAlertDialog.reset();
        screen.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("selectFileName", picked.getPath()));
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            if (shown != null && !(shown instanceof ProgressDialog)) {
                return String.valueOf(shadowOf(shown).getMessage());
            }
        }
        return null;
    }
}
