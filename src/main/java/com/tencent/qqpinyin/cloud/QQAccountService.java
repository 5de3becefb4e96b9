package com.tencent.qqpinyin.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
    private static Context m_appContext;
    public static String qqMemberKey;
    public static String loginSignKey;
    public static String uinKey;
    public static String stgtKey;
    public static String nameKey;
    private static boolean m_testMode;
    private static String m_urlUpdateDefault;
    private static String m_urlUpdateTest;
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
    
    private QQAccountService(final Context context) {
        QQAccountService.m_appContext = context;
        QQAccountService.m_testMode = context.getResources().getBoolean(R.bool.is_test);
    }
    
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
    
    public static Bundle requestLoginSign(final long n, final byte[] array) throws CloudException {
        final String sst = Codec.encode(array);
        final Bundle bundle = new Bundle();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Version", 1002);
            jsonObject.put("SST", sst);
            jsonObject.put("APID", "YOUR_APP_ID");
            jsonObject.put("QQNumber", n);
            final byte[] response = sendRequest(2, 12289, jsonObject.toString().getBytes(), 0);
            final String s = new String(response);
            final JSONObject jsonObject2 = new JSONObject(s);
            final int errorCode = jsonObject2.getInt("ErrorCode");
            if (errorCode != 0) {
                throw new CloudException(5, errorCode, 2, 12289, null);
            }
            bundle.putString(QQAccountService.loginSignKey, jsonObject2.getString("Sign").trim());
        }
        catch (Exception ex) {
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
    
    static byte[] sendRequest(final int n, final int n2, final byte[] array, final int n3) throws CloudException {
        configureProxy();
        final WbfSession wbfSession = new WbfSession("YOUR_APP_ID", 12);
        wbfSession.setServer(QQAccountService.m_proxyHost, QQAccountService.m_proxyPort, QQAccountService.m_testMode);
        return wbfSession.send(n, n2, array, n3, null);
    }
    
    public static byte[] httpGet(final String s) {
        final byte[] array = new byte[1048576];
        final HttpClientConnection httpClientConnection = new HttpClientConnection();
        CloudException ex2 = null;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int n;
            if (QQAccountService.m_proxyHost != null) {
                n = httpClientConnection.openViaProxy(s, QQAccountService.m_proxyHost, QQAccountService.m_proxyPort);
            }
            else {
                n = httpClientConnection.openUrl(s);
            }
            if (n != 0) {
                throw new CloudException(n, (byte)0);
            }
            final HttpEntity request = httpClientConnection.request("GET", null, null);
            if (request.getContentLength() > 0L) {
                request.getContentLength();
            }
            final InputStream content = request.getContent();
            try {
                int read = 0;
                while (read != -1) {
                    read = content.read(array);
                    if (read != -1) {
                        byteArrayOutputStream.write(array, 0, read);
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
            ex2 = ex;
        }
        catch (HttpStatusException ex3) {
            if (QQAccountService.m_testMode) {
                ex3.printStackTrace();
            }
            throw new CloudException(ex3.getStatusCode(), (byte)0);
        }
        catch (Exception ex4) {
            if (QQAccountService.m_testMode) {
                ex4.printStackTrace();
            }
            throw new CloudException(ex4.getMessage());
        }
        throw ex2;
    }
    
    private synchronized byte[] postBytes(final byte[] array, final String s) {
        return this.doHttpRequest(array, s, "POST", new Header[] { new BasicHeader("Connection", "Close") });
    }
    
    private synchronized byte[] doHttpRequest(final byte[] array, final String s, final String s2, final Header[] array2) {
        final byte[] array3 = new byte[1048576];
        ByteArrayOutputStream byteArrayOutputStream = null;
        CloudException ex2 = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            final ByteArrayEntity byteArrayEntity = (array == null) ? null : new ByteArrayEntity(array);
            final HttpClientConnection httpClientConnection = new HttpClientConnection();
            int n;
            if (QQAccountService.m_proxyHost != null) {
                n = httpClientConnection.openViaProxy(s, QQAccountService.m_proxyHost, QQAccountService.m_proxyPort);
            }
            else {
                n = httpClientConnection.openUrl(s);
            }
            if (n != 0) {
                throw new CloudException(n, (byte)0);
            }
            final HttpEntity request = httpClientConnection.request(s2, array2, byteArrayEntity);
            if (request.getContentLength() > 0L) {
                request.getContentLength();
            }
            final InputStream content = request.getContent();
            try {
                int read = 0;
                while (read != -1) {
                    read = content.read(array3);
                    if (read != -1) {
                        byteArrayOutputStream.write(array3, 0, read);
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
            ex2 = ex;
        }
        catch (HttpStatusException ex3) {
            if (QQAccountService.m_testMode) {
                ex3.printStackTrace();
            }
            throw new CloudException(ex3.getStatusCode(), (byte)0);
        }
        catch (Exception ex4) {
            if (QQAccountService.m_testMode) {
                ex4.printStackTrace();
            }
            throw new CloudException(ex4.getMessage());
        }
        throw ex2;
    }
    
    // without wifi, take the proxy of the preferred APN
    private static void configureProxy() {
        QQAccountService.m_proxyHost = null;
        QQAccountService.m_proxyPort = 0;
        if (!((WifiManager)QQAccountService.m_appContext.getSystemService("wifi")).isWifiEnabled()) {
            Cursor cursor = null;
            try {
                cursor = QQAccountService.m_appContext.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (cursor != null && cursor.moveToNext()) {
                final String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
                final String port = cursor.getString(cursor.getColumnIndex("port"));
                if (proxy != null && proxy.trim().length() != 0) {
                    try {
                        QQAccountService.m_proxyPort = Integer.valueOf(port);
                        QQAccountService.m_proxyHost = proxy;
                    }
                    catch (NumberFormatException ex) {
                        // no usable port, connect directly
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    public final synchronized JSONObject checkUpdate(final int n) {
        final JSONObject jsonObject = new JSONObject();
        configureProxy();
        String s;
        if (QQAccountService.m_testMode) {
            s = QQAccountService.m_urlUpdateTest;
        }
        else {
            s = QQAccountService.m_urlUpdateDefault;
        }
        try {
            final ConfigSettings settings = ConfigSettings.getDefault();
            jsonObject.put("Cmd", 1);
            jsonObject.put("GUID", settings.getOrCreateGuid());
            jsonObject.put("UIN", settings.getQqNo());
            jsonObject.put("CVer", QQAccountService.m_appContext.getString(R.string.version_string));
            jsonObject.put("CSoftID", 12);
            jsonObject.put("TriggerMode", n);
            jsonObject.put("COS", "Android");
            jsonObject.put("COSLan", 2052);
            return new JSONObject(new String(this.postBytes(jsonObject.toString().getBytes(), s)));
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        catch (CloudException ex2) {
            ex2.printStackTrace();
        }
        return null;
    }
}
