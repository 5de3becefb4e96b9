package com.tencent.qqpinyin.skin.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.skin.BuiltinSkinFixture;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.platform.QSCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The candidate grid of the built-in skin's candidate bar: an added candidate becomes a labelled button.
 */
@RunWith(AppTestRunner.class)
public class GridPanelTest {

    @Test
    public void addedCandidateIsPlacedAndDrawn() throws Exception {
        BuiltinSkinFixture skin = new BuiltinSkinFixture();
        CandidateController bar = skin.env.getSkinRepository().createCandidate("all_p_all_singlecand1");
        GridPanel grid = (GridPanel) bar.getChild(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 60, Bitmap.Config.ARGB_8888));
        bar.drawChildren(new FloatRect(0, 0, 800, 60), new QSCanvas(canvas));

        ItemInfo item = new ItemInfo(grid);
        item.textId = skin.env.getResources().getStrings().addString("你好", 2);
        item.kind = 1;
        item.items = new ItemBinding[] {new ItemBinding(grid)};
        item.items[0].mask = 3;
        grid.dispatchEvent(0, 1020, 1, item);
        assertEquals(1, grid.getItemCount());
        FloatRect cell = grid.getChild(0).getColorState();
        assertTrue(cell.width > 0 && cell.x + cell.width <= 800);
        assertEquals(0, grid.getChild(0).getChildCount(3));    // the candidate index bound to the button

        bar.drawChildren(new FloatRect(0, 0, 800, 60), new QSCanvas(canvas));
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        boolean labelled = false;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            labelled |= "你好".equals(drawn.getDrawnTextEvent(i).text);
        }
        assertTrue(labelled);
    }
}
