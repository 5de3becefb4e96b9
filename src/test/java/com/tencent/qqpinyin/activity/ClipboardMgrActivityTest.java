package com.tencent.qqpinyin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.cloud.data.ClipboardProtocol;
import com.tencent.qqpinyin.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

@RunWith(AppTestRunner.class)
public class ClipboardMgrActivityTest {

    /** Opened the way dialog/ClipboardLoginClickListener opens it from the keyboard. */
    private static ClipboardMgrActivity open() {
        Context c = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(c, ClipboardMgrActivity.class).setFlags(335544320);
        return Robolectric.buildActivity(ClipboardMgrActivity.class, intent).setup().get();
    }

    /** Hands the activity a server answer as ClipboardSyncTask does after its POST. */
    private static void deliver(ClipboardMgrActivity a, int option, Bundle b) {
        b.putInt("option", option);
        a.taskHandler.obtainMessage(0, b).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void download(ClipboardMgrActivity a, String... texts) throws Exception {
        StringBuilder sid = new StringBuilder(), len = new StringBuilder();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < texts.length; i++) {
            byte[] t = texts[i].getBytes("UTF-16LE");
            sid.append(i == 0 ? "" : ",").append("\"10").append(i).append('"');
            len.append(i == 0 ? "" : ",").append(t.length);
            body.write(t);
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(("{\"Cmd\":0,\"ErrCode\":0,\"SID\":[" + sid + "],\"Length\":[" + len + "]}").getBytes());
        packet.write(0);
        packet.write(body.toByteArray());
        deliver(a, 102, new ClipboardProtocol(a).parseDownloadResponse(packet.toByteArray()));
    }

    @Test
    public void downloadedItemsAreListedAndCopyPutsOneOnTheSystemClipboard() throws Exception {
        ClipboardMgrActivity a = open();
        download(a, "第一条", "second");
        ListView list = a.findViewById(R.id.clipboard_mgr_list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(a.findViewById(R.id.clipboard_mgr_delete_all).isEnabled());
        list.performItemClick(null, 0, 0);
        assertEquals("第一条", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        new ClipboardItemLongClickListener2(a).onItemLongClick(list, null, 1, 1);
        a.onContextItemSelected(new RoboMenuItem(5));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("second", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void confirmedDeleteRemovesTheItemOnceTheServerAgrees() throws Exception {
        ClipboardMgrActivity a = open();
        download(a, "keep", "drop");
        ListView list = a.findViewById(R.id.clipboard_mgr_list);
        new ClipboardItemLongClickListener2(a).onItemLongClick(list, null, 1, 1);
        a.onContextItemSelected(new RoboMenuItem(4));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bundle ok = new Bundle();
        ok.putInt("ErrCode", ClipboardProtocol.getErrorCode("{\"Cmd\":2,\"ErrCode\":0}".getBytes()));
        deliver(a, 101, ok);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("keep", a.clipboardList.get(0).get("content"));
    }

    @Test
    public void failedUploadIsKeptPendingAndTheEditDialogCloses() throws Exception {
        ClipboardMgrActivity a = open();
        a.findViewById(R.id.clipboard_mgr_upload).performClick();
        a.contentEdit.setText("to the cloud");
        a.editDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("upload keeps the dialog open while it runs", a.editDialog.isShowing());

        // No clipboard server answers here, so the upload fails.
        long end = System.nanoTime() + 20000000000L;
        while (a.pendingList.isEmpty() && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("to the cloud", a.pendingList.get(0).get("content"));
        assertEquals(1, ((ListView) a.findViewById(R.id.clipboard_mgr_pending_list)).getAdapter().getCount());
        assertFalse(a.editDialog.isShowing());
    }
}
