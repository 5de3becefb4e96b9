package com.tencent.qqpinyin.cloud2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.qqpinyin.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Gateway packets: a JSON header, a NUL, then the body. */
@RunWith(AppTestRunner.class)
public class WbfFramingTest {

    @Test
    public void requestCarriesHeaderPacketListAndBody() throws Exception {
        JSONObject given = new JSONObject();
        given.put("AID", "aid-1");
        given.put("CryptType", 1);
        given.put("Unknown", 5);
        PacketBuilder pb = new PacketBuilder(given);
        byte[] body = {9, 0, 8, 7};
        pb.addPacket(2, 0x3001, body);

        byte[] packet = pb.toBytes();
        int nul = 0;
        while (packet[nul] != 0) {
            nul++;
        }
        JSONObject header = new JSONObject(new String(packet, 0, nul, StandardCharsets.UTF_8));
        assertEquals(1002, header.getInt("Version"));
        assertEquals("aid-1", header.getString("AID"));
        assertEquals(1, header.getInt("CryptType"));
        assertFalse(header.has("Unknown"));
        JSONObject entry = header.getJSONArray("PackList").getJSONObject(0);
        assertEquals(2, entry.getInt("ServiceID"));
        assertEquals(0x3001, entry.getInt("Cmd"));
        assertEquals(1, entry.getInt("Seq"));
        assertEquals(4, entry.getInt("Length"));
        assertArrayEquals(body, Arrays.copyOfRange(packet, nul + 1, packet.length));
    }

    @Test
    public void replyBodyFollowsTheHeader() throws Exception {
        byte[] reply = "{\"ErrorCode\":0,\"CryptType\":1}\0\1\0\2".getBytes(StandardCharsets.ISO_8859_1);
        JSONObject json = PacketBuilder.parseResponse(reply);
        assertEquals(0, json.getInt("ErrorCode"));
        assertArrayEquals(new byte[] {1, 0, 2}, (byte[]) json.get("Data"));

        JSONObject headerOnly = PacketBuilder.parseResponse("{\"ErrorCode\":0}\0".getBytes(StandardCharsets.ISO_8859_1));
        assertFalse(headerOnly.has("Data"));
    }
}
