/*
 * Sends one HTTP POST of a prebuilt byte payload and returns the whole response body as bytes. The
 * static setServer chooses between a proxy (host and port) and a direct connection, and sets a
 * debug flag that every instance shares. post reads that flag on each call to pick its base
 * address. A per-instance cancel flag is checked after connecting and between reads, so cancel()
 * from another thread ends post with CloudException code 4. Progress percentages go to an optional
 * Handler while the body is read.
 */
package com.tencent.qqpinyin.cloud2;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

import com.tencent.qqpinyin.cloud.net.HttpClientConnection;
import com.tencent.qqpinyin.cloud.net.HttpStatusException;
import com.tencent.qqpinyin.log.Logger;

/**
 * Basic HTTP client used to request cloud server.
 * */
public final class CloudTransport {
  /**
   * Proxy host; null means post opens the base URL directly. It is static, so one setServer call
   * affects every transport.
   */
  private static String host = null;
  private static int port = 0;
  private static String accessType = "out_http_json";
  private static String baseUrl = null;

  /**
   * Set by cancel() and never cleared, so a cancelled transport fails every later post.
   */
  private boolean cancelled;
  private static boolean debugMode = false;

  static void setServer(String server, int portNumber, boolean debug) {
    // Ports are accepted only in 1..65535; any other port, or a null server, clears the proxy,
    // while the debug flag is still applied.
    if (server != null && portNumber > 0 && portNumber < 0x10000) {
      host = server;
      port = portNumber;
    } else {
      host = null;
    }
    debugMode = debug;
  }

  public CloudTransport() {
    cancelled = false;
  }

  /** Cancel sending http request. */
  public final void cancel() {
    cancelled = true;
  }

  /**
   * Send post request.
   * @param data The data to be posted.
   * @param handler Handle the progress message.
   * @return Received data.
   * @exception CloudException If http error occurs.
   */
  public final byte[] post(byte[] data, Handler handler) throws CloudException {

    int l, total;

    // The base URL is recomputed on every post from debugMode and accessType; an accessType that
    // matches neither value leaves it null.
    if (debugMode) {
      if (accessType.equals("out_http_json")) {
        baseUrl = "http://mt.cloud-ime.example:8086";
      } else if (accessType.equals("out_tcp_json")) {
        baseUrl = "http://mt.cloud-ime.example:8087";
      } else {
        baseUrl = null;
      }
    } else {
      if (accessType.equals("out_http_json")) {
        baseUrl = "http://mt3.cloud-ime.example:50000";
      } else if (accessType.equals("out_tcp_json")) {
        baseUrl = "http://mt3.cloud-ime.example:50001";
      } else {
        baseUrl = null;
      }
    }


      byte[] buffer = new byte[1024 * 1024];
      InputStream input = null;

      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();


        ByteArrayEntity entity = new ByteArrayEntity(data);
        HttpClientConnection clientConn = new HttpClientConnection();
        int iConnStatus = 0;
        if (host != null) {
          iConnStatus = clientConn.openViaProxy(baseUrl, host, port);
        } else {
          iConnStatus = clientConn.openUrl(baseUrl);
        }
        // A non-zero status from opening the connection becomes the CloudException code.
        if (iConnStatus != 0) {
          throw new CloudException(iConnStatus, (byte) 0);
        }
        if (cancelled) {
          throw new CloudException(4);
        }

        Header[] extraH = new Header[1];
        extraH[0] = new BasicHeader("Connection", "Close");
        HttpEntity httpEntity = clientConn.request("POST", extraH, entity);

        total = 0;
        int dataLength = 0;
        // A missing or non-positive content length is treated as unknown (0), which turns off
        // percentage progress below.
        dataLength = (httpEntity.getContentLength() > 0) ? (int)httpEntity.getContentLength() : 0;

        input = httpEntity.getContent();
        l = 0;
        // Reads until end of stream or until cancel() is seen; one more progress message is sent
        // after the final -1 read.
        while(l != -1 && !cancelled) {

          l = input.read(buffer);
          if(l != -1) {

            baos.write(buffer, 0, l);

            total += l;
          }
          //Send the progress message.
          if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 3;
            // Content length is unknown for chunked responses.
            msg.arg1 = dataLength > 0 ? total * 100 / dataLength : 0;
            handler.sendMessage(msg);
          }
        }

        // A cancelled loop discards the partial body instead of returning it.
        if (cancelled) {
          throw new CloudException(4);
        }

        input.close();
        return baos.toByteArray();

      } catch (CloudException e) {
        // Errors that are already CloudExceptions pass through unchanged, so the catch-all below
        // does not wrap them again.
        throw e;
      } catch (HttpStatusException ex) {
        if (debugMode) {
          ex.printStackTrace();
          Logger.debug("VCell",
              new String(ex.getStatusCode() + ex.getDescription()));
        }
          // An HTTP status failure surfaces with its status code as the CloudException code.
          throw new CloudException(ex.getStatusCode(), (byte) 0);
      } catch (Exception e) {
          if (debugMode) {
            e.printStackTrace();
          }
          // Any other failure, such as I/O or a runtime error, is wrapped using only its message.
          throw new CloudException(e.getMessage());
      } finally {
        // Closes the stream on every exit path, including exceptions thrown in the middle of a
        // read.
        if (input != null) {
          try {
            input.close();
          } catch (IOException ignored) {
          }
        }
      }
  }
}
