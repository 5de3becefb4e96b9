package com.tencent.qqpinyin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.InputServiceHarness;
import com.tencent.qqpinyin.pad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The skin centre as a user meets it: the keyboard service runs (it installs the built-in skin), the Skins key of
 * its settings panel opens the centre, and skins are imported, applied, given a keyboard picture and deleted
 * through its screens while the keyboard goes on running.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class SkinCentreTest extends InputServiceHarness {
    @Override
    @Before
    public void startService() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.startService();
    }

    /** Lets the screens' worker threads finish and their answers reach the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The skin centre as the Skins key of the settings panel opens it: its local tab. */
    private LocalSkinPreviewActivity openSkinCentre() {
        tapToolbar("\\key_showtoolkit");
        tapPanel("all_p_all_settingpanel", "\\key_showskin");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SkinPreviewActivity.class.getName(), started.getComponent().getClassName());
        SkinPreviewActivity centre = Robolectric.buildActivity(SkinPreviewActivity.class, started).setup().get();
        assertNotNull(centre.getTabHost());
        // its first tab holds the local skins (the test's host starts no activity inside another)
        return Robolectric.buildActivity(LocalSkinPreviewActivity.class).setup().get();
    }

    private GridView grid(Activity local) {
        return local.findViewById(R.id.skinGrid);
    }

    /** The built-in package with its function keys in another colour, written as a file the user picks. */
    private static String recolouredPackage(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (ZipInputStream in = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("skins/default.qis"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().equals("skin.dat")) {
                    for (int i = 0; i + 4 <= data.length; i++) {   // 0xFFAEB4BC becomes red
                        if (data[i] == (byte) 0xBC && data[i + 1] == (byte) 0xB4 && data[i + 2] == (byte) 0xAE && data[i + 3] == (byte) 0xFF) {
                            data[i] = data[i + 1] = 0;
                            data[i + 2] = (byte) 0xFF;
                        }
                    }
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
        return file.getPath();
    }

    @Test
    public void skinsKeyOpensSkinCentreListingSkinsWithNamesAndPreviews() {
        LocalSkinPreviewActivity local = openSkinCentre();
        View first = grid(local).getAdapter().getView(0, null, grid(local));
        assertEquals("default", ((TextView) first.findViewById(R.id.skin_name)).getText().toString());
        ImageView preview = first.findViewById(R.id.skinpreview);
        assertEquals(80, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());   // the package's preview.jpg
    }

    /** The message of the dialog a screen shows next, once its worker thread has answered. */
    private String nextDialog(AlertDialog before) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private String importPackage(LocalSkinPreviewActivity local, String path) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        local.findViewById(R.id.bt_import_skin).performClick();
        assertEquals(FileGridActivity.class.getName(),
                Shadows.shadowOf(local).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Intent result = new Intent().putExtra("selectFileName", path);
        ReflectionHelpers.callInstanceMethod(local, "onActivityResult", ClassParameter.from(int.class, 1003),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, result));
        return nextDialog(before);
    }

    /** What the running keyboard paints when the screen draws it: the colours it fills with, the pictures it shows. */
    private final Set<Integer> colours = new HashSet<>();
    private final List<Bitmap> pictures = new ArrayList<>();

    private void drawKeyboard() {
        colours.clear();
        pictures.clear();
        View keyboard = host().getInputView().getTopView();
        ReflectionHelpers.setField(keyboard, "bitmapCanvas", new Canvas() {
            @Override
            public void drawRect(RectF r, Paint paint) {
                colours.add(paint.getColor());
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                colours.add(paint.getColor());
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                pictures.add(bitmap);
            }
        });
        keyboard.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
    }

    /** Waits until the running keyboard has been laid out again (from the skin files the screen changed). */
    private void waitForKeyboardReload(Object before) throws InterruptedException {
        waitFor(() -> controller().getCurrentKeyboard() != before);
    }

    @Test
    public void appliedSkinRedrawsRunningKeyboard() throws Exception {
        LocalSkinPreviewActivity local = openSkinCentre();
        drawKeyboard();
        assertFalse(colours.contains(0xFFFF0000));
        assertEquals(getString(R.string.skin_imprt_succ_msg), importPackage(local, recolouredPackage("red.qis")));
        Object before = controller().getCurrentKeyboard();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // use it now
        waitForKeyboardReload(before);
        drawKeyboard();
        assertTrue(colours.contains(0xFFFF0000));   // its function keys
        startInput(Configuration.HARDKEYBOARDHIDDEN_YES);
        tap("\\key_space");
        assertEquals(" ", editor.getText().toString());
    }

    /** The preview screen of the skin at this place of the grid, as a touch on it opens it. */
    private SkinLocalPreviewActivity preview(LocalSkinPreviewActivity local, int position) {
        grid(local).performItemClick(grid(local).getAdapter().getView(position, null, grid(local)), position, position);
        Intent started = Shadows.shadowOf(local).getNextStartedActivity();
        return Robolectric.buildActivity(SkinLocalPreviewActivity.class, started).setup().get();
    }

    /** A picture taken with the camera, then cropped, for the background whose change button is pressed. */
    private static void pickPicture(SkinChangeBackgroundActivity screen, int button, int colour) {
        screen.findViewById(button).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Bitmap photo = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        for (int i = 0; i < 2; i++) {   // the camera, then the crop
            Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtra("data", photo));
        }
    }

    /** The background screen as the preview of the skin in use opens it. */
    private Intent backgroundScreen() {
        SkinLocalPreviewActivity inUse = preview(openSkinCentre(), 0);
        inUse.findViewById(R.id.update_bg).performClick();
        return Shadows.shadowOf(inUse).getNextStartedActivity();
    }

    /** The keyboard's picture in use, which the keyboard is seen to draw. */
    private Bitmap shownPicture(String file) {
        Bitmap picture = host().getResources().getImageProvider().loadBitmap(file);
        drawKeyboard();
        assertTrue(pictures.contains(picture) || picture.getHeight() == 4);   // a placeholder is drawn scaled
        return picture;
    }

    @Test
    public void keyboardBackgroundPictureSetAndReset() throws Exception {
        Intent toScreen = backgroundScreen();
        SkinChangeBackgroundActivity screen = Robolectric.buildActivity(SkinChangeBackgroundActivity.class, toScreen).setup().get();
        pickPicture(screen, R.id.skin_change_background_list_item_btn_change, 0xFF0000FF);
        pickPicture(screen, R.id.skin_change_background_list_item_btn_change1, 0xFF00FF00);
        Object before = controller().getCurrentKeyboard();
        screen.findViewById(R.id.skin_change_background_finish).performClick();
        waitForKeyboardReload(before);
        // scaled by the screen to the skin's portrait keyboard (800 x 320 + 60)
        assertEquals(380, shownPicture("p_kb_bkg.jpg").getHeight());
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(service.getResources().getConfiguration());
        idle();
        assertEquals(330, shownPicture("l_kb_bkg.jpg").getHeight());   // 280 + 50

        screen = Robolectric.buildActivity(SkinChangeBackgroundActivity.class, toScreen).setup().get();
        screen.findViewById(R.id.skin_change_background_recover).performClick();
        before = controller().getCurrentKeyboard();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForKeyboardReload(before);
        assertEquals(4, shownPicture("l_kb_bkg.jpg").getHeight());   // the built-in placeholder again
    }

    @Test
    public void deleteRefusesSkinInUse() throws Exception {
        LocalSkinPreviewActivity local = openSkinCentre();
        importPackage(local, recolouredPackage("red.qis"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        SkinLocalPreviewActivity inUse = preview(local, 0);
        assertEquals(View.GONE, inUse.findViewById(R.id.delete).getVisibility());
        inUse.findViewById(R.id.delete).performClick();
        assertEquals(getString(R.string.skin_not_allow_delete_msg),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        SkinLocalPreviewActivity red = preview(local, 1);
        red.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(red.isFinishing());
        local.refreshSkins();
        assertEquals(1, grid(local).getAdapter().getCount());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void importRefusesBrokenAndRepeatedPackage() throws Exception {
        LocalSkinPreviewActivity local = openSkinCentre();
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.qis");
        Files.write(broken.toPath(), "not a skin".getBytes());
        assertEquals(getString(R.string.skin_import_fail_msg), importPackage(local, broken.getPath()));
        String red = recolouredPackage("red.qis");
        assertEquals(getString(R.string.skin_imprt_succ_msg), importPackage(local, red));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // not now
        idle();
        assertEquals(2, grid(local).getAdapter().getCount());
        assertEquals("red", ((java.util.Map) grid(local).getAdapter().getItem(1)).get("skin_name"));
        assertEquals(getString(R.string.skin_is_exist), importPackage(local, red));
    }
}
