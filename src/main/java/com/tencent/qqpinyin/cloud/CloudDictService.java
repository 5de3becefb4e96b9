/*
 * Wraps the dictionary cloud endpoint and a few network probes in one process-wide instance.
 * getDictCatalog, checkDictVersion, getDictDetail and downloadDict each post a small ASCII JSON
 * request with ServiceID 2001 and a per-call Cmd through the shared HttpDownloader. Each parses
 * the reply and adds an "errno" string: the reply's ErrorCode, -1 when no code was read, or "-100"
 * when cancel ran. Those four and requestJson are synchronized on the instance, so they run one at
 * a time; cancel is not, so another thread can call it while a request is running. uploadStream
 * buffers a stream and hands it to QQAccountService.sendRequest, and the static helpers answer
 * Wi-Fi, connectivity and APN questions without an instance.
 */
package com.tencent.qqpinyin.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.stat.ReportCache;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudDictService
{
    /**
     * Created lazily by getInstance(Context); getInstance() returns it as it stands, which is null
     * until that first call.
     */
    private static CloudDictService mInstance;
    /**
     * Obtained once in the constructor and shared by every request method; cancel acts on it.
     */
    private HttpDownloader httpClient;
    /**
     * Set by cancel and cleared on entry to every request method; volatile so a cancel from
     * another thread is seen when errno is computed.
     */
    private volatile boolean isCancelled;
    /**
     * Passed on to ReportCache and QQAccountService during uploads.
     */
    private Context m_context;
    private String m_userKey;
    
    static {
        CloudDictService.mInstance = null;
    }
    
    private CloudDictService(final Context context) {
        this.isCancelled = false;
        this.m_context = context;
        this.httpClient = HttpDownloader.getInstance(this.m_context);
        // The session id is read once here, so a later change in ConfigSettings does not reach
        // this field.
        this.m_userKey = ConfigSettings.getDefault().getSessionId();
    }
    
    public static CloudDictService getInstance() {
        return CloudDictService.mInstance;
    }
    
    /**
     * The context given on the first call is kept; later calls ignore their argument and return
     * the same instance.
     */
    public static CloudDictService getInstance(final Context context) {
        if (CloudDictService.mInstance == null) {
            CloudDictService.mInstance = new CloudDictService(context);
        }
        return CloudDictService.mInstance;
    }
    
    public static boolean isWifiEnabled(final Context context) {
        return ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }
    
    /** The preferred APN's row, or null where the platform refuses an app the APN table (with Wi-Fi off). */
    public static Cursor queryPreferredApn(final Context context) {
        try {
            return context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);
        }
        catch (SecurityException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * True as soon as any network from getAllNetworkInfo is CONNECTED, not only the active one;
     * false when the service or the list is null or nothing is connected.
     */
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            final NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; ++i) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public static String getNetworkType(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return null;
        }
        // For a mobile link, names the radio technology: GPRS, EDGE, UMTS, CDMA and UNKNOWN get
        // their names, and any other code comes back as "Type:" plus the number, e.g. a code of 13
        // gives "Type:13".
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            final int networkType = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS: {
                    return "GPRS";
                }
                case TelephonyManager.NETWORK_TYPE_EDGE: {
                    return "EDGE";
                }
                case TelephonyManager.NETWORK_TYPE_UMTS: {
                    return "UMTS";
                }
                case TelephonyManager.NETWORK_TYPE_CDMA: {
                    return "CDMA";
                }
                case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
                    return "UNKNOWN";
                }
                default: {
                    return "Type:" + networkType;
                }
            }
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any active type other than mobile or Wi-Fi yields null, as do a missing service and no
        // active network.
        return null;
    }
    
    /**
     * Returns null for a null stream and otherwise an empty JSONObject on every path; the upload's
     * outcome shows only in printed stack traces.
     */
    public final JSONObject uploadStream(final InputStream inputStream) {
        if (inputStream != null) {
            this.isCancelled = false;
            ByteArrayOutputStream byteArrayOutputStream = null;
            final JSONObject result = new JSONObject();
            try {
                // available() is taken as the full size of the upload; a stream reporting 0 is
                // closed and yields the empty result without sending anything.
                final int available = inputStream.available();
                if (available == 0) {
                    inputStream.close();
                    return result;
                }
                byteArrayOutputStream = new ByteArrayOutputStream(41460);
                final byte[] buffer = new byte[4096];
                byteArrayOutputStream.reset();
                int i;
                int read;
                // Reads up to 4096 bytes at a time until the count reaches available or the stream
                // ends; e.g. available 10000 gives reads of 4096, 4096 and 1808, and the loop
                // stops with i at 10000.
                for (i = 0; i < available && (read = inputStream.read(buffer)) != -1; i += read) {
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                // If the stream ended early or a read went past available, i differs from
                // available and nothing is sent.
                if (i == available) {
                    // Called to make sure the account service exists with a context, because
                    // sendRequest's proxy setup reads that context.
                    QQAccountService.getInstance(this.m_context);
                    QQAccountService.sendRequest(5, 0, byteArrayOutputStream.toByteArray(), 2);
                    // Only after a send that did not throw are the sys-info flag cleared and the
                    // report cache committed; a CloudException skips both.
                    ConfigSettings.getDefault().clearNeedsReportSysInfo();
                    final ReportCache reportCache = ReportCache.getInstance(this.m_context);
                    System.currentTimeMillis();
                    reportCache.commitDirty();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            catch (CloudException ex) {
                ex.printStackTrace();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                // The caller's stream is closed on every path through the try, so the caller must
                // not reuse it.
                try {
                    inputStream.close();
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return result;
        }
        return null;
    }
    
    /**
     * Decodes the body with the platform default charset; returns null when readBytes yields null
     * or the body is not valid JSON.
     */
    public final synchronized JSONObject requestJson(final String url) {
        final HttpResponse response = this.httpClient.httpGet(url);
        try {
            final byte[] bytes = this.httpClient.readBytes(response, null, 0.0, 0.0);
            if (bytes != null) {
                return new JSONObject(new String(bytes));
            }
            return null;
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Cmd 0 with only the DictID, with progress sent to the handler at scale 0.2. Any exception is
     * printed; if the reply parsed but lacks ErrorCode, the parsed reply is returned with errno
     * -1, and if nothing parsed an empty object carries errno.
     */
    public final synchronized JSONObject getDictCatalog(final String dictId, final Handler handler) {
        this.isCancelled = false;
        JSONObject result = new JSONObject();
        int errorCode = -1;
        try {
            final JSONObject request = new JSONObject();
            request.put("ServiceID", 2001);
            request.put("Cmd", 0);
            request.put("DictID", dictId);
            final StringEntity stringEntity = new StringEntity(request.toString(), "ASCII");
            final String reply = this.httpClient.postForText("http://dict.example/dict/cgi-bin/cata_dict", stringEntity, handler, 0.2, 0.0);
            if (reply != null) {
                result = new JSONObject(reply);
                errorCode = result.getInt("ErrorCode");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String errno;
            // A cancel during the request overrides the server's code with -100, even when a full
            // reply arrived.
            if (this.isCancelled) {
                errno = "-100";
            }
            else {
                errno = String.valueOf(errorCode);
            }
            result.put("errno", errno);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * Cmd 3 with DictID and Version, no handler, scale 1.0. Only JSON and IO failures are caught
     * here; a runtime exception from the post reaches the caller.
     */
    public final synchronized JSONObject checkDictVersion(final String dictId, final String version) {
        this.isCancelled = false;
        JSONObject result = new JSONObject();
        final JSONObject request = new JSONObject();
        int errorCode = -1;
        try {
            request.put("ServiceID", 2001);
            request.put("Cmd", 3);
            request.put("DictID", dictId);
            request.put("Version", version);
            final StringEntity stringEntity = new StringEntity(request.toString(), "ASCII");
            final String reply = this.httpClient.postForText("http://dict.example/dict/cgi-bin/cata_dict", stringEntity, null, 1.0, 0.0);
            if (reply != null) {
                result = new JSONObject(reply);
                errorCode = result.getInt("ErrorCode");
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            String errno;
            if (this.isCancelled) {
                errno = "-100";
            }
            else {
                errno = String.valueOf(errorCode);
            }
            result.put("errno", errno);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * Cmd 2 with DictID and Version, reporting progress to the handler at scale 1.0; only JSON and
     * encoding failures are caught.
     */
    public final synchronized JSONObject getDictDetail(final String dictId, final String version, final Handler handler) {
        this.isCancelled = false;
        JSONObject result = new JSONObject();
        int errorCode = -1;
        try {
            final JSONObject request = new JSONObject();
            request.put("ServiceID", 2001);
            request.put("Cmd", 2);
            request.put("DictID", dictId);
            request.put("Version", version);
            final StringEntity stringEntity = new StringEntity(request.toString(), "ASCII");
            final String reply = this.httpClient.postForText("http://dict.example/dict/cgi-bin/cata_dict", stringEntity, handler, 1.0, 0.0);
            if (reply != null) {
                result = new JSONObject(reply);
                errorCode = result.getInt("ErrorCode");
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        try {
            String errno;
            if (this.isCancelled) {
                errno = "-100";
            }
            else {
                errno = String.valueOf(errorCode);
            }
            result.put("errno", errno);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * Cmd 1 with the DictID; the two doubles are passed to postForText as progress scale and base.
     * The file at path is opened, and so created or truncated, before the request, so a failed
     * download leaves an empty file there.
     */
    public final synchronized JSONObject downloadDict(final String dictId, final String path, final Handler handler, final double progressScale, final double progressBase) {
        this.isCancelled = false;
        JSONObject result = new JSONObject();
        int errorCode = -1;
        final JSONObject request = new JSONObject();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            request.put("ServiceID", 2001);
            request.put("Cmd", 1);
            request.put("DictID", dictId);
            final StringEntity stringEntity = new StringEntity(request.toString(), "ASCII");
            final String reply = this.httpClient.postForText("http://dict.example/dict/cgi-bin/cata_dict", stringEntity, handler, progressScale, progressBase);
            if (reply != null) {
                result = new JSONObject(reply);
                errorCode = result.getInt("ErrorCode");
                // Content is a JSON string; getBytes turns it back into bytes using the platform
                // default charset.
                final byte[] bytes = result.getString("Content").getBytes();
                new String();
                // the content holds a JSON header, a zero byte and then the dictionary data
                int separator = -1;
                final int length = bytes.length;
                for (int i = 0; i < length; ++i) {
                    if (bytes[i] == 0) {
                        separator = i;
                        break;
                    }
                }
                // When a zero byte is found, the result becomes the parsed header, so the returned
                // object no longer carries Content or the reply's other fields.
                if (separator != -1) {
                    result = new JSONObject(new String(bytes, 0, separator, "ascii"));
                }
                // Only ErrorCode 0 writes data, namely the bytes after the separator: with 100
                // bytes and the zero at index 20, bytes 21 to 99 are written, 79 in all. With no
                // zero byte, separator stays -1 and all bytes are written from index 0.
                if (errorCode == 0) {
                    fileOutputStream.write(bytes, separator + 1, bytes.length - separator - 1);
                }
            }
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        try {
            String errno;
            if (this.isCancelled) {
                errno = "-100";
            }
            else {
                errno = String.valueOf(errorCode);
            }
            result.put("errno", errno);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * Cancels the downloader first and then sets the flag read by the errno step; since every
     * request method clears the flag on entry, a cancel made before a request starts does not mark
     * it.
     */
    public final void cancel() {
        this.httpClient.cancel();
        this.isCancelled = true;
    }
    
    public final boolean isCancelled() {
        return this.isCancelled;
    }
}
