package com.tencent.qqpinyin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.QQPYInputMethodService;
import com.tencent.qqpinyin.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(AppTestRunner.class)
public class GuideScreensTest {

    private static void setDefaultIme(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, id);
    }

    /** SettingsActivity.showGuideIfNotDefault starts the guide with a plain explicit intent. */
    private static GuideDialogActivity openGuide() {
        Context c = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(GuideDialogActivity.class,
                new Intent().setClass(c, GuideDialogActivity.class)).setup().get();
    }

    @Test
    public void guideOpensImeSettingsUntilEnabledAndClosesOnceDefault() {
        setDefaultIme("com.other.ime/.Ime");
        GuideDialogActivity a = openGuide();
        Button first = a.findViewById(R.id.guide_button1);
        assertTrue(first.isEnabled());
        first.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(a).getNextStartedActivity().getAction());

        // Back from system settings with this input method enabled: step one shows as done.
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                        c.getPackageName(), QQPYInputMethodService.class.getName(), "ime", null)));
        a.onResume();
        assertFalse(first.isEnabled());
        assertEquals(a.getString(R.string.guide_enable_qqinput_1_finish), first.getText().toString());

        // The input method, once started as the default, announces itself; the guide closes.
        setDefaultIme(c.getPackageName() + "/" + QQPYInputMethodService.class.getName());
        c.sendBroadcast(new Intent("com.tencent.qqpinyin.intent.action.start"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void guideWithNoDefaultImeStaysOpenAndItsLastButtonClosesIt() {
        setDefaultIme(null);
        GuideDialogActivity a = openGuide();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.guide_button3).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void featureTourShowsFourPagesAndTheLastOneCloses() {
        Context c = RuntimeEnvironment.getApplication();
        GuideFutureActivity a = Robolectric.buildActivity(GuideFutureActivity.class,
                new Intent().setClass(c, GuideFutureActivity.class)).setup().get();
        Gallery gallery = a.findViewById(R.id.viewpager);
        assertEquals(4, gallery.getAdapter().getCount());
        assertEquals(" ●  ●  ●  ● ", ((TextView) a.findViewById(R.id.pageindex)).getText().toString());
        View last = gallery.getAdapter().getView(3, null, gallery);
        last.findViewById(R.id.btn_know).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpScreenLoadsTheBundledHelpPage() {
        Context c = RuntimeEnvironment.getApplication();
        ActivityController<HtmlActivity> ctl = Robolectric.buildActivity(HtmlActivity.class,
                new Intent().setClass(c, HtmlActivity.class)).setup();
        WebView web = ctl.get().findViewById(R.id.myWebView);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        ctl.pause().stop().destroy();
    }
}
