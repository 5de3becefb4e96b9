/*
 * Fetches HTTP resources with Apache HttpClient, either into memory (readBytes, postForText) or
 * into a file (saveToFile, saveToPrivateFile), and reports progress to an optional Android Handler
 * as what=3 messages carrying a "finishPercent" double. httpGet and httpPost build a new client
 * per request, route it through the preferred APN proxy when Wi-Fi is off, and stamp the response
 * with local "url" and "method" headers. The read loops use those headers to reissue a GET when a
 * read throws or the stream ends early. One volatile cancelled flag, set by cancel(), stops
 * whichever loop is running.
 */
package com.tencent.qqpinyin.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public final class HttpDownloader {
	/**
	 * Shared instance; getInstance creates it on the first call and keeps that first Context,
	 * ignoring the argument on later calls.
	 */
	private static HttpDownloader instance = null;
	private Context context;

	/**
	 * Volatile so that a cancel() from another thread is seen by a running loop; readBytes clears
	 * it on entry and on loop exit, while the file loops clear it only after they see it set.
	 */
	private volatile boolean cancelled;

	private HttpDownloader(Context ctx) {
		this.context = ctx;
		cancelled = false;
	}

	public static HttpDownloader getInstance(Context ctx) {
		if (instance == null)
			instance = new HttpDownloader(ctx);
		return instance;
	}

	/**
	 * Returns the raw response, or null when url is null or the request throws; the caller reads
	 * the entity.
	 */
	private HttpResponse httpPost(String url, HttpEntity entity) {
		if (url == null)
			return null;

		try {
			HttpPost request;
			
			request = new HttpPost(url);
			HttpResponse response;
			request.setEntity(entity);
			BasicHttpParams httpparams = new BasicHttpParams();
	        httpparams.setParameter("Expect",  false);
	        request.setParams(httpparams);
	        request.removeHeaders("Expect");
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // use the proxy of the preferred APN when not on Wi-Fi
            if (!wifiManager.isWifiEnabled())
            {
	            // Only the cursor's first row is read, and the cursor is closed whether or not it
	            // had a row.
	            Cursor c = CloudDictService.queryPreferredApn(context);
	            if (c != null)
	            {
	                if (c.moveToNext())
	                {
	                	String proxyName = c.getString(c.getColumnIndex("proxy"));
	    				if (proxyName != null && proxyName.trim().length() > 0) {
	    	                // Unlike httpGet, the port comes from the APN row's "port" column,
	    	                // falling back to 80.
	    	                HttpHost proxy = new HttpHost(proxyName, proxyPort(c));
	    	                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	    				}
	                }
                    c.close();
                }
            }
        
            response = httpClient.execute(request);
        // These headers are added to the local response, not sent; the read loops use them to find
        // which URL to request again.
        response.addHeader("url", url);
        response.addHeader("method", "post");
        return response;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the body with the platform default charset when the status is 200 or 202; any other
     * status, a failed request, or a body readBytes could not read in full gives null. multi and
     * base scale the progress value as in readBytes.
     */
    public final String postForText(String url, HttpEntity entity, Handler hdr,
    		double multi, double base) {
        if (url == null) {
			return null;
		}
        HttpResponse response = this.httpPost(url, entity);

        if (response != null) {
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK || status == HttpStatus.SC_ACCEPTED) {
                byte[] customerPortraitdata = this.readBytes(response, hdr, multi, base);
                return customerPortraitdata == null ? null
                        : new String(customerPortraitdata);
            }
        }
        return null;
    }

    /*
     * 0 : communication broken - 1 : downloaded success - -3 : cancelled
     */
    public final int downloadToFile(String url, String file, Handler hdr) {
        if (url == null) {
			return 0;
		}
        HttpResponse response = httpGet(url);
        int res = 0;
        if (response != null) {
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK || status == HttpStatus.SC_ACCEPTED) {
                // A status other than 200 or 202, or a failed request, leaves res at 0.
                // getContentLength() is -1 when the length is unknown, and saveToFile then tries
                // the Content-Length header.
                res = saveToFile(response, file, (int) (response.getEntity().getContentLength()), hdr);
            }
        }
        return res;
    }


    /**
     * Returns the response, or null for a null url or when the request throws. The read loops call
     * this again to reopen a stream, so each retry builds a fresh client and rechecks Wi-Fi and
     * the APN proxy.
     */
    public final HttpResponse httpGet(String url) {
        if (url == null) {
			return null;
		}
        try {
            HttpGet request = new HttpGet(url);
            HttpResponse response;
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // use the proxy of the preferred APN when not on Wi-Fi
            if (!wifiManager.isWifiEnabled())
            {
	            Cursor c = CloudDictService.queryPreferredApn(context);
	            if (c != null)
	            {
	                if (c.moveToNext())
	                {
	                	String proxyName = c.getString(c.getColumnIndex("proxy"));
	    				if (proxyName != null && proxyName.trim().length() > 0) {
	    	                // The port is fixed at 80 on this path; the APN "port" column is not
	    	                // consulted.
	    	                HttpHost proxy = new HttpHost(proxyName, 80);
	    	                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	    				}
	                }
                    c.close();
                }
            }
            response = httpClient.execute(request);
            // setHeader replaces any earlier "url" value, so getHeaders("url")[0] in the loops
            // returns this URL.
            response.setHeader("url", url);
            response.addHeader("method", "get");
            return response;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Only raises the flag; a running loop notices it when its current iteration ends, after the
     * pending read returns.
     */
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Parses the APN row's "port" column, e.g. " 8080 " gives 8080; a missing column, a null value
     * or non-numeric text gives 80.
     */
    private static int proxyPort(Cursor c) {
        int idx = c.getColumnIndex("port");
        String port = idx >= 0 ? c.getString(idx) : null;
        if (port != null) {
            try {
                return Integer.parseInt(port.trim());
            } catch (NumberFormatException e) {
            }
        }
        return 80;
    }

    /**
     * Swallows any IOException from close; used in finally blocks where the stream may already be
     * closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads the whole body into memory, or returns null when the count collected differs from the
     * expected length. multi and base map the fraction read onto a wider progress range: with
     * multi 0.5 and base 0.5, half the body reports 0.75.
     */
    public final byte[] readBytes(HttpResponse response, Handler hdr,
    		double multi, double base) {
        if (response == null) {
			return null;
		}
        // Cleared on entry, so a cancel() issued before this call has no effect on it.
        cancelled = false;
        ByteArrayOutputStream data;
        int totalLen = 0;
        Header h = response.getFirstHeader("Content-Length");
        if (h != null) {
			totalLen = Integer.valueOf(h.getValue());
		} else {
			totalLen = (int) response.getEntity().getContentLength();
		}
        // Without a usable length the body is treated as 10000 bytes, and the min below cuts a
        // longer body to 10000 bytes.
        if (totalLen <= 0) {
			totalLen = 10000;
		}
        data = new ByteArrayOutputStream();
        InputStream is = null;
        int rdBytes = 0;
        try {
            byte[] buf = new byte[4096];
            boolean rpFailed = false;
            double process = 0.0f, oldProcess = 0.0f;
            is = response.getEntity().getContent();
            int redirectTimes = 0;
            // rp tracks the response currently being read, so each retry takes its URL from the
            // last reopened response.
            HttpResponse rp = response;
            // after a read error or an early end the request is reopened, at most 10 times
            do {
                if (rpFailed) {
                    // Retries stop after 10 reopens; if rdBytes is still short of totalLen the
                    // result is then null.
                    if (redirectTimes >= 10) {
                        break;
                    }
                    Header rpUrl = rp.getHeaders("url")[0];
                    String urlValue = rpUrl.getValue();
                    Header method = rp.getHeaders("method")[0];
                    String methodValue = method.getValue();
                    // Only a GET is reissued; a response tagged "post" ends the loop, since the
                    // posted entity is not available here.
                    if (methodValue.equals("get")) {
                        rp = httpGet(urlValue);
                    } else {
                        break;
                    }
                    if (rp == null) {
						break;
					}
                    is = rp.getEntity().getContent();
                    rpFailed = false;
                    redirectTimes ++ ;
                }
                int ret = 0;
                try {
                    // A read error is not fatal: it marks the stream failed and the next iteration
                    // reopens it, unless cancelled was set meanwhile.
                    ret = is.read(buf);
                } catch (IOException e) {
                    rpFailed = true;
                    continue;
                }

                if (ret == -1) {
                    rpFailed = true;
                } else {
                    // Caps each write at the bytes still expected so data never grows past
                    // totalLen, e.g. 4096 bytes read with 1000 left writes 1000.
                    int len = Math.min(ret, totalLen - rdBytes);
                    data.write(buf, 0, len);
                    rdBytes += len;
                    if (null != hdr) {
                        // A message goes out only when the truncated gain times 100 exceeds 1,
                        // e.g. a rise from 0.30 to 0.315 sends nothing, from 0.30 to 0.33 sends.
                        process = multi * ((double) rdBytes / (totalLen + 0.0)) + base;
                        if (((int) ((process - oldProcess) * 100)) > 1) {
                            Message message = new Message();
                            Bundle data2 = new Bundle();
                            data2.putDouble("finishPercent", process);
                            message.setData(data2);
                            message.what = 3;
                            hdr.sendMessage(message);
                            oldProcess = process;
                        }

                    }
                    if (rdBytes == totalLen) {
						break;
					}
                    // A stream reopened for the tenth time ends the loop after its first
                    // successful read, even if more data is expected.
                    if (redirectTimes == 10) {
						break;
					}
                }
            } while (!cancelled);
            // Cleared on every loop exit, whether or not a cancel stopped it, so the next call
            // starts uncancelled.
            cancelled = false;
            if (is != null) {
				is.close();
			}
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Bytes are returned only when exactly totalLen were collected; a cancel, an exception or
        // spent retries give null.
        if (rdBytes == totalLen)
        {
        	return data.toByteArray();
        }
        else
        {
        	return null;
        }
    }


    /**
     * Streams the body into the file at path file, returning 1 when the bytes written equal
     * totalLen, -3 when cancelled, and 0 otherwise. totalLen is -1 when the entity has no length,
     * and the Content-Length header is tried instead.
     */
    private int saveToFile(HttpResponse response, String file, int totalLen, Handler hdr) {
        if (response == null) {
			return 0;
		}
        int totalBytes = 0;
        if (totalLen == -1) {
            Header h;
            h = response.getFirstHeader("Content-Length");
            if (h != null) {
                totalLen = Integer.valueOf(h.getValue());
            }
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File fo = new File(file);
            // Opening the stream creates or overwrites the file rather than appending to it.
            fos = new FileOutputStream(fo);
            byte[] buf = new byte[4096];
            boolean rpFailed = false;
            double process = 0.0f, oldProcess = 0.0f;
            is = response.getEntity().getContent();
            int rdBytes = 0, ret = 0;
            int redirectTimes = 0;
            HttpResponse rp = response;
            // after a read error or an early end the request is reopened, at most 10 times
            do {
                if (rpFailed) {
                    Header rpUrl = rp.getHeaders("url")[0];
                    String urlValue = rpUrl.getValue();
                    Header method = rp.getHeaders("method")[0];
                    String methodValue = method.getValue();
                    if (methodValue.equals("get")) {
                        rp = httpGet(urlValue);
                    }
                    if (rp == null) {
						break;
					}
                    is = rp.getEntity().getContent();
                    // Truncating to zero also moves the channel position back to 0, so the new
                    // stream overwrites the file from its start while the counters restart with
                    // it.
                    fos.getChannel().truncate(0);
                    rdBytes = 0;
                    totalBytes = 0;
                    rpFailed = false;
                    redirectTimes ++ ;
                }
                ret = 0;
                try {
                    ret = is.read(buf);
                } catch (IOException e) {
                    rpFailed = true;
                    continue;
                }

                if (ret == -1) {
                    rpFailed = true;
                } else {
                    // Every byte read is written, with no cap at totalLen as readBytes has.
                    fos.write(buf, 0, ret);
                    rdBytes += ret;
                    totalBytes += ret;

                    if (null != hdr) {
                        // rdBytes and totalBytes grow and reset together, so this fraction equals
                        // the one sent in the message.
                        process = (double) rdBytes / (totalLen + 0.0);
                        if (((int) ((process - oldProcess) * 100)) > 1) {
                            Message message = new Message();
                            Bundle data = new Bundle();
                            data.putDouble("finishPercent", (double) totalBytes / (totalLen + 0.0));
                            message.setData(data);
                            message.what = 3;
                            hdr.sendMessage(message);
                            oldProcess = process;
                        }

                    }
                    // The loop ends once the expected length is reached or passed; the return
                    // value then demands an exact match.
                    if (rdBytes >= totalLen) {
						break;
					}
                    if (redirectTimes == 10) {
						break;
					}
                }
            } while (!cancelled);
            // A cancel notifies the handler with what=-3 and returns -3 at once; the finally block
            // still closes both streams, leaving the partly written file in place.
            if (cancelled) {
                if (hdr != null) {
	                Message msg = hdr.obtainMessage();
	                msg.what = -3;
	                hdr.sendMessage(msg);
                }
                cancelled = false;
                return -3;
            }
            fos.flush();
            fos.close();
            if (is != null) {
                is.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
        // cancelled is read again since cancel() can run on another thread after the loop;
        // otherwise success needs exactly totalLen bytes, e.g. 5000 of 5000 gives 1, 4096 of 5000
        // gives 0.
        return cancelled ? -3 : (totalBytes == totalLen) ? 1 : 0;
    }

    /*
     * 0 : communication broken - 1 : downloaded success - -3 : cancelled
     */
    public final int downloadToPrivateFile(String url, String file,
            Handler hdr) {
        if (url == null) {
			return 0;
		}
        HttpResponse response = httpGet(url);
        int res = 0;
        if (response != null) {
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK || status == HttpStatus.SC_ACCEPTED) {
                // Same flow as downloadToFile, but file names an entry in the app's own files
                // directory, not a path.
                res = saveToPrivateFile(response, file, (int) (response.getEntity().getContentLength()), hdr);
            }
        }
        return res;
    }

    /*
     * 0 : communication broken - 1 : downloaded success - -3 : cancelled
     */
    private int saveToPrivateFile(HttpResponse response, String file,
            int totalLen, Handler hdr) {
        if (response == null) {
			return 0;
		}
        int totalBytes = 0;
        if (totalLen == -1) {
            Header h;
            h = response.getFirstHeader("Content-Length");
            if (h != null) {
                totalLen = Integer.valueOf(h.getValue());
            }
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // openFileOutput takes a bare name and replaces any existing file of that name;
            // MODE_WORLD_READABLE lets other apps read the result.
            fos = context.openFileOutput(file, Context.MODE_WORLD_READABLE);
            byte[] buf = new byte[4096];
            boolean rpFailed = false;
            double process = 0.0f, oldProcess = 0.0f;
            is = response.getEntity().getContent();
            int rdBytes = 0, ret = 0;
            int redirectTimes = 0;
            HttpResponse rp = response;
            // after a read error or an early end the request is reopened, at most 10 times
            do {
                if (rpFailed) {
                    Header rpUrl = rp.getHeaders("url")[0];
                    String urlValue = rpUrl.getValue();
                    Header method = rp.getHeaders("method")[0];
                    String methodValue = method.getValue();
                    if (methodValue.equals("get")) {
                        rp = httpGet(urlValue);
                    }
                    if (rp == null) {
						break;
					}
                    is = rp.getEntity().getContent();
                    // As in saveToFile, truncation also rewinds the channel so the reopened stream
                    // overwrites from byte 0.
                    fos.getChannel().truncate(0);
                    rdBytes = 0;
                    totalBytes = 0;
                    rpFailed = false;
                    redirectTimes ++ ;
                }
                ret = 0;
                try {
                    ret = is.read(buf);
                } catch (IOException e) {
                    rpFailed = true;
                    continue;
                }

                if (ret == -1) {
                    rpFailed = true;
                } else {
                    fos.write(buf, 0, ret);
                    rdBytes += ret;
                    totalBytes += ret;

                    if (null != hdr) {
                        process = (double) rdBytes
                                / (totalLen + 0.0);
                        if (((int) ((process - oldProcess) * 100)) > 1) {
                            Message message = new Message();
                            Bundle data = new Bundle();
                            data.putDouble("finishPercent", (double) totalBytes / (totalLen + 0.0));
                            message.setData(data);
                            message.what = 3;
                            hdr.sendMessage(message);
                            oldProcess = process;
                        }

                    }
                    if (rdBytes >= totalLen) {
						break;
					}
                    if (redirectTimes == 10) {
						break;
					}
                }
            } while (!cancelled);
            // Cancel handling and return codes match saveToFile.
            if (cancelled) {
                if (hdr != null) {
                    Message msg = hdr.obtainMessage();
                    msg.what = -3;
                    hdr.sendMessage(msg);
                }
                cancelled = false;
                return -3;
            }
            fos.flush();
            fos.close();
            if (is != null) {
                is.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
        return cancelled ? -3 : (totalBytes == totalLen) ? 1 : 0;
    }

	/**
	 * True from a cancel() until a loop clears the flag.
	 */
	public final boolean isCancelled() {
		return cancelled;
	}
}
