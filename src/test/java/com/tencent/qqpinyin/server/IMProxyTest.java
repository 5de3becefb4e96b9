package com.tencent.qqpinyin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.FileHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(AppTestRunner.class)
public class IMProxyTest {
    private static final int USER_CN = 0x01020002;
    private static final int SC = 0x01050001;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final IMProxy proxy = IMProxy.GetInstance();
    private final IMContext ctx = new IMContext();
    private String userDict;

    @Before
    public void setUp() throws IOException {
        userDict = tmp.newFile("user.dic").getPath();
        start();
    }

    /** InputEngine.init's order, with the CN user dictionary in a temp file. */
    private void start() {
        DictResourceLoader loader = DictResourceLoader.getInstance(RuntimeEnvironment.getApplication());
        IMDictHeaderInfo header = new IMDictHeaderInfo();
        header.mDictType = USER_CN;
        header.mDictFileName = userDict;
        assertTrue(proxy.IMInitialize_By_Stream(new IMDictHeaderInfo[]{header},
                DictResourceLoader.getDictTypes(), DictResourceLoader.loadEnglishDictData(), null, null));
        assertTrue(loader.mapRawDict(IMEngineDef.IM_BLOCK_TYPE_ZH_SYS_DICT_ID, R.raw.cn_dic_sys, -1));
        proxy.IMSetActiveInputMethod(3, ctx);
    }

    private String typeAndChoose(String letters, int id) {
        for (char c : letters.toCharArray()) {
            proxy.IMEventHandler(2, c - 'a' + 43, 0, 0, ctx);
        }
        proxy.IMEventHandler(2, 165, id, 2, ctx);
        return ctx.GetCommit().mCommitBuffer.toString();
    }

    @Test
    public void userDictExportThenImportKeepsTheWords() throws IOException {
        String first = typeAndChoose("shi", 3);
        typeAndChoose("nihao", 0);
        assertTrue(proxy.IMSaveDictToFile(userDict, USER_CN));
        String text = tmp.newFile("export.txt").getPath();
        // UserDictManager.exportTextFile's call: the dictionary first, the text second
        assertEquals(2, proxy.IMExportTextFileFromDictFile(userDict, text, null));

        proxy.IMTerminate();
        new FileOutputStream(userDict).write(new byte[1024]);      // cleared, as clearUserDict leaves it
        assertEquals(2, proxy.IMImportDictFileFromTxtFile(USER_CN, "user", text, userDict, null));
        IMDict info = new IMDict("", false, false, 1);
        assertTrue(proxy.IMGetDictInfo(userDict, info));
        assertEquals(2L, info.dictItemNum);

        start();
        for (char c : "shi".toCharArray()) {
            proxy.IMEventHandler(2, c - 'a' + 43, 0, 0, ctx);
        }
        IMCandItem item = new IMCandItem();
        proxy.IMCandSeekToBegin(2);
        proxy.IMCandNextItem(2, item);
        assertEquals(first, item.mCandBuffer);
    }

    @Test
    public void zeroFilledOrMissingUserDict() throws IOException {
        new FileOutputStream(userDict).write(new byte[2048]);
        IMDict info = new IMDict("", false, false, 1);
        assertTrue(proxy.IMGetDictInfo(userDict, info));
        assertEquals(0L, info.dictItemNum);
        assertFalse(proxy.IMGetDictInfo(new File(tmp.getRoot(), "none.dic").getPath(), info));
    }

    @Test
    public void appendedCustomPhraseIsFoundByItsCode() throws IOException {
        String file = tmp.newFile("spec.dic").getPath();
        int dict = proxy.IMInitSCDictMgr(file);
        IMSCDictItem item = new IMSCDictItem();
        item.mPhrase = "周末愉快";
        item.mEncode = "zmyk";
        item.mFixPos = 1;
        item.mKBType = 3;
        assertTrue(proxy.IMSCDictAppend(dict, item));
        assertEquals(dict, proxy.IMInitSCDictMgr(file));
        assertTrue(proxy.IMTerminateSCDictMgr(dict));

        assertTrue(proxy.IMAddDict(FileHelper.readFileIntoRows(file), SC));
        assertEquals("周末愉快", typeAndChoose("zmyk", 0));
    }
}
