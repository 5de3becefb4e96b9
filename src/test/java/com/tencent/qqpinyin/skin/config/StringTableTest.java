package com.tencent.qqpinyin.skin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.tencent.qqpinyin.AppTestRunner;

@RunWith(AppTestRunner.class)
public class StringTableTest {

    /** File strings keep their ids; runtime pools 2, 3 and 4 live at 60000, 70000 and 30000 and are cleared one at a time. */
    @Test
    public void fileStringsAndRuntimePools() {
        ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(2).putInt(1).putInt(3).put("a".getBytes(StandardCharsets.UTF_16LE))
                .put("\\up".getBytes(StandardCharsets.UTF_16LE));
        StringTable strings = new StringTable();
        assertEquals(20, strings.read(b.array(), 20, 0));

        assertEquals("\\up", strings.getString(1));
        assertEquals(1, strings.getStringId("\\up"));
        assertEquals(2, strings.getStringId("new"));
        assertEquals(60000, strings.addString("cand", 2));
        assertEquals(70000, strings.addString("y", 3));
        assertEquals(70001, strings.addString("z", 3));
        assertEquals(30000, strings.addString("sym", 4));
        assertEquals("z", strings.getString(70001));
        assertEquals(4, strings.getStringLength(60000));

        strings.clearStrings(3);
        assertNull(strings.getString(70000));
        assertEquals("cand", strings.getString(60000));
        assertEquals("sym", strings.getString(30000));
    }
}
