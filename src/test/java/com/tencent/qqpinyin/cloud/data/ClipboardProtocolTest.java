package com.tencent.qqpinyin.cloud.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.tencent.qqpinyin.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The cloud clipboard packets: JSON, a NUL, then the items as UTF-16LE text. */
@RunWith(AppTestRunner.class)
public class ClipboardProtocolTest {

    @Test
    public void uploadedItemsComeBackFromADownloadReply() throws Exception {
        ClipboardProtocol protocol = new ClipboardProtocol(RuntimeEnvironment.getApplication());
        String[] items = {"你好", "copy text"};

        byte[] upload = protocol.buildUploadRequest(items);
        int nul = 0;
        while (upload[nul] != 0) {
            nul++;
        }
        JSONObject head = new JSONObject(new String(upload, 0, nul, StandardCharsets.UTF_8));
        assertEquals(1, head.getInt("Cmd"));
        assertEquals(4, head.getJSONArray("Length").getInt(0));
        assertEquals(18, head.getJSONArray("Length").getInt(1));

        // a server answers the download with the same framing and its own ids
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write("{\"Cmd\":0,\"ErrCode\":0,\"SID\":[7,8],\"Length\":[4,18]}".getBytes(StandardCharsets.UTF_8));
        reply.write(upload, nul, upload.length - nul);
        Bundle result = protocol.parseDownloadResponse(reply.toByteArray());

        assertEquals(ClipboardProtocol.CODE_SUCCESS, result.getInt("ErrCode"));
        assertArrayEquals(new String[] {"7", "8"}, result.getStringArray("SID"));
        assertEquals("你好", result.getString("7"));
        assertEquals("copy text", result.getString("8"));
    }
}
