/*
 * Opens a plain TCP socket to the host and port named in the stored URL and hands out its streams.
 * openUrl records the URL through the base class, then connects directly. openViaProxy records the
 * URL and proxy, opens an HttpURLConnection through the HTTP proxy, and then also opens the direct
 * socket, which goes to the URL's own host rather than to the proxy. On a connect failure the base
 * state is reset so a later open can be tried. Every public method is synchronized on the
 * instance, and reset closes the streams, the socket and the proxied connection.
 */
package com.tencent.qqpinyin.cloud.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;

public final class SocketConnection extends BaseConnection
{
  private Socket socket = null;
  private InputStream inputStream = null;
  private OutputStream outputStream = null;
  private HttpURLConnection urlConnection = null;

  private int connectViaProxy()
  {
    URL target;
    try
    {
      target = new URL(this.url);
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      return 5;
    }
    // An HTTP-type proxy at the host and port saved by openViaProxy; the connection is opened
    // through it and connected at once.
    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(this.proxyHost, this.proxyPort));
    int result;
    try
    {
      this.urlConnection = (HttpURLConnection)target.openConnection(proxy);
      this.urlConnection.connect();
      result = 0;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      result = 5;
    }
    return result;
  }

  private int connectSocket()
  {
    // Starts at 5 so that any exception leaves the failure code.
    int result = 5;
    try
    {
      URL target = new URL(this.url);
      String host = target.getHost();
      int port = target.getPort();
      // No explicit port in the url: use the protocol's default one
      if (port == -1)
        port = target.getDefaultPort();
      this.socket = new Socket();
      // Connecting waits up to 15000 ms, and later reads time out after 15000 ms without data.
      this.socket.connect(new InetSocketAddress(host, port), 15000);
      this.socket.setSoTimeout(15000);
      result = 0;
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Expects a successful open first; if the socket is not connected, it is connected again before
   * the stream is taken. Throws 3 when no URL is set and 5 when reconnecting or getting the stream
   * fails.
   */
  public final synchronized OutputStream openOutputStream()
    throws HttpStatusException
  {
    if (this.url == null)
      throw new HttpStatusException(3);
    if ((!this.socket.isConnected()) && (connectSocket() != 0))
      throw new HttpStatusException(5);
    try
    {
      this.outputStream = this.socket.getOutputStream();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new HttpStatusException(5);
    }
    return this.outputStream;
  }

  /**
   * Same rules as openOutputStream, for the socket's input side.
   */
  public final synchronized InputStream openInputStream()
    throws HttpStatusException
  {
    if (this.url == null)
      throw new HttpStatusException(3);
    if ((!this.socket.isConnected()) && (connectSocket() != 0))
      throw new HttpStatusException(5);
    try
    {
      this.inputStream = this.socket.getInputStream();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new HttpStatusException(5);
    }
    return this.inputStream;
  }

  /**
   * Clears the base URL and proxy first, then closes the streams and socket and disconnects the
   * proxied connection, after which the instance can be opened again.
   */
  @Override
  public final synchronized int reset()
  {
    super.reset();
    try
    {
      if (this.inputStream != null)
      {
        this.inputStream.close();
        this.inputStream = null;
      }
      if (this.outputStream != null)
      {
        this.outputStream.close();
        this.outputStream = null;
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    if ((this.socket != null) && (!this.socket.isClosed()))
    {
      try
      {
        this.socket.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    if (this.urlConnection != null)
    {
      this.urlConnection.disconnect();
      this.urlConnection = null;
    }
    this.socket = null;
    return 0;
  }

  @Override
  public final synchronized int openUrl(String url)
  {
    if (this.url != null)
      return 1;
    int result = super.openUrl(url);
    if (result == 0)
    {
      result = connectSocket();
      // On failure the base reset clears the stored URL, so the caller gets 5 and may call openUrl
      // again.
      if (result != 0)
        super.reset();
      else
        result = 0;
    }
    return result;
  }

  @Override
  public final synchronized int openViaProxy(String url, String proxyHost, int proxyPort)
  {
    if (this.url != null)
      return 1;
    int result = super.openViaProxy(url, proxyHost, proxyPort);
    if (result == 0)
    {
      result = connectViaProxy();
      if (result != 0)
      {
        super.reset();
      }
      else
      {
        // Both steps must succeed; if the direct socket fails, the proxied connection already made
        // is disconnected before the base state is cleared.
        result = connectSocket();
        if (result != 0)
        {
          this.urlConnection.disconnect();
          this.urlConnection = null;
          super.reset();
        }
        else
          result = 0;
      }
    }
    return result;
  }
}
