/*
 * Exception carrying an integer status code and a fixed English description. A code is either a
 * real HTTP status from a non-200 reply, which gets a text from the switch, or a small code that
 * the connection classes use for their own failures. Those codes are 2 invalid argument, 3 no URL
 * set, 4 request I/O error, and 5 socket connect or stream error. The constructor is
 * package-private, so only classes in this package create these.
 */
package com.tencent.qqpinyin.cloud.net;

public final class HttpStatusException extends Exception
{
  private int statusCode;
  private String description = "";

  HttpStatusException(int input)
  {
    this.statusCode = input;
    // Codes not listed get "unknown error", which covers every internal code from 2 to 5 and
    // statuses such as 202 or 410; 404 gives "HTTP Status-Code 404: Not Found."
    switch (input)
    {
    case 200:
      this.description = "HTTP Status-Code 200: OK. ";
      break;
    case 201:
      this.description = "HTTP Status-Code 201: Created.";
      break;
    case 203:
      this.description = "HTTP Status-Code 203: Non-Authoritative Information.";
      break;
    case 204:
      this.description = "HTTP Status-Code 204: No Content.";
      break;
    case 301:
      this.description = "HTTP Status-Code 301: Moved Permanently. ";
      break;
    case 302:
      this.description = "HTTP Status-Code 302: Temporary Redirect.";
      break;
    case 400:
      this.description = "HTTP Status-Code 400: Bad Request.";
      break;
    case 401:
      this.description = "HTTP Status-Code 401: Unauthorized.";
      break;
    case 403:
      this.description = "HTTP Status-Code 403: Forbidden.";
      break;
    case 404:
      this.description = "HTTP Status-Code 404: Not Found.";
      break;
    case 405:
      this.description = "HTTP Status-Code 405: Method Not Allowed.";
      break;
    case 406:
      this.description = "HTTP Status-Code 406: Not Acceptable. ";
      break;
    case 407:
      this.description = "HTTP Status-Code 407: Proxy Authentication Required. ";
      break;
    case 408:
      this.description = "HTTP Status-Code 408: Request Time-Out.";
      break;
    case 409:
      this.description = "HTTP Status-Code 409: Conflict.";
      break;
    case 411:
      this.description = "HTTP Status-Code 411: Length Required. ";
      break;
    case 413:
      this.description = "HTTP Status-Code 413: Request Entity Too Large.";
      break;
    case 414:
      this.description = "HTTP Status-Code 414: Request-URI Too Large.";
      break;
    case 500:
      this.description = "HTTP Status-Code 500: Internal Server Error.";
      break;
    case 502:
      this.description = "HTTP Status-Code 502: Bad Gateway.";
      break;
    case 503:
      this.description = "HTTP Status-Code 503: Service Unavailable.";
      break;
    case 504:
      this.description = "HTTP Status-Code 504: Gateway Timeout.";
      break;
    default:
      this.description = "unknown error";
      break;
    }
  }

  /**
   * The raw code is the only way to tell the internal failures apart, since they share one
   * description.
   */
  public final int getStatusCode()
  {
    return this.statusCode;
  }

  public final String getDescription()
  {
    return this.description;
  }
}
