package com.tencent.qqpinyin.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.CateDictInfo;
import com.tencent.qqpinyin.settings.LexiconManager;
import com.tencent.qqpinyin.util.ByteEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class CateDictFrtCataActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String gbk(String s) throws Exception {
        return ByteEncoder.encode(s.getBytes("GBK"));
    }

    @Test
    public void catalogOpensAtItsRootAndGoesIntoADirectoryAndBack() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        File catalog = tmp.newFile("cate_catalog.xml");
        FileOutputStream out = new FileOutputStream(catalog);
        out.write(("<lexicon_type><l_type id=\"11\" name=\"" + gbk("城市") + "\" number=\"1\">"
                + "<l_file name=\"" + gbk("北京") + "\" wordnumber=\"120\" size=\"9\" descr=\"d\" ver=\"1\""
                + " url=\"http://127.0.0.1/bj\" id=\"7\"/></l_type></lexicon_type>").getBytes("UTF-8"));
        out.close();
        LexiconManager.open(c, catalog.getPath());
        CateDictInfo root = new CateDictInfo();
        root.dictName = "0";
        root.entries = new ArrayList();
        LexiconManager.reload(catalog.getPath(), root);

        // The intent settings/CateCatalogHandler sends once the catalog is downloaded.
        String title = c.getString(R.string.classify_lib_category_title);
        Intent intent = new Intent().setClass(c, CateDictFrtCataActivity.class).setFlags(0x14000000)
                .putExtra("dictCataNo", "0").putExtra("cataTitle", title);
        CateDictFrtCataActivity a = Robolectric.buildActivity(CateDictFrtCataActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.cate_dict_cata_list);
        TextView titleView = a.findViewById(R.id.cate_dict_cata_title);
        assertEquals(title, titleView.getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        a.onItemClick(list, null, 0, 0);
        assertEquals(title + "->城市", titleView.getText().toString());
        assertEquals("北京", list.getAdapter().getItem(0));

        a.onKey(list, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(title, titleView.getText().toString());
    }
}
