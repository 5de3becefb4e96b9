package com.tencent.qqpinyin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;
import com.tencent.qqpinyin.settings.SkinInfo;
import com.tencent.qqpinyin.settings.SkinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import replacement.Servers;
import replacement.SkinStoreServer;

/** The online skin screens against the skin store replacement. */
@RunWith(AppTestRunner.class)
public class OnlineSkinStoreTest {
    @Before
    public void setUp() throws Exception {
        Servers.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the tabs' child activities start through ActivityThread.startActivityNow, which asks the system
        // context's package manager for the SDK sandbox package: Robolectric has neither
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        Object pm = ReflectionHelpers.getField(base.getPackageManager(), "mPM");
        Class<?> type = Class.forName("android.content.pm.IPackageManager");
        ReflectionHelpers.setField(base.getPackageManager(), "mPM", Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[] {type}, (p, m, args) -> m.getName().equals("getSdkSandboxPackageName") ? "sandbox"
                        : m.invoke(pm, args)));
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", base);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> names(List<?> skins, String key) {
        List<String> names = new ArrayList<>();
        for (Object skin : skins) {
            names.add(((Bundle) skin).getString(key));
        }
        return names;
    }

    @Test
    public void skinsAreBrowsedNewestHottestAndByCategory() throws Exception {
        OnlineSkinPreviewActivity store = Robolectric.buildActivity(OnlineSkinPreviewActivity.class).setup().get();
        SkinNewestActivity newest = newest(store);
        assertEquals(List.of("Sand", "Green"), names(newest.skinList, "skin_name"));

        store.findViewById(R.id.hottest).performClick();
        SkinHottestActivity hottest = (SkinHottestActivity) store.getLocalActivityManager().getActivity("subActivity2");
        waitFor(() -> hottest.skinList.size() == 2);
        assertEquals(List.of("Green", "Sand"), names(hottest.skinList, "skin_name"));

        store.findViewById(R.id.category).performClick();
        SkinCategoryActivity category = (SkinCategoryActivity) store.getLocalActivityManager().getActivity("subActivity3");
        waitFor(() -> category.skinList.size() == 2);
        assertEquals(List.of("Fresh", "Warm"), names(category.skinList, "type_name"));
        GridView grid = category.findViewById(R.id.skinGrid);
        grid.performItemClick(null, 1, 1);
        waitFor(() -> category.pageMode == 1 && category.skinList.size() == 1);
        assertEquals("Sand", ((Bundle) category.skinList.get(0)).getString("skin_name"));

        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf((Activity) category).getNextStartedActivity();
        assertEquals(SkinOnlinePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(String.valueOf(((Bundle) category.skinList.get(0)).getLong("skin_id")), preview.getStringExtra("skinid"));
    }

    /** The colour of the preview picture at this place of the gallery (0 while none is shown). */
    private static int previewColour(SkinOnlinePreviewActivity preview, int position) {
        Drawable shown = ((ImageView) preview.previewGallery.getAdapter().getView(position, null, preview.previewGallery))
                .getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(5, 5) : 0;
    }

    /** The store's newest skins' tab, once it lists both skins. */
    private static SkinNewestActivity newest(OnlineSkinPreviewActivity store) throws InterruptedException {
        SkinNewestActivity newest = (SkinNewestActivity) store.getLocalActivityManager().getActivity("subActivity1");
        waitFor(() -> newest.skinList.size() == 2);
        return newest;
    }

    /** The place of the skin of this name in the list. */
    private static int place(SkinNewestActivity newest, String name) {
        return names(newest.skinList, "skin_name").indexOf(name);
    }

    /** The preview that a tap on the skin of this name in the list opens. */
    private static SkinOnlinePreviewActivity open(SkinNewestActivity newest, String name) {
        int at = place(newest, name);
        newest.gridView.performItemClick(null, at, at);
        Intent intent = shadowOf((Activity) newest).getNextStartedActivity();
        return Robolectric.buildActivity(SkinOnlinePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void skinIsPreviewedDownloadedCountedAndApplied() throws Exception {
        ConfigSettingsTest.freshInstall(RuntimeEnvironment.getApplication());
        SkinManager.create(RuntimeEnvironment.getApplication()).loadBuiltinSkins();   // as the first start does
        SkinNewestActivity newest = newest(Robolectric.buildActivity(OnlineSkinPreviewActivity.class).setup().get());
        long green = ((Bundle) newest.skinList.get(place(newest, "Green"))).getLong("skin_id");
        int counted = SkinStoreServer.downloads(green);
        SkinOnlinePreviewActivity preview = open(newest, "Green");
        waitFor(() -> preview.downloadButton.isEnabled());
        assertEquals("Green", preview.nameView.getText().toString());
        assertEquals(preview.getString(R.string.skin_download_size_, counted), preview.downloadNumView.getText().toString());
        // the three preview pictures come from the store, in the skin's colour
        for (int i = 0; i < 3; i++) {
            int shown = i;
            waitFor(() -> Math.abs(Color.green(previewColour(preview, shown)) - 0xD6) < 8);   // 0xA5D6A7, as JPEG
        }

        preview.downloadButton.performClick();
        waitFor(() -> preview.getString(R.string.skin_imprt_succ_msg)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(preview::isFinishing);

        // the skin in use is the downloaded one, and the store counted one download
        ZipInputStream qis = new ZipInputStream(SkinStoreServer.class.getResourceAsStream("skinstore/green.qis"));
        while (!qis.getNextEntry().getName().equals("skin.dat")) {
        }
        File inUse = new File(preview.getString(R.string.skin_file_folder), "skin.dat");
        assertArrayEquals(qis.readAllBytes(), Files.readAllBytes(inUse.toPath()));
        assertEquals(ConfigSettings.getInstance().getSkinId(), SkinManager.create(preview).getSkinList().stream()
                .filter(s -> ((SkinInfo) s).skinChecked).mapToLong(s -> ((SkinInfo) s).skinId).findFirst().getAsLong());
        waitFor(() -> SkinStoreServer.downloads(green) == counted + 1);

        // the store knows the skin as downloaded: marked in its list, its preview offers no second download
        SkinNewestActivity again = newest(Robolectric.buildActivity(OnlineSkinPreviewActivity.class).setup().get());
        TextView mark = again.gridView.getAdapter().getView(place(again, "Green"), null, again.gridView).findViewById(R.id.use);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(again.getString(R.string.downloaded), mark.getText().toString());
        SkinOnlinePreviewActivity downloaded = open(again, "Green");
        assertTrue(downloaded.getIntent().getBooleanExtra("isdownload", false));
        waitFor(() -> downloaded.getString(R.string.downloaded).equals(downloaded.downloadButton.getText().toString()));
        assertFalse(downloaded.downloadButton.isEnabled());
        assertEquals(counted + 1, SkinStoreServer.downloads(green));
    }
}
