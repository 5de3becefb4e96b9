package com.tencent.qqpinyin.cloud2;

/**
 * A failed cloud request. type tells what went wrong: 1 HTTP or connection status (code holds
 * it), 2 bad reply, 3 busy, 4 cancelled, 5 the server answered with an error code (code holds it),
 * 6 other exception, 7 decryption failed, 8 not logged in. errorType and errorCode are the same
 * values under the names some callers read.
 */
public class CloudException extends RuntimeException {

  public final int type;
  public final int code;
  public final int errorType;
  public final int errorCode;
  public final int serviceId;
  public final int cmd;

  public CloudException(int type) {
    this(type, 0, 0, 0, null);
  }

  /** An HTTP or connection status. */
  public CloudException(int status, byte unused) {
    this(1, status, 0, 0, "status " + status);
  }

  public CloudException(String message) {
    this(6, 0, 0, 0, message);
  }

  public CloudException(int type, int code, int serviceId, int cmd, String message) {
    super(message != null ? message
        : "type " + type + " code " + code + " service " + serviceId + " cmd " + cmd);
    this.type = type;
    this.code = code;
    this.errorType = type;
    this.errorCode = code;
    this.serviceId = serviceId;
    this.cmd = cmd;
  }
}
