/*
 * Sends one Apache HttpClient request to the URL stored by the base class and returns the response
 * entity. request checks that a URL is set and a method name is given. executeRequest then builds
 * the method object, applies the optional proxy, 15-second timeouts and the caller's headers, and
 * executes it. Failures surface as HttpStatusException: 2 for bad arguments, 3 for no URL, 4 for
 * an I/O error while executing, or the HTTP status itself for any non-200 reply. The cancel flag
 * is polled at three points, and a cancelled call returns null instead of throwing.
 */
package com.tencent.qqpinyin.cloud.net;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

public final class HttpClientConnection extends BaseConnection
{
  /**
   * Always throws; the assignments after its calls exist only so the compiler sees request and
   * response as definitely assigned.
   */
  private static void throwHttpError(int code)
    throws HttpStatusException
  {
    throw new HttpStatusException(code);
  }

  /**
   * Consumes the entity so its connection is released, then shuts down the client's connection
   * manager, which ends that client.
   */
  private static void releaseResponse(HttpClient client, HttpResponse response)
  {
    try
    {
      HttpEntity entity = response.getEntity();
      if (entity != null)
        entity.consumeContent();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    client.getConnectionManager().shutdown();
  }

  private HttpEntity executeRequest(String method, Header[] header, HttpEntity entity)
    throws HttpStatusException
  {
    HttpEntity result = null;
    HttpRequestBase request;
    // Method names are matched case-sensitively, so "get" falls to the last branch and fails with
    // code 2.
    if (method.equals("POST"))
    {
      if (entity == null)
        throwHttpError(2);
      HttpPost post = new HttpPost(this.url);
      post.setEntity(entity);
      request = post;
    }
    else if (method.equals("PUT"))
    {
      if (entity == null)
        throwHttpError(2);
      HttpPut put = new HttpPut(this.url);
      put.setEntity(entity);
      request = put;
    }
    else if (method.equals("HEAD"))
    {
      request = new HttpHead(this.url);
    }
    else if (method.equals("GET"))
    {
      request = new HttpGet(this.url);
    }
    else if (method.equals("DELETE"))
    {
      request = new HttpDelete(this.url);
    }
    else
    {
      throwHttpError(2);
      request = null;
    }
    if (!this.cancelled.get())
    {
      HttpClient client = new DefaultHttpClient();
      if (this.proxyHost != null)
      {
        HttpHost proxy = new HttpHost(this.proxyHost, this.proxyPort);
        client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
      }
      // These params replace the request's own: Expect: 100-continue is turned off, and both
      // connect and read time out after 15000 ms.
      BasicHttpParams params = new BasicHttpParams();
      params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
      HttpConnectionParams.setConnectionTimeout(params, 15000);
      HttpConnectionParams.setSoTimeout(params, 15000);
      request.setParams(params);
      if (header != null)
        for (int i = 0; i < header.length; i++)
          request.addHeader(header[i]);
      if (!this.cancelled.get())
      {
        HttpResponse response;
        try
        {
          response = client.execute(request);
        }
        catch (IOException e)
        {
          e.printStackTrace();
          throwHttpError(4);
          response = null;
        }
        if (!this.cancelled.get())
        {
          int statusCode = response.getStatusLine().getStatusCode();
          // Only 200 succeeds; 201 or 204 also become exceptions, after the response is released.
          if (statusCode != HttpStatus.SC_OK)
          {
            releaseResponse(client, response);
            throwHttpError(statusCode);
          }
          // On success the client is not shut down here, because the returned entity is read
          // through its connection.
          result = response.getEntity();
        }
        else
          releaseResponse(client, response);
      }
    }
    return result;
  }

  public final HttpEntity request(String method, Header[] header, HttpEntity entity)
    throws HttpStatusException
  {
    if (this.url == null)
      throw new HttpStatusException(3);
    if ((method == null) || (method.trim().length() == 0))
      throw new HttpStatusException(2);
    return executeRequest(method, header, entity);
  }
}
