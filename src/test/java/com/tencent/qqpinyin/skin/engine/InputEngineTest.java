package com.tencent.qqpinyin.skin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMCandItem;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.server.IMEngineDef;
import com.tencent.qqpinyin.server.IMOption;
import com.tencent.qqpinyin.skin.api.ImeEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class InputEngineTest {
    private InputEngine engine;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        new File(context.getString(R.string.user_v2_cn_lib_file)).delete();   // nothing learned yet
        DictResourceLoader.getInstance(context);
        engine = new InputEngine();
    }

    /** As InputController.dispatchToSession: the engine gets only the events it asks for. */
    static void key(ImeEngine engine, int code, int p1) {
        if (engine.isRequiredEvent(2, code, p1, 2)) {
            engine.handleEvent(2, code, p1, 2);
        }
    }

    static void type(ImeEngine engine, String letters) {
        for (char c : letters.toCharArray()) {
            key(engine, c - 'a' + 43, 0);
        }
    }

    /** As CandidateController.refreshCandidates reads the first bar. */
    static List<String> candidates(ImeEngine engine) {
        List<String> list = new ArrayList<String>();
        engine.seekToBegin(2);
        IMCandItem item = new IMCandItem();
        while (engine.nextCandidate(2, item) != -1) {
            list.add(item.mCandBuffer);
            item = new IMCandItem();
        }
        return list;
    }

    @Test
    public void typingComposesAndTheChosenWordRanksFirstNextTime() {
        type(engine, "nihao");
        IMContext ctx = engine.getSession();
        assertEquals(2, ctx.GetInfoContext().mStateId);
        assertEquals("ni'hao", ctx.GetComp().mCompBuffer.toString());
        assertEquals(0x10L, ctx.GetComp().mFlag & 0x10L);
        assertEquals("你好", candidates(engine).get(0));

        engine.reset();
        type(engine, "shi");
        List<String> cands = candidates(engine);
        assertTrue(cands.size() > 3);
        String third = cands.get(2);
        key(engine, 165, 2);
        assertEquals(third, ctx.GetCommit().mCommitBuffer.toString());
        assertEquals(0L, ctx.GetComp().mFlag & 0x10L);

        type(engine, "shi");
        assertEquals(third, candidates(engine).get(0));
    }

    @Test
    public void backspaceToEmptyEndsComposing() {
        type(engine, "wo");
        key(engine, 136, 0);
        assertEquals("w", engine.getSession().GetComp().mCompBuffer.toString());
        key(engine, 136, 0);
        IMContext ctx = engine.getSession();
        assertEquals(1, ctx.GetInfoContext().mStateId);
        assertEquals(0L, ctx.GetComp().mLen);
        assertTrue(candidates(engine).isEmpty());
        // idle again: Enter and Back go on to the editor
        assertFalse(engine.isRequiredEvent(2, 136, 0, 2));
    }

    @Test
    public void partialChoiceKeepsTheRestComposing() {
        type(engine, "nihaomen");
        List<String> cands = candidates(engine);
        int id = cands.indexOf("你好");
        key(engine, 165, id);
        IMContext ctx = engine.getSession();
        assertEquals(2, ctx.GetInfoContext().mStateId);
        assertEquals("你好men", ctx.GetComp().mCompBuffer.toString());
        key(engine, 137, 0);
        assertEquals("你好们", ctx.GetCommit().mCommitBuffer.toString());
    }

    @Test
    public void wubiMethodOffersWordsByCode() {
        engine.setActiveInputMethod(4);
        type(engine, "q");
        assertEquals("我", candidates(engine).get(0));
        key(engine, 137, 0);
        assertEquals("我", engine.getSession().GetCommit().mCommitBuffer.toString());
    }

    @Test
    public void touchOffEveryKeyTakesTheNearestLetter() {
        int[] layout = new int[26 * 6];
        System.arraycopy(new int[] {0, 0, 40, 40, 20, 20}, 0, layout, ('n' - 'a') * 6, 6);
        System.arraycopy(new int[] {100, 0, 140, 40, 120, 20}, 0, layout, ('i' - 'a') * 6, 6);
        engine.setKeyboardParam(layout);
        for (int x : new int[] {45, 90}) {   // below both keys: nearer n, then nearer i
            assertTrue(engine.isRequiredEvent(2, 69, x, 50));
            engine.handleEvent(2, 69, x, 50);
        }
        assertEquals("ni", engine.getSession().GetComp().mCompBuffer.toString());
    }

    @Test
    public void nineKeyDigitComposesAfterACommit() {
        IMOption option = engine.getOption();
        option.mIMScheme = IMEngineDef.IM_SCHEME_SOFT_PANEL_DIGIT;
        engine.setOption(option);
        key(engine, 7, 0);
        key(engine, 5, 0);                     // 6 4
        key(engine, 165, 0);
        IMContext ctx = engine.getSession();
        assertEquals("你", ctx.GetCommit().mCommitBuffer.toString());
        assertEquals(5, ctx.GetInfoContext().mStateId);   // words that go on from it
        key(engine, 7, 0);                     // 6 starts the next word rather than choosing one
        assertEquals(2, ctx.GetInfoContext().mStateId);
        assertEquals("", ctx.GetCommit().mCommitBuffer.toString());
    }
}
