/*
 * Builds request frames and splits response frames, where a frame is a JSON header, one zero byte,
 * then raw body bytes. A builder starts from a fixed default header and lets the caller override
 * only keys that header already has. addPacket collects a body and also appends a descriptor to
 * the header's PackList. toBytes serializes the header and concatenates the bodies in the order
 * they were added, and parseResponse splits a received frame the same way.
 */
package com.tencent.qqpinyin.cloud2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to build packet.
 * */
public final class PacketBuilder {

  private JSONObject header;
  /**
   * The same array object is stored under PackList in the header, so descriptors added later are
   * included when toBytes serializes the header.
   */
  private JSONArray packList;
  /**
   * Raw body arrays in insertion order; their total size is tracked in dataLength.
   */
  private ArrayList packets;
  private int seq, dataLength;

  /**
   * Construct a new PacketBuilder instance.
   * @param sHeaderMap Set header items. Pass null if use default.
   * */
  public PacketBuilder(JSONObject sHeaderMap) {
    header = new JSONObject();
    packList = new JSONArray();
    seq = 0;
    dataLength = 0;
    try {
      packets = new ArrayList();

      header.put("Version", 1002);
      header.put("AID", "");
      header.put("CryptType", 0);
      header.put("Checksum", 0);
      header.put("Flags", 0);
      header.put("ResID", 0);
      header.put("Offset", 0);
      header.put("ReqFlags", 0);
      header.put("Sign", "");
      header.put("WbfBID", 0);
      header.put("PackList", packList);

      // Only keys present in the default header are replaced; any other keys in the map are
      // ignored, so a caller cannot add new header fields.
      if (sHeaderMap != null && sHeaderMap.length() != 0) {
      Iterator iter = sHeaderMap.keys();
      while (iter.hasNext()) {
        String key = (String) iter.next();

        if (header.has(key)) {
          header.remove(key);
          header.put(key, sHeaderMap.get(key));
        }
      }
      }
    } catch (JSONException e) {
      // A JSON failure is only printed, leaving a partly filled header.
      e.printStackTrace();
    }
  }

  /**
   * Parse the response data, include header and body.
   * @return The response data.
   * */
  public static JSONObject parseResponse(byte[] respData) {
    JSONObject headerJson = null;
    byte[] headerData = null, bodyData = null;

    int index = 0;
    // The header ends at the first zero byte; valid JSON text never contains a raw zero byte.
    for (int i = 0; i < respData.length; i++) {
      if (respData[i] == 0) {
        index = i;
        break;
      }
    }

    if (respData.length == 0) {
      return headerJson;
    }

    // Example: 100 bytes with the zero at index 40 give a 40-byte header and a 59-byte body
    // starting at index 41.
    headerData = new byte[index];
    bodyData = new byte[respData.length - 1 - index];

    System.arraycopy(respData, 0, headerData, 0, headerData.length);
    System.arraycopy(respData, index + 1, bodyData, 0, bodyData.length);

    try {
      headerJson = new JSONObject(new String(headerData));
      // True when nothing follows the separator; Notify is set to false in both branches.
      if (respData.length - 1 <= index) {
        headerJson.put("Notify", false);
        headerJson.put("Data", null);
      } else {
        headerJson.put("Notify", false);
        headerJson.put("Data", bodyData);
      }
     } catch (Exception e) {
         // Header bytes that are not valid JSON are printed, and null is returned.
         e.printStackTrace();
     }

     return headerJson;
  }

  /**
   * Add a packet.
   * @param serviceId ServiceID.
   * @param cmd Command ID.
   * @param data Packet body.
   * @return ErrorCode. 0 for success.
   * */
  public final int addPacket(int serviceId, int cmd, byte[] data) {
    try {
      JSONObject jObj = new JSONObject();
      jObj.put("ServiceID", serviceId);
      jObj.put("Cmd", cmd);
      // Sequence numbers start at 1 and rise by one per packet within this builder.
      jObj.put("Seq", ++seq);
      jObj.put("Length", data.length);
      // Running total that toBytes uses to size its output array.
      dataLength += data.length;
      packets.add(data);
      packList.put(jObj);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Always returns 0; JSON errors are printed, not reported.
    return 0;
  }

  /** @return The byte-array data of the packet. */
  public final byte[] toBytes() {
    // The header text is encoded with the platform default charset, the same one new String uses
    // in parseResponse.
    byte[] headerData = header.toString().getBytes();
    // Example: a 50-byte header and bodies of 10 and 6 bytes make a 67-byte frame, with the zero
    // at index 50 and the bodies from index 51.
    byte[] byteArr = new byte[headerData.length + 1 + dataLength];
    System.arraycopy(headerData, 0, byteArr, 0, headerData.length);
    int index = headerData.length;
    byteArr[index] = 0;
    index = index + 1;

    for (int i = 0; i < packets.size(); i++) {
      System.arraycopy(packets.get(i), 0, byteArr, index, ((byte[])packets.get(i)).length);
      index += ((byte[])packets.get(i)).length;
    }

    return byteArr;
  }

}
