/*
 * Holds the target URL and optional HTTP proxy shared by the connection subclasses, plus a cancel
 * flag that a subclass can poll. A URL can be set only once until reset clears it, so each
 * instance serves one target at a time; reset leaves the cancel flag and session id unchanged.
 */
package com.tencent.qqpinyin.cloud.net;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseConnection
{
  private String sessionId = null;
  String url = null;
  String proxyHost = null;
  int proxyPort = -1;
  AtomicBoolean cancelled = null;
  ConnectionCallback listener = null;

  public BaseConnection()
  {
    // The session id is the construction time in milliseconds, as a decimal string.
    this.sessionId = String.valueOf(System.currentTimeMillis());
    this.cancelled = new AtomicBoolean(false);
  }

  // Returns 0 on success, 1 if a url is already set, 2 on invalid arguments.
  public synchronized int openUrl(String url)
  {
    if (this.url != null)
      return 1;
    if ((url == null) || (url.trim().length() == 0))
      return 2;
    this.url = url;
    return 0;
  }

  // Returns 0 on success, 1 if a url is already set, 2 on invalid arguments.
  public synchronized int openViaProxy(String url, String host, int port)
  {
    if (this.url != null)
      return 1;
    if ((url == null) || (url.trim().length() == 0))
      return 2;
    if ((host == null) || (host.trim().length() == 0))
      return 2;
    // Port 0 passes this check; only negative ports are refused.
    if (port < 0)
      return 2;
    this.url = url;
    this.proxyHost = host;
    this.proxyPort = port;
    return 0;
  }

  public synchronized int reset()
  {
    this.proxyHost = null;
    this.url = null;
    this.proxyPort = -1;
    this.listener = null;
    return 0;
  }
}
