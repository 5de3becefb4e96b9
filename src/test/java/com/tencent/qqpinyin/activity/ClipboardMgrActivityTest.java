package com.tencent.qqpinyin.activity;

import static com.tencent.qqpinyin.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.tencent.qqpinyin.AccountJobsTest;
import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.fragment.PersonalCenterSettingFragment;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.GatewayServer;
import replacement.Servers;

/** The cloud clipboard manager of a member, against the clipboard and gateway replacements. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ClipboardMgrActivityTest {

    private PersonalCenterSettingFragment personal;

    /** Signs in a member (the gateway replacement's member only behind this call) through the personal centre. */
    private void signIn(long uin) throws Exception {
        Servers.start();
        ConfigSettingsTest.freshInstall(RuntimeEnvironment.getApplication());
        GatewayServer.markMember(uin);
        personal = (PersonalCenterSettingFragment) AccountJobsTest.shown(AccountJobsTest.logIn(uin + "", "secret"));
    }

    /** Opens the manager by the personal centre's clipboard row, once it has downloaded. */
    private ClipboardMgrActivity open() throws Exception {
        personal.findPreference(personal.getString(R.string.personal_center_cloud_cut_mgr_set_key))
                .performClick(personal.getPreferenceScreen());
        Intent started = await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next == null || next.getComponent().getClassName().equals(ClipboardMgrActivity.class.getName()) ? next : null;
        });
        ClipboardMgrActivity a = Robolectric.buildActivity(ClipboardMgrActivity.class, started).setup().get();
        await(() -> !a.progressDialog.isShowing());
        return a;
    }

    /** Types the text into the upload dialog and uploads it. */
    private static void upload(ClipboardMgrActivity a, String text) throws Exception {
        a.findViewById(R.id.clipboard_mgr_upload).performClick();
        a.contentEdit.setText(text);
        a.editDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !a.editDialog.isShowing());
    }

    /** Long-presses the row and picks the menu item; a delete is confirmed and waited for. */
    private static void menu(ClipboardMgrActivity a, int row, int item) throws Exception {
        ListView list = a.findViewById(R.id.clipboard_mgr_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        a.onContextItemSelected(new RoboMenuItem(item));
        if (item == 4) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> !a.progressDialog.isShowing());
        }
    }

    private static int rows(ClipboardMgrActivity a) {
        return ((ListView) a.findViewById(R.id.clipboard_mgr_list)).getAdapter().getCount();
    }

    @Test
    public void uploadedTextIsListedAgainShownWholeAndCopied() throws Exception {
        signIn(40001);
        upload(open(), "第一条");
        ClipboardMgrActivity a = open();
        ListView list = a.findViewById(R.id.clipboard_mgr_list);
        assertEquals(1, rows(a));
        list.performItemClick(null, 0, 0);
        assertEquals("第一条", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        menu(a, 0, 5);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一条", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deletedItemsAreGoneFromTheCloud() throws Exception {
        signIn(40002);
        ClipboardMgrActivity a = open();
        upload(a, "keep");
        upload(a, "drop");
        menu(a, 0, 4);
        assertEquals("keep", a.clipboardList.get(0).get("content"));
        a = open();
        assertEquals(1, rows(a));
        a.findViewById(R.id.clipboard_mgr_delete_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClipboardMgrActivity deleting = a;
        await(() -> !deleting.progressDialog.isShowing());
        assertEquals(0, rows(open()));
    }

    @Test
    public void failedUploadWaitsAndIsResent() throws Exception {
        signIn(40003);
        ClipboardMgrActivity a = open();
        String sign = Servers.SIGNS.remove(40003L);   // the sign has run out at the server: the upload is refused
        upload(a, "to the cloud");
        ListView pending = a.findViewById(R.id.clipboard_mgr_pending_list);
        assertEquals(1, pending.getAdapter().getCount());
        assertEquals(0, rows(a));

        Servers.SIGNS.put(40003L, sign);
        pending.getAdapter().getView(0, null, pending).findViewById(R.id.clipboard_mgr_item_upload).performClick();
        await(() -> !a.progressDialog.isShowing());
        assertTrue(a.pendingList.isEmpty());
        assertEquals("to the cloud", a.clipboardList.get(0).get("content"));
        assertFalse(a.editDialog.isShowing());
    }
}
