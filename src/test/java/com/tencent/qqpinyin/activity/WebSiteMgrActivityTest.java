package com.tencent.qqpinyin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMSCDictItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(AppTestRunner.class)
public class WebSiteMgrActivityTest {

    private static void positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Set<String> codes(WebSiteMgrActivity a) {
        Set<String> codes = new HashSet<String>();
        IMSCDictItem item = new IMSCDictItem();
        for (int i = 0; i < a.imProxy.IMGetSCDictTotal(a.dictId); i++) {
            a.imProxy.IMGetSCDictItem(a.dictId, i, item);
            codes.add(item.mPhrase + "=" + item.mEncode);
        }
        return codes;
    }

    @Test
    public void keyboardActionOpensItAndASiteIsAddedUnderItsCodesThenDeleted() {
        // The keyboard menu sends this implicit action (dialog/InputController).
        Intent intent = new Intent("com.tencent.qqpinyin.action.WEBSITEMGR").setFlags(335544320);
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the action resolves to the screen", ri);
        assertEquals(WebSiteMgrActivity.class.getName(), ri.activityInfo.name);
        WebSiteMgrActivity a = Robolectric.buildActivity(WebSiteMgrActivity.class, intent).setup().get();
        int before = a.preferenceScreen.getPreferenceCount();
        Set<String> stored = codes(a);

        a.findViewById(R.id.add_button).performClick();
        a.siteNameInput.setText("q:q");
        positive();
        assertEquals("a name with ':' is refused", before, a.preferenceScreen.getPreferenceCount());

        a.siteNameInput.setText("qq");
        a.siteUrlInput.setText("http://www.QQ.com");
        positive();
        assertEquals(before + 1, a.preferenceScreen.getPreferenceCount());
        Preference p = a.preferenceScreen.getPreference(before);
        assertEquals("qq", p.getTitle());
        assertEquals("http://www.qq.com", p.getSummary());
        // initials/pinyin code "qq" and the URL code without scheme and "www"
        Set<String> added = codes(a);
        added.removeAll(stored);
        assertEquals(new HashSet<String>(Arrays.asList(
                "qq:http://www.qq.com=qq", "qq:http://www.qq.com=qq.com")), added);
        assertEquals("常用网站管理(共" + (before + 1) + "个)",
                ((TextView) a.findViewById(R.id.website_count_label)).getText().toString());

        ListView list = a.findViewById(android.R.id.list);
        new WebSiteItemLongClickListener(a).onItemLongClick(list, null, before, before);
        a.onContextItemSelected(new RoboMenuItem(101));
        positive();
        assertEquals(before, a.preferenceScreen.getPreferenceCount());
        assertEquals(stored, codes(a));
    }

    @Test
    public void tappingASiteEditsItUnderNewCodes() {
        WebSiteMgrActivity a = Robolectric.buildActivity(WebSiteMgrActivity.class,
                new Intent("com.tencent.qqpinyin.action.WEBSITEMGR")).setup().get();
        Set<String> stored = codes(a);
        int before = a.preferenceScreen.getPreferenceCount();
        a.findViewById(R.id.add_button).performClick();
        a.siteNameInput.setText("ab");
        a.siteUrlInput.setText("http://ab.org");
        positive();

        Preference p = a.preferenceScreen.getPreference(before);
        a.onPreferenceClick(p);
        assertEquals("ab", a.siteNameInput.getText().toString());
        a.siteUrlInput.setText("https://wap.ab.cn");
        positive();
        assertEquals("https://wap.ab.cn", p.getSummary());
        Set<String> now = codes(a);
        now.removeAll(stored);
        assertEquals(new HashSet<String>(Arrays.asList(
                "ab:https://wap.ab.cn=ab", "ab:https://wap.ab.cn=ab.cn")), now);
    }
}
