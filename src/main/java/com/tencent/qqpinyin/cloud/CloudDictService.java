package com.tencent.qqpinyin.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
    private static CloudDictService mInstance;
    private HttpDownloader httpClient;
    private volatile boolean isCancelled;
    private Context m_context;
    private String m_userKey;
    
    static {
        CloudDictService.mInstance = null;
    }
    
    private CloudDictService(final Context mContext) {
        this.isCancelled = false;
        this.m_context = mContext;
        this.httpClient = HttpDownloader.getInstance(this.m_context);
        this.m_userKey = ConfigSettings.getDefault().getSessionId();
    }
    
    public static CloudDictService getInstance() {
        return CloudDictService.mInstance;
    }
    
    public static CloudDictService getInstance(final Context context) {
        if (CloudDictService.mInstance == null) {
            CloudDictService.mInstance = new CloudDictService(context);
        }
        return CloudDictService.mInstance;
    }
    
    public static boolean isWifiEnabled2(final Context context) {
        return ((WifiManager)context.getSystemService("wifi")).isWifiEnabled();
    }
    
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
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
    
    public static String getNetworkType2(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return null;
        }
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return null;
        }
        if (activeNetworkInfo.getType() == 0) {
            final int networkType = ((TelephonyManager)context.getSystemService("phone")).getNetworkType();
            switch (networkType) {
                case 1: {
                    return "GPRS";
                }
                case 2: {
                    return "EDGE";
                }
                case 3: {
                    return "UMTS";
                }
                case 4: {
                    return "CDMA";
                }
                case 0: {
                    return "UNKNOWN";
                }
                default: {
                    return "Type:" + networkType;
                }
            }
        }
        if (activeNetworkInfo.getType() == 1) {
            return "WIFI";
        }
        return null;
    }
    
    public final JSONObject uploadStream(final InputStream inputStream) {
        if (inputStream != null) {
            this.isCancelled = false;
            ByteArrayOutputStream byteArrayOutputStream = null;
            final JSONObject jsonObject = new JSONObject();
            try {
                final int available = inputStream.available();
                if (available == 0) {
                    inputStream.close();
                    return jsonObject;
                }
                byteArrayOutputStream = new ByteArrayOutputStream(41460);
                final byte[] array = new byte[4096];
                byteArrayOutputStream.reset();
                int i;
                int read;
                for (i = 0; i < available && (read = inputStream.read(array)) != -1; i += read) {
                    byteArrayOutputStream.write(array, 0, read);
                }
                if (i == available) {
                    QQAccountService.getInstance(this.m_context);
                    QQAccountService.sendRequest(5, 0, byteArrayOutputStream.toByteArray(), 2);
                    ConfigSettings.getDefault().clearNeedsReportSysInfo();
                    final ReportCache instance = ReportCache.getInstance(this.m_context);
                    System.currentTimeMillis();
                    instance.commitDirty();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            catch (CloudException ex2) {
                ex2.printStackTrace();
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
            finally {
                try {
                    inputStream.close();
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                }
                catch (IOException ex4) {
                    ex4.printStackTrace();
                }
            }
            return jsonObject;
        }
        return null;
    }
    
    public final synchronized JSONObject requestJson(final String s) {
        final HttpResponse httpGet = this.httpClient.httpGet(s);
        try {
            final byte[] bytes = this.httpClient.readBytes(httpGet, null, 0.0, 0.0);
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
    
    public final synchronized JSONObject getDictCatalog(final String s, final Handler handler) {
        this.isCancelled = false;
        JSONObject jsonObject = new JSONObject();
        int errorCode = -1;
        try {
            final JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("ServiceID", 2001);
            jsonObject2.put("Cmd", 0);
            jsonObject2.put("DictID", s);
            final StringEntity stringEntity = new StringEntity(jsonObject2.toString(), "ASCII");
            final String postForText = this.httpClient.postForText("http://dict.example/dict/cgi-bin/cata_dict", stringEntity, handler, 0.2, 0.0);
            if (postForText != null) {
                jsonObject = new JSONObject(postForText);
                errorCode = jsonObject.getInt("ErrorCode");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String s2;
            if (this.isCancelled) {
                s2 = "-100";
            }
            else {
                s2 = String.valueOf(errorCode);
            }
            jsonObject.put("errno", s2);
        }
        catch (JSONException ex2) {
            ex2.printStackTrace();
        }
        return jsonObject;
    }
    
    public final synchronized JSONObject checkDictVersion(final String s, final String s2) {
        this.isCancelled = false;
        JSONObject jsonObject = new JSONObject();
        final JSONObject jsonObject2 = new JSONObject();
        int errorCode = -1;
        try {
            jsonObject2.put("ServiceID", 2001);
            jsonObject2.put("Cmd", 3);
            jsonObject2.put("DictID", s);
            jsonObject2.put("Version", s2);
            final StringEntity stringEntity = new StringEntity(jsonObject2.toString(), "ASCII");
            final String postForText = this.httpClient.postForText("http://dict.example/dict/cgi-bin/cata_dict", stringEntity, null, 1.0, 0.0);
            if (postForText != null) {
                jsonObject = new JSONObject(postForText);
                errorCode = jsonObject.getInt("ErrorCode");
            }
        }
        catch (JSONException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            String s3;
            if (this.isCancelled) {
                s3 = "-100";
            }
            else {
                s3 = String.valueOf(errorCode);
            }
            jsonObject.put("errno", s3);
        }
        catch (JSONException ex3) {
            ex3.printStackTrace();
        }
        return jsonObject;
    }
    
    public final synchronized JSONObject getDictDetail(final String s, final String s2, final Handler handler) {
        this.isCancelled = false;
        JSONObject jsonObject = new JSONObject();
        int errorCode = -1;
        try {
            final JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("ServiceID", 2001);
            jsonObject2.put("Cmd", 2);
            jsonObject2.put("DictID", s);
            jsonObject2.put("Version", s2);
            final StringEntity stringEntity = new StringEntity(jsonObject2.toString(), "ASCII");
            final String postForText = this.httpClient.postForText("http://dict.example/dict/cgi-bin/cata_dict", stringEntity, handler, 1.0, 0.0);
            if (postForText != null) {
                jsonObject = new JSONObject(postForText);
                errorCode = jsonObject.getInt("ErrorCode");
            }
        }
        catch (JSONException ex2) {
            ex2.printStackTrace();
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        try {
            String s3;
            if (this.isCancelled) {
                s3 = "-100";
            }
            else {
                s3 = String.valueOf(errorCode);
            }
            jsonObject.put("errno", s3);
        }
        catch (JSONException ex3) {
            ex3.printStackTrace();
        }
        return jsonObject;
    }
    
    public final synchronized JSONObject downloadDict(final String s, final String s2, final Handler handler, final double n, final double n2) {
        this.isCancelled = false;
        JSONObject jsonObject = new JSONObject();
        int errorCode = -1;
        final JSONObject jsonObject2 = new JSONObject();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(s2);
            jsonObject2.put("ServiceID", 2001);
            jsonObject2.put("Cmd", 1);
            jsonObject2.put("DictID", s);
            final StringEntity stringEntity = new StringEntity(jsonObject2.toString(), "ASCII");
            final String postForText = this.httpClient.postForText("http://dict.example/dict/cgi-bin/cata_dict", stringEntity, handler, n, n2);
            if (postForText != null) {
                jsonObject = new JSONObject(postForText);
                errorCode = jsonObject.getInt("ErrorCode");
                final byte[] bytes = jsonObject.getString("Content").getBytes();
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
                if (separator != -1) {
                    jsonObject = new JSONObject(new String(bytes, 0, separator, "ascii"));
                }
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
        catch (UnsupportedEncodingException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ex5) {
                    ex5.printStackTrace();
                }
            }
        }
        try {
            String s3;
            if (this.isCancelled) {
                s3 = "-100";
            }
            else {
                s3 = String.valueOf(errorCode);
            }
            jsonObject.put("errno", s3);
        }
        catch (JSONException ex4) {
            ex4.printStackTrace();
        }
        return jsonObject;
    }
    
    public final void cancel() {
        this.httpClient.cancel();
        this.isCancelled = true;
    }
    
    public final boolean isCancelled() {
        return this.isCancelled;
    }
}
