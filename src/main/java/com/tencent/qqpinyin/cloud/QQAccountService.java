/*
 * Talks to the account and update back ends. checkQQMember and requestLoginSign build JSON
 * requests and send them through a WbfSession via sendRequest, turning a nonzero ErrorCode or any
 * other failure into a CloudException, while checkUpdate posts plain JSON over HTTP. All state is
 * static: getInstance must run once with a context before any call reaches configureProxy, which
 * reads that context, and the same call fixes test mode from a resource flag. configureProxy
 * recomputes the proxy host and port from the preferred APN before each session or update request,
 * and httpGet and doHttpRequest use whatever proxy it last set.
 */
package com.tencent.qqpinyin.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.tencent.qqpinyin.cloud.net.HttpClientConnection;
import com.tencent.qqpinyin.cloud.net.HttpStatusException;
import com.tencent.qqpinyin.cloud2.Codec;
import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.cloud2.WbfSession;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QQAccountService
{
    private static QQAccountService instance;
    /**
     * Static, so every call shares the context from the first getInstance; configureProxy needs
     * it.
     */
    private static Context m_appContext;
    /**
     * Bundle keys callers use to read results; within this class only qqMemberKey and loginSignKey
     * are written.
     */
    public static String qqMemberKey;
    public static String loginSignKey;
    public static String uinKey;
    public static String stgtKey;
    public static String nameKey;
    /**
     * Chooses the update URL, is passed to setServer, and turns on stack traces in the HTTP
     * helpers.
     */
    private static boolean m_testMode;
    private static String m_urlUpdateDefault;
    private static String m_urlUpdateTest;
    /**
     * Null means connect without a proxy; configureProxy sets it only when the APN has a non-blank
     * proxy and a numeric port.
     */
    private static String m_proxyHost;
    private static int m_proxyPort;
    
    static {
        QQAccountService.instance = null;
        QQAccountService.qqMemberKey = "isQQMember";
        QQAccountService.loginSignKey = "loginsign";
        QQAccountService.uinKey = "Uin";
        QQAccountService.stgtKey = "STGT";
        QQAccountService.nameKey = "Name";
        QQAccountService.m_urlUpdateDefault = "http://update.example/androidime";
        QQAccountService.m_urlUpdateTest = "http://203.0.113.23";
        QQAccountService.m_proxyHost = null;
        QQAccountService.m_proxyPort = 0;
    }
    
    /**
     * Writes static fields, so only the first getInstance call's context and test flag take
     * effect.
     */
    private QQAccountService(final Context context) {
        QQAccountService.m_appContext = context;
        QQAccountService.m_testMode = context.getResources().getBoolean(R.bool.is_test);
    }
    
    /**
     * Parses the stored QQ number as a long, so a missing or non-numeric value ends in a
     * CloudException carrying the parse error's text. The request lists that number as the only
     * UinList entry and sends the stored STGT as SKey.
     */
    public static Bundle checkQQMember() throws CloudException {
        final ConfigSettings settings = ConfigSettings.getDefault();
        final JSONObject jsonObject = new JSONObject();
        final Bundle bundle = new Bundle();
        try {
            final long uin = Long.parseLong(settings.getQqNo());
            jsonObject.put("Version", 1002);
            jsonObject.put("QQNumber", Long.parseLong(settings.getQqNo()));
            jsonObject.put("SKey", settings.getStgt());
            final JSONArray jsonArray = new JSONArray();
            jsonArray.put(uin);
            jsonObject.put("UinList", jsonArray);
            jsonObject.put("APID", "YOUR_APP_ID");
            final String s = new String(sendRequest(2, 17172, jsonObject.toString().getBytes(), 0));
            final JSONObject jsonObject2 = new JSONObject(s);
            final int errorCode = jsonObject2.getInt("ErrorCode");
            // A nonzero server code is thrown with that code, and the catch below rethrows it
            // unchanged instead of wrapping it.
            if (errorCode != 0) {
                throw new CloudException(5, errorCode, 2, 17172, null);
            }
            final JSONArray infoList = jsonObject2.getJSONArray("InfoList");
            for (int i = 0; i < infoList.length(); ++i) {
                if (infoList.getJSONObject(0).getLong("Uin") == uin) {
                    if (infoList.getJSONObject(0).getInt("IsMember") == 1) {
                        bundle.putBoolean(QQAccountService.qqMemberKey, true);
                    }
                    else {
                        bundle.putBoolean(QQAccountService.qqMemberKey, false);
                    }
                }
            }
            // fails on an empty list
            infoList.getJSONObject(0);
            return bundle;
        }
        catch (Exception ex) {
            if (ex instanceof CloudException) {
                throw (CloudException)ex;
            }
            throw new CloudException(2, 0, 2, 17172, ex.toString());
        }
    }
    
    /**
     * Encodes the SST bytes with Codec before sending; on success the Sign field, trimmed of
     * surrounding whitespace, is stored under loginSignKey.
     */
    public static Bundle requestLoginSign(final long qqNumber, final byte[] sstBytes) throws CloudException {
        final String sst = Codec.encode(sstBytes);
        final Bundle bundle = new Bundle();
        final JSONObject request = new JSONObject();
        try {
            request.put("Version", 1002);
            request.put("SST", sst);
            request.put("APID", "YOUR_APP_ID");
            request.put("QQNumber", qqNumber);
            final byte[] response = sendRequest(2, 12289, request.toString().getBytes(), 0);
            final JSONObject reply = new JSONObject(new String(response));
            final int errorCode = reply.getInt("ErrorCode");
            if (errorCode != 0) {
                throw new CloudException(5, errorCode, 2, 12289, null);
            }
            bundle.putString(QQAccountService.loginSignKey, reply.getString("Sign").trim());
        }
        catch (Exception ex) {
            // Every failure is printed, then either the CloudException is rethrown or a new one
            // wraps the other exception's text.
            ex.printStackTrace();
            if (ex instanceof CloudException) {
                throw (CloudException)ex;
            }
            throw new CloudException(2, 0, 2, 12289, ex.toString());
        }
        return bundle;
    }
    
    public static QQAccountService getInstance(final Context context) {
        if (QQAccountService.instance == null) {
            QQAccountService.instance = new QQAccountService(context);
        }
        return QQAccountService.instance;
    }
    
    /**
     * Refreshes the proxy, then opens a new WbfSession for each call, hands it the current proxy
     * host, port and test flag, and returns the raw reply bytes with reqFlags passed through.
     */
    static byte[] sendRequest(final int serviceId, final int cmd, final byte[] data, final int reqFlags) throws CloudException {
        configureProxy();
        final WbfSession wbfSession = new WbfSession("YOUR_APP_ID", 12);
        wbfSession.setServer(QQAccountService.m_proxyHost, QQAccountService.m_proxyPort, QQAccountService.m_testMode);
        return wbfSession.send(serviceId, cmd, data, reqFlags, null);
    }
    
    /**
     * Reads the whole body into memory in 1 MiB chunks; a nonzero open status, an HTTP status
     * error and any other exception each end in a thrown CloudException, so it never returns null.
     */
    public static byte[] httpGet(final String url) {
        final byte[] buffer = new byte[1048576];
        final HttpClientConnection httpClientConnection = new HttpClientConnection();
        CloudException failure = null;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int status;
            // Uses the proxy left by the last configureProxy call; httpGet does not refresh it
            // itself.
            if (QQAccountService.m_proxyHost != null) {
                status = httpClientConnection.openViaProxy(url, QQAccountService.m_proxyHost, QQAccountService.m_proxyPort);
            }
            else {
                status = httpClientConnection.openUrl(url);
            }
            if (status != 0) {
                throw new CloudException(status, (byte)0);
            }
            final HttpEntity entity = httpClientConnection.request("GET", null, null);
            if (entity.getContentLength() > 0L) {
                entity.getContentLength();
            }
            final InputStream content = entity.getContent();
            try {
                int read = 0;
                while (read != -1) {
                    read = content.read(buffer);
                    if (read != -1) {
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                }
            }
            finally {
                content.close();
                httpClientConnection.reset();
            }
            return byteArrayOutputStream.toByteArray();
        }
        catch (CloudException ex) {
            // Held and rethrown after the try, so an open failure keeps its own status code
            // instead of being wrapped again.
            failure = ex;
        }
        catch (HttpStatusException ex) {
            if (QQAccountService.m_testMode) {
                ex.printStackTrace();
            }
            // HTTP status errors become a CloudException carrying the status code.
            throw new CloudException(ex.getStatusCode(), (byte)0);
        }
        catch (Exception ex) {
            if (QQAccountService.m_testMode) {
                ex.printStackTrace();
            }
            throw new CloudException(ex.getMessage());
        }
        throw failure;
    }
    
    /**
     * Sends the body as a POST whose header asks the server to close the connection after
     * replying.
     */
    private synchronized byte[] postBytes(final byte[] body, final String url) {
        return this.doHttpRequest(body, url, "POST", new Header[] { new BasicHeader("Connection", "Close") });
    }
    
    /**
     * Same flow as httpGet, but with a method, headers and a byte body; a null body sends no
     * entity. Synchronized on the instance, so requests through one QQAccountService run one at a
     * time.
     */
    private synchronized byte[] doHttpRequest(final byte[] body, final String url, final String method, final Header[] headers) {
        final byte[] buffer = new byte[1048576];
        ByteArrayOutputStream byteArrayOutputStream = null;
        CloudException failure = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            final ByteArrayEntity byteArrayEntity = (body == null) ? null : new ByteArrayEntity(body);
            final HttpClientConnection httpClientConnection = new HttpClientConnection();
            int status;
            if (QQAccountService.m_proxyHost != null) {
                status = httpClientConnection.openViaProxy(url, QQAccountService.m_proxyHost, QQAccountService.m_proxyPort);
            }
            else {
                status = httpClientConnection.openUrl(url);
            }
            if (status != 0) {
                throw new CloudException(status, (byte)0);
            }
            final HttpEntity entity = httpClientConnection.request(method, headers, byteArrayEntity);
            if (entity.getContentLength() > 0L) {
                entity.getContentLength();
            }
            final InputStream content = entity.getContent();
            try {
                int read = 0;
                while (read != -1) {
                    read = content.read(buffer);
                    if (read != -1) {
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                }
            }
            finally {
                content.close();
                httpClientConnection.reset();
            }
            return byteArrayOutputStream.toByteArray();
        }
        catch (CloudException ex) {
            failure = ex;
        }
        catch (HttpStatusException ex) {
            if (QQAccountService.m_testMode) {
                ex.printStackTrace();
            }
            throw new CloudException(ex.getStatusCode(), (byte)0);
        }
        catch (Exception ex) {
            if (QQAccountService.m_testMode) {
                ex.printStackTrace();
            }
            throw new CloudException(ex.getMessage());
        }
        throw failure;
    }
    
    // without wifi, take the proxy of the preferred APN
    private static void configureProxy() {
        // Cleared first, so with Wi-Fi on, or with no usable APN row, requests go without a proxy.
        QQAccountService.m_proxyHost = null;
        QQAccountService.m_proxyPort = 0;
        if (!((WifiManager)QQAccountService.m_appContext.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
            Cursor cursor = CloudDictService.queryPreferredApn(QQAccountService.m_appContext);
            // Only the first row is read, and a blank proxy leaves the cleared values.
            if (cursor != null && cursor.moveToNext()) {
                final String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
                final String port = cursor.getString(cursor.getColumnIndex("port"));
                if (proxy != null && proxy.trim().length() != 0) {
                    try {
                        // The port is parsed before the host is set, so a null or non-numeric port
                        // leaves both cleared; a port of "80" gives 80, while an empty string
                        // throws and keeps the direct connection.
                        QQAccountService.m_proxyPort = Integer.valueOf(port);
                        QQAccountService.m_proxyHost = proxy;
                    }
                    catch (NumberFormatException ex) {
                        // no usable port, connect directly
                    }
                }
            }
            // Closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Posts to the test or default update URL, depending on the resource flag, with the GUID
     * (created if absent), QQ number, version string and the caller's trigger mode. Returns the
     * parsed reply, or null on a JSON or cloud failure.
     */
    public final synchronized JSONObject checkUpdate(final int triggerMode) {
        final JSONObject request = new JSONObject();
        configureProxy();
        String url;
        if (QQAccountService.m_testMode) {
            url = QQAccountService.m_urlUpdateTest;
        }
        else {
            url = QQAccountService.m_urlUpdateDefault;
        }
        try {
            final ConfigSettings settings = ConfigSettings.getDefault();
            request.put("Cmd", 1);
            request.put("GUID", settings.getOrCreateGuid());
            request.put("UIN", settings.getQqNo());
            request.put("CVer", QQAccountService.m_appContext.getString(R.string.version_string));
            request.put("CSoftID", 12);
            request.put("TriggerMode", triggerMode);
            request.put("COS", "Android");
            request.put("COSLan", 2052);
            return new JSONObject(new String(this.postBytes(request.toString().getBytes(), url)));
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        catch (CloudException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
