package com.tencent.qqpinyin.cloud2;

import android.util.Base64;

import java.io.IOException;

/** Base64 text of the binary fields in gateway JSON (Sign, SKmyshare, WbfSign, SST, STGT). */
public final class Codec {

  private Codec() {
  }

  /** Null gives an empty string. */
  public static String encode(byte[] data) {
    if (data == null) {
      return "";
    }
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  public static byte[] decode(String text) throws IOException {
    try {
      return Base64.decode(text, Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      throw new IOException("bad base64: " + e.getMessage());
    }
  }
}
