package com.tencent.qqpinyin.skin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.dict.DictResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SymbolProviderTest {

    @Test
    public void symbolPanelGetsCategoriesAndTheFrequentList() {
        DictResourceLoader.getInstance(RuntimeEnvironment.getApplication());
        SymbolProvider symbols = new SymbolProvider(null);
        assertTrue(symbols.initialize(DictResourceLoader.loadSymbolData(), DictResourceLoader.loadSymbolFreqData()));

        assertTrue(symbols.getCategoryCount() > 2);
        String name = symbols.getCategoryName(1);
        assertEquals(name.length(), symbols.getCategoryNameLength(1));
        assertTrue(symbols.getSymbolCount(1) > 5);
        assertEquals(1, symbols.getSymbol(1, 0).length());
        int last = symbols.getCategoryCount() - 1;        // panel category n is reader category n-1
        assertEquals(symbols.getSymbol(last, 0).length(), symbols.getSymbolLength(last, 0));
        // category 0 is the frequent list
        assertTrue(symbols.getSymbolCount(0) > 5);
        assertEquals(symbols.getSymbol(0, 0).length(), symbols.getSymbolLength(0, 0));
        symbols.release();
        assertEquals(1, symbols.getCategoryCount());
    }
}
