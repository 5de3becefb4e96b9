package com.tencent.qqpinyin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Dictionary manager: the category rows built from ConfigSettings switch a dictionary on and off. */
@RunWith(AppTestRunner.class)
public class DictManagerSettingFragmentTest {

    @Test
    public void uncheckedCategoryIsStoredAndLeftOutOfTheEngineList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        ConfigSettings settings = ConfigSettings.getInstance();
        int enabled = settings.getEnabledDictFiles().length;
        assertTrue(settings.getDict(1).enabled);

        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        DictManagerSettingFragment fragment = new DictManagerSettingFragment();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PreferenceScreen categories = (PreferenceScreen) fragment.findPreference(
                context.getString(R.string.dict_mgr_mgr_category_dict_set_key));
        // per category: title, info, enable check box, delete/update row
        assertEquals(settings.getCateCount() * 4, categories.getPreferenceCount());
        CheckBoxPreference second = (CheckBoxPreference) categories.getPreference(4 + 2);
        assertTrue(second.isEnabled());
        second.performClick(categories);
        host.pause();

        assertFalse(settings.getDict(1).enabled);
        assertEquals(enabled - 1, settings.getEnabledDictFiles().length);
    }
    @Test
    public void clearedUserDictionaryDisablesItsRowsAndIsEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        ConfigSettings.getInstance();
        com.tencent.qqpinyin.skin.engine.InputEngine engine = new com.tencent.qqpinyin.skin.engine.InputEngine();
        for (char c : "nihao".toCharArray()) {
            engine.handleEvent(1, 43 + (c - 'a'), 0, 0);
        }
        engine.handleEvent(1, 137, 0, 0);
        com.tencent.qqpinyin.userdata.UserDictManager userDict =
                new com.tencent.qqpinyin.userdata.UserDictManager(context);
        userDict.saveAll();
        assertTrue(userDict.getDictItemNum() > 0);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DictManagerSettingFragment fragment = new DictManagerSettingFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        android.preference.Preference clear = fragment.findPreference(
                context.getString(R.string.dict_mgr_clear_user_dict_set_key));
        assertTrue(clear.isEnabled());
        clear.performClick(fragment.getPreferenceScreen());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(0, userDict.getDictItemNum());
        assertFalse(clear.isEnabled());
        assertFalse(fragment.findPreference(
                context.getString(R.string.dict_mgr_export_user_dict_set_key)).isEnabled());
        assertEquals(context.getString(R.string.clear_user_dict_success_message), org.robolectric.Shadows
                .shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
