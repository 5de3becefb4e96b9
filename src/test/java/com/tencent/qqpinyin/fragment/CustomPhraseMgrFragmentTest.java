package com.tencent.qqpinyin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.server.IMSCDictItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Custom phrases: a phrase added in the edit dialog goes into the engine's phrase dictionary and the list. */
@RunWith(AppTestRunner.class)
public class CustomPhraseMgrFragmentTest {

    private CustomPhraseMgrFragment open(Context context) {
        new File(context.getString(R.string.py_spec_cand)).delete();
        new File(context.getString(R.string.package_path)).mkdirs();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPhraseMgrFragment fragment = new CustomPhraseMgrFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private AlertDialog fillAndSave(CustomPhraseMgrFragment fragment, String phrase, String code) {
        fragment.getView().findViewById(R.id.add_button).performClick();
        fragment.phraseEdit.setText(phrase);
        fragment.inputStringEdit.setText(code);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void addedPhraseIsStoredInTheEngineAndListed() {
        Context context = RuntimeEnvironment.getApplication();
        CustomPhraseMgrFragment fragment = open(context);
        int before = IMProxy.GetInstance().IMGetSCDictTotal(fragment.dictId);

        AlertDialog edit = fillAndSave(fragment, "我的邮箱", "yx");
        assertFalse(edit.getWindow().getDecorView().isAttachedToWindow());

        assertEquals(before + 1, IMProxy.GetInstance().IMGetSCDictTotal(fragment.dictId));
        IMSCDictItem item = new IMSCDictItem();
        IMProxy.GetInstance().IMGetSCDictItem(fragment.dictId, before, item);
        assertEquals("我的邮箱", item.mPhrase);
        assertEquals("yx", item.mEncode);
        assertNotNull(fragment.findPreference(CustomPhraseMgrFragment.makeKey("我的邮箱", "yx", "1")));
    }

    @Test
    public void invalidCodeKeepsTheDialogOpenAndAddsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        CustomPhraseMgrFragment fragment = open(context);
        int before = IMProxy.GetInstance().IMGetSCDictTotal(fragment.dictId);
        AlertDialog edit = fillAndSave(fragment, "电话", "d1");

        assertEquals(before, IMProxy.GetInstance().IMGetSCDictTotal(fragment.dictId));
        assertEquals(context.getString(R.string.customphrase_tip_inputstring_not_contain_invalid_char),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(edit.getWindow().getDecorView().isAttachedToWindow());
    }
}
