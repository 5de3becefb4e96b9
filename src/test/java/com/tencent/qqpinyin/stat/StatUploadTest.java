package com.tencent.qqpinyin.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqpinyin.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reports queued in ReportCache and the record stream it uploads to the gateway. */
@RunWith(AppTestRunner.class)
public class StatUploadTest {

    private ReportCache cache;

    @Before
    public void setUp() throws Exception {
        cache = restart();
    }

    /** A new process: the cache singleton starts empty. */
    private static ReportCache restart() throws Exception {
        java.lang.reflect.Field field = ReportCache.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        return ReportCache.getInstance(context);
    }

    private static ReportPacket packet(short id, String json) {
        ReportPacket p = new ReportPacket(id);
        p.data = json.getBytes(StandardCharsets.UTF_8);
        p.length = p.data.length;
        return p;
    }

    @Test
    public void queuedReportIsSentAsOneRecordAtMostEveryTenSeconds() throws Exception {
        cache.addPacket(packet((short) 1017, "{\"FunctionID\":2}"));

        InputStream stream = cache.buildUploadStream("test");
        DataInputStream in = new DataInputStream(stream);
        assertEquals(9, in.readInt());
        assertEquals(1017, in.readShort());
        assertEquals(ReportCache.priorityOf((short) 1017), in.readShort());
        in.readInt();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        assertEquals("{\"FunctionID\":2}", new String(body, StandardCharsets.UTF_8));
        assertEquals(-1, in.read());

        assertNull(cache.buildUploadStream("test"));
    }

    @Test
    public void savedReportIsQueuedAgainAfterRestart() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stats.dat");
        cache.addPacket(new ReportPacket((short) 1004)); // the category dictionary list, kept monthly
        assertTrue(cache.saveToFile(file.getPath()));
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)
                .contains("CateDictList"));

        cache = restart();
        cache.loadFromFile(file.getPath());
        DataInputStream in = new DataInputStream(cache.buildUploadStream("test"));
        in.readInt();
        assertEquals(1004, in.readShort());
    }

    @Test
    public void reportOfAnInactiveCollectorIsNotQueued() {
        assertFalse(cache.addPacket(packet((short) 1008, "{}")));
    }
}
