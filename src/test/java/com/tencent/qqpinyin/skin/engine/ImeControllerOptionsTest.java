package com.tencent.qqpinyin.skin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.tencent.qqpinyin.skin.engine.InputEngineTest.candidates;
import static com.tencent.qqpinyin.skin.engine.InputEngineTest.key;
import static com.tencent.qqpinyin.skin.engine.InputEngineTest.type;

import android.content.Context;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;
import com.tencent.qqpinyin.skin.api.ImeEngine;
import com.tencent.qqpinyin.util.BitFlagUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The engine takes up the input settings that ImeController.applySettings hands it. */
@RunWith(AppTestRunner.class)
public class ImeControllerOptionsTest {
    private ConfigSettings settings;
    private ImeController controller;
    private ImeEngine engine;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        settings = ConfigSettings.getInstance();
        controller = new ImeController(null, context);
    }

    /** As a settings screen commits and the config_change receiver's resetSkin applies, then the
     * keyboard of the given input method is chosen. */
    private void apply(int inputMethod) {
        settings.commit();
        ImeController.applySettings();
        engine = controller.loadEngine(inputMethod, 2);
    }

    private String commit() {
        return engine.getSession().GetCommit().mCommitBuffer.toString();
    }

    @Test
    public void fuzzyPairWidensTheMatch() {
        apply(3);
        type(engine, "zong");
        assertFalse(candidates(engine).contains("中"));
        engine.reset();

        settings.setFuzzySetting(BitFlagUtils.packLongFlags(new boolean[]{true}));    // z = zh
        apply(3);
        type(engine, "zong");
        assertTrue(candidates(engine).contains("中"));
    }

    @Test
    public void traditionalSettingGivesTraditionalCandidates() {
        settings.setTradSimp(1);
        apply(3);
        type(engine, "guo");
        assertEquals("國", candidates(engine).get(0));
        key(engine, 165, 0);
        assertEquals("國", commit());

        settings.setTradSimp(3);
        apply(3);
        type(engine, "guo");
        assertEquals("国", candidates(engine).get(0));
        assertEquals("國", candidates(engine).get(1));
    }

    @Test
    public void associationOffersWhatFollowsTheCommittedWord() {
        apply(3);
        type(engine, "ni");
        key(engine, 165, candidates(engine).indexOf("你"));
        IMContext ctx = engine.getSession();
        assertEquals(5, ctx.GetInfoContext().mStateId);
        List<String> next = candidates(engine);
        assertTrue(next.contains("们"));
        key(engine, 165, next.indexOf("好"));
        assertEquals("好", commit());

        settings.setChineseAssn(false);
        apply(3);
        type(engine, "ni");
        key(engine, 165, candidates(engine).indexOf("你"));
        assertEquals(1, engine.getSession().GetInfoContext().mStateId);
    }

    @Test
    public void shuangpinSchemeReadsKeyPairsAsSyllables() {
        settings.setShuangpinMethod(6);          // 小鹤: ao is c
        apply(31);
        type(engine, "nihc");
        assertEquals("ni'hao", engine.getSession().GetComp().mCompBuffer.toString());
        assertEquals("你好", candidates(engine).get(0));
        engine.reset();

        settings.setShuangpinMethod(1);          // 微软: ao is k, zh is v
        apply(31);
        type(engine, "vs");
        assertEquals("中", candidates(engine).get(0));
    }

    @Test
    public void englishMethodOffersWordsByPrefix() {
        apply(14);
        type(engine, "hel");
        List<String> cands = candidates(engine);
        assertEquals("hel", cands.get(0));
        assertTrue(cands.contains("hello"));
        key(engine, 166, cands.indexOf("hello"));
        assertEquals("hello ", commit());
        assertEquals(1, engine.getSession().GetInfoContext().mStateId);
    }

    @Test
    public void customPhraseSettingLetsThePhrasesIn() {
        // the custom phrase file as DictListBuilder hands it to the engine
        IMProxy.GetInstance().IMAddDict(DictResourceLoader.loadDictBytes(R.raw.cn_dic_spec), 0x01050001);
        apply(3);
        type(engine, "xx");
        assertTrue(candidates(engine).contains("谢谢你的帮助"));
        engine.reset();

        settings.setCustomPhrase(false);
        apply(3);
        type(engine, "xx");
        assertFalse(candidates(engine).contains("谢谢你的帮助"));
    }

    @Test
    public void mixedInputAddsEnglishWordsToPinyin() {
        apply(3);
        type(engine, "hell");
        assertTrue(candidates(engine).contains("hello"));
        engine.reset();

        settings.setPinyinMixInput(false);
        apply(3);
        type(engine, "hell");
        assertFalse(candidates(engine).contains("hello"));
    }
}
