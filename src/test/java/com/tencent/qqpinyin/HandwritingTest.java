package com.tencent.qqpinyin;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.control.GridPanel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Writing on the handwriting keyboard's board: candidates, choosing, the board's settings (one test a job). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class HandwritingTest {
    private static final float[][] ZHONG = {{60, 40, 60, 120}, {60, 40, 140, 40, 140, 110}, {60, 110, 140, 110},
            {100, 20, 100, 160}};   // 中: vertical, turning, horizontal, vertical
    private static final float[][] WEN = {{300, 20, 310, 35}, {260, 50, 350, 50}, {330, 60, 270, 150},
            {280, 60, 350, 150}};   // 文: dot, horizontal, left-falling, dot
    private final KeyboardsTest ime = new KeyboardsTest();   // the service shown on an editor, touched

    @Before
    public void startService() throws Exception {
        ime.startService();
        ime.switchTo("\\method_none_handwrite");
    }

    private View board() {
        return ime.host().getInputView().getContentView();
    }

    /** Each stroke a finger down, moves and up on the board; then the waiting time passes. */
    private void write(float[]... strokes) {
        for (float[] s : strokes) {
            for (int i = 0; i < s.length; i += 2) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == s.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                board().dispatchTouchEvent(MotionEvent.obtain(0, i, action, s[i], s[i + 1], 0));
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private GridPanel candidates() {
        CandidateController cand = ReflectionHelpers.getField(ime.host().getInputView().getBottomView(), "cand");
        return cand.getGridControl();
    }

    private Node2 candidate(int i) {
        return candidates().getChild(i);
    }

    @Test
    public void oneCharacterWrittenAndAnotherCandidateChosen() {
        write(ZHONG);
        assertEquals("中", ime.text());   // the first candidate goes in at once
        assertEquals("中", ime.label(candidate(0)));
        Node2 second = candidate(1);
        assertEquals("日", ime.label(second));   // three of its four strokes agree
        KeyboardsTest.tapKey(ime.host().getInputView().getBottomView(), second, "日");
        assertEquals("日", ime.text());
    }

    @Test
    public void twoCharactersWrittenWithAssociationBetween() {
        write(ZHONG);
        KeyboardsTest.tapKey(ime.host().getInputView().getBottomView(), candidate(0), "中");
        assertEquals("国", ime.label(candidate(0)));   // association: 中国 goes on from 中
        write(WEN);
        assertEquals("中文", ime.text());
        ime.tap("\\key_enter");   // Enter keeps what the writing shows first
        assertEquals("中文", ime.text());
    }

    @Test
    public void strokeDrawnInTheSetColourAndWidth() {
        ConfigSettings.getInstance().setHwStrokeColor(0xFFFF0000);
        ConfigSettings.getInstance().setHwStrokeWidth(20);
        ConfigSettings.getInstance().commit();   // the change is broadcast to the keyboard
        KeyboardsTest.idle();
        board().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        board().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, 100, 0));
        final Paint[] pen = new Paint[1];
        board().draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                pen[0] = paint;
            }
        });
        assertEquals(0xFFFF0000, pen[0].getColor());
        assertEquals(20f, pen[0].getStrokeWidth(), 0f);
    }

    @Test
    public void backspaceKeyAndLeftStrokeDelete() {
        write(ZHONG);
        write(WEN);
        ime.tap("\\key_backspace");   // the written character and its candidates go
        assertEquals(0, candidates().getItemCount());
        assertEquals("中", ime.text());
        write(new float[] {300, 100, 200, 100, 100, 100});   // the gesture: a stroke to the left
        assertEquals("", ime.text());
    }
}
