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
}
