package com.tencent.qqpinyin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.settings.SkinInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Skin records in skin_table: a record written is read back with its fields, changed and removed.
 */
@RunWith(AppTestRunner.class)
public class SkinDaoTest {

    @Test
    public void skinRecordRoundTrip() {
        SkinDao dao = new SkinDao(RuntimeEnvironment.getApplication());
        SkinInfo skin = new SkinInfo();
        skin.skinId = 7;
        skin.skinName = "plain";
        skin.skinDataPath = "/skins/7/skin.dat";
        skin.skinPortNeedBg = true;
        assertTrue(dao.insert(skin));
        assertFalse(dao.insert(skin));                  // skin_id is the key

        skin.skinChecked = true;
        assertTrue(dao.update(skin));
        SkinInfo read = (SkinInfo) dao.queryById(Long.valueOf(7));
        assertEquals("plain", read.skinName);
        assertEquals("/skins/7/skin.dat", read.skinDataPath);
        assertTrue(read.skinChecked);
        assertTrue(read.skinPortNeedBg);
        assertFalse(read.skinLandNeedBg);
        assertEquals(1, dao.queryAll().size());

        assertTrue(dao.delete(skin));
        assertNull(dao.queryById(Long.valueOf(7)));
    }
}
