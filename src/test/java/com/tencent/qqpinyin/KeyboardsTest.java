package com.tencent.qqpinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.qqpinyin.client.Candidate1View;
import com.tencent.qqpinyin.client.ScrollGridView;
import com.tencent.qqpinyin.client.balloon.BalloonEntry;
import com.tencent.qqpinyin.client.balloon.BalloonRenderer;
import com.tencent.qqpinyin.client.balloon.TipsLayout;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.geometry.FloatRect;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The keyboards and panels of the built-in skin, switched to and typed on by touch as the service shows them
 * (one test a job).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class KeyboardsTest extends InputServiceHarness {
    @Test
    public void handwritingKeyboardShowsWritingBoard() {
        switchTo("\\method_none_handwrite");
        assertEquals(30, controller().getCurrentKeyboard().getType());
        PopupWindow board = ReflectionHelpers.getField(host().getInputView(), "infoPopup");
        assertTrue(board.isShowing());
        assertTrue(board.getWidth() > 0);
    }

    @Test
    public void wubiCodeGivesCharacter() {
        switchTo("\\method_qwerty_wubi");
        assertEquals(4, controller().getCurrentKeyboard().getType());
        typeKeys("q");
        tap("\\key_space");
        assertEquals("我", text());
    }

    @Test
    public void shuangpinKeysGiveSyllables() {
        switchTo("\\method_qwerty_shuangpin");
        assertEquals(31, controller().getCurrentKeyboard().getType());
        typeKeys("nihk");   // n i, h + k for "ao" (the default scheme)
        assertEquals("ni'hao", composition());
    }

    @Test
    public void urlFieldTypesAddressParts() {
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        startInput(Configuration.HARDKEYBOARDHIDDEN_YES);
        assertEquals(26, controller().getCurrentKeyboard().getType());
        tap("www.");
        typeKeys("qq");
        assertEquals("qq", composition());   // letters go to the engine's English words
        tap("\\key_enter");
        tap(".com");
        assertEquals("www.qq.com", text());
    }

    @Test
    public void passwordFieldTypesLettersAsTheyAre() {
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        startInput(Configuration.HARDKEYBOARDHIDDEN_YES);
        typeKeys("ab");
        assertEquals("ab", text());
        assertEquals("", composition());
    }

    @Test
    public void symbolsKeyShowsCategoriesAndPagesAndCommits() {
        tap("\\switch_symbol_标点");
        assertTrue(host().getInputView().isAnimating());
        assertTrue(symbolCategories() > 1);   // the categories of the symbol data
        nextSymbolPage();
        tapFirstSymbol();
        assertEquals(1, text().length());
        assertNotEquals("，", text());   // not the first symbol of the first page
    }

    @Test
    public void balloonShowsPressedLetter() {
        switchTo("\\method_qwerty_pinyin");
        View keyboard = host().getInputView().getTopView();
        keyboard.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
        FloatRect r = key("q").getBackground();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.x + 5, r.y + 5, 0));
        idle();
        BalloonRenderer balloon = BalloonRenderer.getInstance();
        TipsLayout tips = ReflectionHelpers.getField(balloon, "layout");
        assertTrue(tips.getBalloonBackgroundColors().length > 1);   // the skin's tips panels give it its colours
        BalloonEntry entry = ReflectionHelpers.getField(balloon, "entry");
        assertEquals("q", ReflectionHelpers.getField(entry.balloon, "currentText"));
    }

    @Test
    public void secondFingerSlidesAlongTheLongPressTips() {
        switchTo("\\method_qwerty_pinyin");
        View keyboard = host().getInputView().getTopView();
        keyboard.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
        FloatRect q = key("q").getBackground(), w = key("w").getBackground();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
        }
        at[0].x = q.x + 5;
        at[0].y = q.y + 5;
        at[1].x = w.x + 5;
        at[1].y = w.y + 5;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        keyboard.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, ids, at));   // one finger holds q
        keyboard.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 2, ids, at));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // long press on w: tips W, w
        at[1].x += 100;
        keyboard.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, ids, at));
        keyboard.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | second, 2, ids, at));
        keyboard.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 1, ids, at));
        idle();
        assertEquals("w", text());
    }

    private static MotionEvent fingers(int action, int count, MotionEvent.PointerProperties[] ids,
            MotionEvent.PointerCoords[] at) {
        return MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void draggingTheBarUpFloatsTheKeyboardWhereTheFingerIs() {
        Candidate1View bar = (Candidate1View) host().getInputView().getBottomView();
        // screen coordinates: from low on the 1280 px screen up to its top edge
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 1000, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 400, 0, 0));
        idle();
        assertEquals(0x40000, controller().getCurrentKeyboard().getPriority() & 0xf0000);
        // pushed against the top edge, centred across: row 5 of 5, column 3 of 4
        assertEquals(19, host().getInputView().getFullScreenView().getDockState());
        tapKey(bar, find(bar.getToolbar(), "\\key_switchsize"), "\\key_switchsize");   // docked again
    }

    @Test
    public void floatingKeyboardOpensItsSwitchAndSettingsPanels() {
        Candidate1View bar = (Candidate1View) host().getInputView().getBottomView();
        tapKey(bar, find(bar.getToolbar(), "\\key_switchsize"), "\\key_switchsize");
        assertEquals(0x40000, controller().getCurrentKeyboard().getPriority() & 0xf0000);
        tap("\\key_showmenu");
        PopupWindow panel = ReflectionHelpers.getField(host().getInputView(), "popupPanelWindow");
        assertTrue(panel.isShowing());
        tapPanel("all_f_all_switchkeyboard", "\\method_qwerty_english");
        assertEquals(0x40002, controller().getCurrentKeyboard().getPriority());
        tapKey(bar, find(bar.getToolbar(), "\\key_showtoolkit"), "\\key_showtoolkit");
        assertTrue(panel.isShowing());
        assertNotNull(find(host().getSkinRepository().loadSkinData("all_f_all_settingpanel"), "\\key_qpanelsetting"));
        tapKey(bar, find(bar.getToolbar(), "\\key_switchsize"), "\\key_switchsize");   // docked again, as the next test starts
    }

    @Test
    public void functionMenuChoiceShowsInSettingsPanel() {
        ConfigSettings.getInstance().setFuncMenuValue(0x40);   // 表情, the symbol popup
        controller().dispatch(1013, 4103, 0);
        idle();
        GridPanel menu = (GridPanel) host().getSkinRepository().loadSkinData("all_p_all_settingpanel").getChild("grid_setting");
        assertEquals(2, menu.getChildCount());   // the chosen function and the menu manager
        tapKey(host().getInputView().getSettings(), menu.getChild(0), "表情");
        assertTrue(host().getInputView().isAnimating());
    }

    @Test
    public void widthKeysSwitchPunctuation() {
        switchTo("\\method_qwerty_pinyin");
        tap("\\key_dbccase");   // shown in full width: to half width
        tap(",");
        tap("\\key_sbccase");   // shown in its place now: back to full width
        tap(",");
        assertEquals(",，", text());
    }

    @Test
    public void capsKeyLocksCapitals() {
        switchTo("\\method_qwerty_english");
        tap("\\key_firstupper");
        tap("\\key_upper");   // shown in the Shift key's place after Shift: caps lock
        typeKeys("ab");
        tap("\\key_lower");   // and in caps lock, back to lower case
        typeKeys("c");
        assertEquals("ABc", composition() + text());
    }

    @Test
    public void letterAndWordKeysSwitchEnglishMode() {
        switchTo("\\method_qwerty_english");
        tap("\\key_character");   // shown in word mode: letters go straight to the editor
        typeKeys("ab");
        assertEquals("ab", text());
        tap("\\key_abc");   // shown in letter mode: back to words
        typeKeys("c");
        assertEquals("c", composition());
    }

    @Test
    public void urlKeyboardKeyOpensWebsiteManager() {
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        startInput(Configuration.HARDKEYBOARDHIDDEN_YES);
        tap("\\key_urlmanage");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.qqpinyin.action.WEBSITEMGR", started.getAction());
    }

    @Test
    public void quickPanelKeysOpenTheirWindows() {
        controller().dispatch(1013, 4103, 0);   // the toolbar's settings panel
        idle();
        tapPanel("all_p_all_settingpanel", "\\key_qpanelsymbol");
        assertTrue(host().getInputView().isAnimating());   // the symbol popup
        host().getInputView().onPause();
        tapPanel("all_p_all_settingpanel", "\\key_qpanelwebaddr");
        assertTrue(host().getInputView().isAnimating());
        host().getInputView().onPause();
        tapPanel("all_p_all_settingpanel", "\\key_qpanelmanager");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());   // the function menu
        ((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE)).setText("copied");
        tapPanel("all_p_all_settingpanel", "\\key_qpanelcopytocloud");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, started.getIntExtra("loginType", 0));   // to cloud: signing in first
    }

    @Test
    public void compositionWindowWidensAsTheCompositionGrows() {
        switchTo("\\method_qwerty_pinyin");
        typeKeys("ni");
        PopupWindow window = ReflectionHelpers.getField(host().getInputView(), "hintPopup");
        int first = window.getWidth();
        typeKeys("hao");
        assertEquals("ni'hao", composition());
        assertTrue(window.getWidth() > first);
    }

    @Test
    public void hardwareShiftSpaceReachesWubi() {
        startInput(Configuration.HARDKEYBOARDHIDDEN_NO);
        int meta = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
        for (int i = 0; i < 5 && controller().getCurrentKeyboard().getType() != 4; i++) {   // pinyin, stroke, wubi, ...
            service.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, meta));
            service.onKeyUp(KeyEvent.KEYCODE_SPACE, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE, 0, meta));
        }
        for (int code : new int[] {KeyEvent.KEYCODE_Q, KeyEvent.KEYCODE_SPACE}) {
            service.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
            service.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        assertEquals("我", text());
    }

    @Test
    public void nineKeySpellingsListFixesTheSpelling() {
        switchTo("\\method_digit_pinyin");
        typeKeys("64");
        ScrollGridView list = ReflectionHelpers.getField(host().getInputView(), "subCandidateGrid");
        GridPanel spellings = ReflectionHelpers.getField(list, "callback");   // the left column's list
        String shown = "";
        for (int i = 0; i < 5; i++) {
            shown += label(spellings.getChild(i)) + " ";
        }
        assertEquals("mi ni o m n ", shown);   // the syllables of both digits, of the first, then its letters
        assertEquals("你", label(candidates().getChild(0)));
        tapKey(list, spellings.getChild(0), "mi");
        assertEquals("mi", composition());
        assertEquals("明天", label(candidates().getChild(0)));   // words whose spelling goes on from mi
    }

    private GridPanel candidates() {
        return ((CandidateController) ReflectionHelpers.getField(host().getInputView().getBottomView(), "cand")).getGridControl();
    }
}
