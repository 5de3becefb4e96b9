/*
 * Holds recognition settings and builds a fresh session on each start. It compresses outgoing
 * audio with a Speex encoder once that encoder has initialised, and reads traffic counters from a
 * private preferences file. Callers set appId and secretKey (start returns -2 without them),
 * optionally host, mode, size limit, timeout and listener, then call start, feed chunks to
 * sendAudio ending with isLast, and call stop. The compressionEnabled flag ties start, compress
 * and resetCompression together.
 */
package com.tencent.qqpinyin.voicerecoapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqpinyin.util.TimeLogger;

/**实现一个语音识别器。*/
public class VoiceRecognizer2 {

    protected int recognitionMode;
    protected long fileSizeLimit;
    /**
     * Used until setTimeout is called; applied to a session only at start.
     */
    private int timeoutMillis = 3000;

    private RecognitionListener listener;

    protected String appId;
    protected String secretKey;
    protected String serverHost;

    protected Context context;
    private VoiceRecognizer session;
    private SpeexEncoder compressor;
    private boolean compressionEnabled;

    static
    {
        // Loads the native library named voice once when the class initialises. If it is absent,
        // class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("voice");
    }

    public VoiceRecognizer2(Context context)
    {
        super();

        this.context = context;
        // compressionEnabled stays false until start manages to initialise the encoder.
        this.compressor = new SpeexEncoder();
        this.compressionEnabled = false;
    }

    /**
     * Copies exactly audioLen bytes into a new array, so the caller may reuse its buffer. Null
     * audio or audioLen ≤ 0 returns null, and audioLen must not exceed audio.length.
     */
    private byte[] compress(byte[] audio, int audioLen) {
        byte[] result = null;

        if (audio != null && audioLen > 0) {
            result = new byte[audioLen];
            System.arraycopy(audio, 0, result, 0, audioLen);

            if (compressionEnabled) {
                // If encoding throws, result still holds the raw copy, so that chunk is sent
                // uncompressed after the log line.
                try {
                    result = compressor.encode(result);
                } catch (VoiceException e) {
                    e.printStackTrace();
                    TimeLogger.logDebug("VoiceRecognizer", "音频压缩异常："
                            + "错误码=" + e.getErrorCode() + ", " + "错误信息=" + e.getMessage());
                }
            }
        }

        return result;
    }

    protected static void log(String msg)
    {
        TimeLogger.logDebug("VoiceRecognizer", msg);
    }

    /**
     * 停止语音识别会话。
     */
    public void stop() {
        // The session's listener is cleared before it is stopped. The session field itself stays
        // set, so later sendAudio calls still reach this stopped session.
        if (session != null) {
            session.setListener(null);
            session.stop();
        }
    }

    /**
     * 设置识别模式。
     * 
     * @param mode 指定识别模式
     */
    public void setRecognitionMode(int mode) {
        recognitionMode = mode;
    }

    /**
     * 指定识别数据的大小限制。
     * 
     * @param limit 数据大小限制
     */
    public void setFileSizeLimit(long limit) {
        fileSizeLimit = limit;
    }

