package com.tencent.qqpinyin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import replacement.Servers;

/** The recommendation list against the recommendation server replacement. */
@RunWith(AppTestRunner.class)
public class RecommendSettingActivityTest {
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listShowsNamesSizesAndIconsAndARowButtonOpensItsPage() throws Exception {
        Servers.start();
        File icon = new File(RuntimeEnvironment.getApplication().getString(R.string.recommand_pic_path, "1"));
        icon.delete();
        icon.getParentFile().mkdirs();   // the app's files folder, as a device has it
        RecommendSettingActivity a = Robolectric.buildActivity(RecommendSettingActivity.class).setup().get();
        waitFor(() -> a.getListAdapter() != null);
        assertEquals(2, a.getListAdapter().getCount());
        View row = a.getListAdapter().getView(0, null, a.getListView());
        assertEquals("Notes", ((TextView) row.findViewById(R.id.recommand_name)).getText().toString());
        assertEquals("大小：2.5M", ((TextView) row.findViewById(R.id.recommand_size)).getText().toString());

        // the icon is fetched and saved in the background; the row then shows it
        waitFor(() -> icon.length() > 0);
        waitFor(() -> ((BitmapDrawable) ((ImageView) a.getListAdapter().getView(0, null, a.getListView())
                .findViewById(R.id.recommand_icon)).getDrawable()).getBitmap().getPixel(5, 5) == 0xFF4A90D9);
        row = a.getListAdapter().getView(0, null, a.getListView());

        row.findViewById(R.id.recommand_button).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://config.example/recommend-pages/1.html", page.getDataString());
    }
}
