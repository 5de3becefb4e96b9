package com.tencent.qqpinyin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.pad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FileGridActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The intent DictManagerSettingFragment builds for export (folder) and import (file). */
    private static Intent pickerIntent(String type, String filter, String root, String viewType) {
        Context c = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        b.putString(c.getString(R.string.dict_mgr_file_type), c.getString(type.equals("folder")
                ? R.string.dict_mgr_file_type_folder : R.string.dict_mgr_file_type_file));
        if (filter != null) {
            b.putString(c.getString(R.string.dict_mgr_file_filter), filter);
        }
        b.putString(c.getString(R.string.dict_mgr_file_root_path), root);
        b.putString("viewType", viewType);
        return new Intent(c, FileGridActivity.class).putExtras(b);
    }

    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void exportPicksFolderAndNamesTheTextFile() throws Exception {
        File dir = tmp.newFolder("backup");
        ActivityController<FileGridActivity> ctl = Robolectric.buildActivity(FileGridActivity.class,
                pickerIntent("folder", null, tmp.getRoot().getPath(), "export")).setup();
        FileGridActivity a = ctl.get();
        GridView grid = a.findViewById(R.id.file_grid_view);
        assertEquals(2, grid.getAdapter().getCount()); // "b1" (up) + the folder
        click(grid, 1);
        a.findViewById(R.id.save).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.file_name);
        name.setText("bad:name");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a refused name returns nothing", a.isFinishing());
        name.setText("words");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new File(dir, "words.txt").getPath(),
                shadowOf(a).getResultIntent().getStringExtra("selectFileName"));
    }

    @Test
    public void exportAfterGoingUpSavesIntoTheFolderShown() throws Exception {
        File shown = tmp.newFolder("a");
        new File(shown, "b").mkdir();
        FileGridActivity a = Robolectric.buildActivity(FileGridActivity.class,
                pickerIntent("folder", null, tmp.getRoot().getPath(), "export")).setup().get();
        GridView grid = a.findViewById(R.id.file_grid_view);
        click(grid, 1);                       // into "a"
        click(grid, 1);                       // into "b"
        click(grid, 0);                       // up, to "a"
        a.findViewById(R.id.save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText("words");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(shown, "words.txt").getPath(),
                shadowOf(a).getResultIntent().getStringExtra("selectFileName"));
    }

    @Test
    public void importListsOnlyFilteredFilesAndReturnsTheTappedOne() throws Exception {
        File sub = tmp.newFolder("dicts");
        File txt = new File(sub, "user.txt");
        txt.createNewFile();
        new File(sub, "other.dat").createNewFile();
        FileGridActivity a = Robolectric.buildActivity(FileGridActivity.class,
                pickerIntent("file", "txt", tmp.getRoot().getPath(), "import")).setup().get();
        GridView grid = a.findViewById(R.id.file_grid_view);
        click(grid, 1);                       // into "dicts"
        assertEquals(2, grid.getAdapter().getCount()); // up + user.txt, not other.dat
        click(grid, 1);
        assertEquals(txt.getPath(), shadowOf(a).getResultIntent().getStringExtra("selectFileName"));
    }

    @Test
    public void ejectedCardClosesThePicker() throws Exception {
        FileGridActivity a = Robolectric.buildActivity(FileGridActivity.class,
                pickerIntent("file", "txt", tmp.getRoot().getPath(), "import")).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT,
                android.net.Uri.parse("file://" + tmp.getRoot().getPath())));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