    /**
     * 指定语音识别事件监听器。
     * 
     * @param listener 语音识别事件监听器
     */
    public void setListener(RecognitionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置语音识别服务器的地址，会去掉开头的"http://"。
     * 
     * @param host 语音识别服务器的地址
     */
    public void setServerHost(String host) {
        if (host != null && host.trim().length() > 0) {
            serverHost = host.toLowerCase();
            if (serverHost.startsWith("http://")) {
                serverHost = serverHost.substring(7);
            }
        }
    }

    /**发送一段录音数据给识别服务器识别。*/
    public void sendAudio(byte[] audio, int audioLen, boolean isLast) {
        // Ignored until start has created a session. Null audio is still forwarded with length 0,
        // so an isLast flag always reaches the session.
        if (session != null) {
            byte[] data = compress(audio, audioLen);
            // The length comes from the returned array rather than audioLen, because encoding can
            // change the size.
            session.sendAudio(data, data == null ? 0 : data.length, isLast);
        }
    }

    /**
     * 指定语音识别网络请求的超时时间（<b>单位是毫秒</b>）。
     * 
     * @param timeoutMillis 超时时间（毫秒）
     */
    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * 设置语音识别会话应用标记。
     * 
     * @param appId 欲接入的应用标记
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置语音识别会话密钥。
     * 
     * @param secretKey 语音识别会话密钥
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**开始录音识别。*/
    public final int start()
    {
        int status;
        // Either credential being null or empty returns -2 before the encoder or session is
        // touched.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secretKey))
        {
            return -2;
        }
        // Initialisation is retried on every start until it succeeds. Both 0 and -103 count as
        // ready.
        if (!compressionEnabled) {
            int s = compressor.init();
            if (s == 0 || s == -103) {
                compressionEnabled = true;
            }
        }
        // Each call builds a new session and copies the current settings into it, so setters
        // called later take effect only at the next start.
        this.session = new VoiceRecognizer(this.context);
        session.setListener(listener);
        session.setFileSizeLimit(fileSizeLimit);
        session.setRecognitionMode(recognitionMode);
        session.setAppId(appId);
        session.setSecretKey(secretKey);
        session.setServerHost(serverHost);
        session.setTimeout(timeoutMillis);
        // Passes the same flag that compress checks, and returns the session's status unchanged.
        status = session.startRecognition(compressionEnabled);
        return status;
    }

    /**
     * 获取语音识别引擎所用到的总上传流量。
     * 
     * @return 总上传流量
     */
    public final long getTotalUploadFlow() {
        // Each counter getter reads the private QQInputVoice.xml preferences. A null context, or a
        // key absent from the file, gives 0.
        if (context != null) {
            SharedPreferences flowPrefs = context.getSharedPreferences("QQInputVoice.xml",
                    Context.MODE_PRIVATE);

            return flowPrefs.getLong("voice_total_upload_flow", 0L);
        } else {
            return 0L;
        }
    }

    /**
     * 获取语音识别引擎所用到的总下载流量。
     * 
     * @return 总下载流量
     */
    public final long getTotalDownloadFlow() {
        if (context != null) {
            SharedPreferences flowPrefs = context.getSharedPreferences("QQInputVoice.xml",
                    Context.MODE_PRIVATE);

            return flowPrefs.getLong("voice_total_download_flow", 0L);
        } else {
            return 0L;
        }
    }

    /**
     * 获取语音识别引擎所用到的移动网络总上传流量。
     * 
     * @return 移动网络总上传流量
     */
    public final long getMobileUploadFlow() {
        if (context != null) {
            SharedPreferences flowPrefs = context.getSharedPreferences("QQInputVoice.xml",
                    Context.MODE_PRIVATE);

            return flowPrefs.getLong("voice_mobile_upload_flow", 0L);
        } else {
            return 0L;
        }
    }

    /**
     * 获取语音识别引擎所用到的移动网络总下载流量。
     * 
     * @return 移动网络总下载流量
     */
    public final long getMobileDownloadFlow() {
        if (context != null) {
            SharedPreferences flowPrefs = context.getSharedPreferences("QQInputVoice.xml",
                    Context.MODE_PRIVATE);

            return flowPrefs.getLong("voice_mobile_download_flow", 0L);
        } else {
            return 0L;
        }
    }

    /**
     * 获取本次语音识别会话所用的总上传流量。
     * 
     * @return 总上传流量
     */
    public final long getLatestUploadFlow() {
        // The latest-session keys are spelled "lastest", and the spelling must match the stored
        // keys exactly.
        if (context != null) {
            SharedPreferences flowPrefs = context.getSharedPreferences("QQInputVoice.xml",
                    Context.MODE_PRIVATE);

            return flowPrefs.getLong("voice_lastest_upload_flow", 0L);
        } else {
            return 0L;
        }
    }

    /**
     * 获取本次语音识别会话所用的总下载流量。
     * 
     * @return 总下载流量
     */
    public final long getLatestDownloadFlow() {
        if (context != null) {
            SharedPreferences flowPrefs = context.getSharedPreferences("QQInputVoice.xml",
                    Context.MODE_PRIVATE);

            return flowPrefs.getLong("voice_lastest_download_flow", 0L);
        } else {
            return 0L;
        }
    }

    /**清空语音识别流量统计数据。*/
    public final void clearFlowStats() {
        // Zeroes only the total and mobile counters, leaving the latest-session ones. Context must
        // be non-null here, and commit writes synchronously.
        SharedPreferences flowPrefs = context.getSharedPreferences("QQInputVoice.xml",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = flowPrefs.edit();

        editor.putLong("voice_total_upload_flow", 0);
        editor.putLong("voice_total_download_flow", 0);
        editor.putLong("voice_mobile_upload_flow", 0);
        editor.putLong("voice_mobile_download_flow", 0);
        editor.commit();
    }
    
    /**
     * 重新设置语音压缩引擎，下一次开始识别时会重新初始化。
     */
    public final void resetCompression() {
        // Clearing the flag first makes compress stop encoding at once and makes start
        // re-initialise the encoder.
        compressionEnabled = false;
        compressor.release();
    }
}
