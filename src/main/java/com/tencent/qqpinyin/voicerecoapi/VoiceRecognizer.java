/*
 * Sends recorded audio to a speech-recognition server and turns its JSON replies into
 * RecognitionResult trees. startRecognition picks a transport from the network state: through a
 * carrier APN proxy it starts an HttpRecognizeTask, otherwise a SendTask that writes raw HTTP
 * requests onto one shared SocketConnection with sendAudioPacket. On the proxy path the static
 * post helpers send each request through an HTTP client instead. startSession performs a
 * server-time and verify-string handshake when no cached session exists, then starts a
 * ReceiveTask, and receiveResponse reads replies only while that task runs. Every request body is
 * a binary session header from buildHeader followed by an AES-encrypted block of text parameters,
 * a zero byte and audio.
 */
package com.tencent.qqpinyin.voicerecoapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.qqpinyin.cloud.net.HttpClientConnection;
import com.tencent.qqpinyin.cloud.net.HttpStatusException;
import com.tencent.qqpinyin.cloud.net.SocketConnection;
import com.tencent.qqpinyin.util.StreamWriter;
import com.tencent.qqpinyin.util.TimeLogger;
import com.tencent.qqpinyin.cloud.CloudDictService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceRecognizer extends VoiceRecognizer2{
    /**
     * Single socket shared by the handshake, the audio sender and the reply reader; created lazily
     * by startSession and dropped by closeConnection.
     */
    SocketConnection connection;
    
    /**
     * Opened lazily from connection on first write and cleared by closeConnection, so the next
     * write reopens it.
     */
    OutputStream outputStream;
    
    /**
     * Opened lazily from connection by readResponse or receiveResponse and cleared together with
     * the socket.
     */
    private InputStream inputStream;
    
    /**
     * Holds audio handed in by sendAudio until a sending task takes it; cleared on start and
     * rewound on restart.
     */
    AudioBuffer audioBuffer;
    
    /**
     * Set to 3200 and then to -1 by the constructor; startRecognition replaces any value of zero
     * or below with a mode default, and setTimeout can store a value that is kept.
     */
    int frameSize;
    
    /**
     * True once the caller has delivered the final audio buffer, or after stop or
     * restartRecognition.
     */
    boolean lastPacket;
    
    /**
     * Guards lastPacket and audioBuffer while sendAudio appends to them.
     */
    Object dataLock;
    
    private Byte zeroByte;
    
    static int maxRecordSeconds = 300;
    
    private Context context2;

    SendTask directConnectTask;

    ReceiveTask keepAliveTask;
    
    HttpRecognizeTask proxyConnectTask;
    
    /**
     * Source of the 128-byte binary header; appKey and secret hold the server session id and
     * token.
     */
    SessionConfig session2;
    
    private String speechPath;
    
    RecognitionRecord config;
    
    /**
     * Identifies one utterance; set from the current time in milliseconds on each start or restart
     * and echoed as voice_id in audio requests.
     */
    String voiceId;
    
    int errorCode;
    
    private String encryptKey;
    
    /**
     * Bytes written to the server during this recognition, persisted by saveUploadFlow.
     */
    int uploadedBytes;
    
    /**
     * Bytes read from the server during this recognition, persisted by saveDownloadFlow.
     */
    int downloadedBytes;
    
    /**
     * Chooses between the direct socket and the APN proxy, and decides whether traffic also counts
     * toward the mobile totals.
     */
    boolean onWifi;
    
    private boolean enabled;
    
    RecognitionListener listener2;
    
    /**
     * Fills in the default request metadata (16 kHz, 16-bit, five results) and copies the same app
     * id and limit into the session header. A session id and token cached in private shared
     * preferences are loaded here so startSession can skip the handshake when both are present.
     */
    public VoiceRecognizer(Context context) {
        super(context);
        frameSize = 3200;
        lastPacket = false;
        dataLock = new Object();
        zeroByte = Byte.valueOf((byte) 0);
        errorCode = -1;
        uploadedBytes = 0;
        downloadedBytes = 0;
        speechPath = "/cloud/cgi-bin/speech_stream";
        encryptKey = "YOUR_AES_KEY";
        errorCode = -1;
        enabled = false;
        audioBuffer = new AudioBuffer();
        context2 = context;
        config = new RecognitionRecord();
        config.sessionId = "";
        config.transcript = "";
        config.hypothesis.text = "voice.example";
        config.hypothesis.confidence = 80;
        config.metadata.sampleRate = 16000;
        config.metadata.bitsPerSample = 16;
        config.metadata.maxResultCount = 5;
        config.metadata.voiceFileType = 4;
        config.metadata.voiceEncodeType = 4;
        config.metadata.resultType = 1;
        config.metadata.qq = 0L;
        config.metadata.deviceInfo = "device";
        config.metadata.option = "option";
        session2 = new SessionConfig(this);
        session2.type = 16;
        session2.flag = 2;
        session2.url = config.sessionId;
        session2.timeoutMillis = config.metadata.qq;
        frameSize = -1;
        if (context2 != null) {
            SharedPreferences sp = context2.getSharedPreferences("QQInputVoice.xml", Context.MODE_PRIVATE);
            session2.appKey = sp.getString("voice_session_id", "");
            session2.secret = sp.getString("voice_token", "");
        }
    }

    /**
     * Builds a result from the final JSON reply, but only when its voice_id matches the current
     * voiceId or no voiceId is set; otherwise it returns null. The tree is result, then segments
     * from "sentence", then candidates from "group", then words from "word". Each list is
     * allocated only when its JSON array is non-empty, so an empty "sentence" array leaves
     * segments null. A missing key makes the JSON getters throw JSONException to the caller.
     */
    static RecognitionResult parseLastResult(VoiceRecognizer recognizer, JSONObject object) throws JSONException {
        TimeLogger.logDebug("VoiceRecognizer", "解析最后一个包...");
        RecognitionResult result = null;
        String responseVoiceId = object.getString("voice_id");
        if (recognizer.voiceId.equals(responseVoiceId) || TextUtils.isEmpty(recognizer.voiceId)) {
            JSONObject res = object.getJSONObject("res");
            result = new RecognitionResult();
            result.resultCode = res.getInt("confidence");
            result.resultText = res.getString("comment");
            JSONArray sentences = res.getJSONArray("sentence");
            int sentenceCount = sentences.length();
            if (sentenceCount > 0) {
                result.segments = new ArrayList<>();
            }
            for (int i = 0; i < sentenceCount; i++) {
                JSONObject sentenceObject = sentences.getJSONObject(i);
                if (sentenceObject != null) {
                    SegmentDetail sentence = new SegmentDetail(result);
                    sentence.duration = sentenceObject.getInt("confidence");
                    sentence.text = sentenceObject.getString("comment");
                    result.segments.add(sentence);
                    JSONArray groups = sentenceObject.getJSONArray("group");
                    int groupCount = groups.length();
                    if (groupCount > 0) {
                        sentence.candidates = new ArrayList<>();
                    }
                    for (int j = 0; j < groupCount; j++) {
                        JSONObject groupObject = groups.getJSONObject(j);
                        if (groupObject != null) {
                            // groups and words carry the confidence and comment of their sentence
                            SegmentAlternatives group = new SegmentAlternatives(result);
                            group.offset = sentenceObject.getInt("confidence");
                            group.label = sentenceObject.getString("comment");
                            sentence.candidates.add(group);
                            JSONArray words = groupObject.getJSONArray("word");
                            int wordCount = words.length();
                            if (wordCount > 0) {
                                group.words = new ArrayList<>();
                            }
                            for (int k = 0; k < wordCount; k++) {
                                JSONObject wordObject = words.getJSONObject(k);
                                if (wordObject != null) {
                                    WordEntry word = new WordEntry(result);
                                    word.score = sentenceObject.getInt("confidence");
                                    word.pinyin = sentenceObject.getString("comment");
                                    word.word = wordObject.getString("text");
                                    group.words.add(word);
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }
        return result;
    }
    
    /**
     * Returns only the exception message, which the VoiceException constructors below use as their
     * detail text.
     */
    private synchronized String describeError(Exception exception) {
        return exception.getMessage();
    }

    /**
     * Sends a request with no audio: postRequest gets a null audio array and a length of zero, so
     * the encrypted block holds only the packet header and its zero byte.
     */
    static HttpEntity postRequestWithoutAudio(VoiceRecognizer recognizer, String searchParams, String packetHeader, String proxyHost, int proxyPort) throws VoiceException {
        return recognizer.postRequest(searchParams, packetHeader, null, 0, proxyHost, proxyPort);
    }

    /**
     * Audio request for the proxy path. The short query string carries session id, token and
     * sequence; the packet header repeats it and adds the audio format, the request type and
     * data_len. voice_id is added only when voiceId is non-blank. The sequence goes into the
     * session header's 4-byte port field and the priority is set to 0 before postRequest encodes
     * that header.
     */
    static HttpEntity postAudioRequest(VoiceRecognizer recognizer, byte[] audioData, int audioDataLength, int type, int sequence, String proxyHost, int proxyPort) throws VoiceException {
        StringBuilder builder = new StringBuilder();
        builder.append("version=2.0&source=").append(recognizer.config.sessionId).append("&cmd=0&session_id=").append(recognizer.session2.appKey)
                .append("&token=").append(recognizer.session2.secret).append("&qq=").append(recognizer.config.metadata.qq).append("&sr_seq=").append(sequence);
        StringBuilder packetHeader = new StringBuilder();
        packetHeader.append(builder.toString()).append("&samples_per_sec=").append(recognizer.config.metadata.sampleRate).append("&bits_per_sample=")
                .append(recognizer.config.metadata.bitsPerSample).append("&max_result_count=").append(recognizer.config.metadata.maxResultCount).append("&device_info=").append(recognizer.config.metadata.deviceInfo)
                .append("&voice_file_type=").append(recognizer.config.metadata.voiceFileType).append("&voice_encode_type=").append(recognizer.config.metadata.voiceEncodeType)
                .append("&result_type=").append(recognizer.config.metadata.resultType).append("&type=").append(type).append("&option=")
                .append(recognizer.config.metadata.option).append("&data_len=").append(audioDataLength);
        if (recognizer.voiceId != null && recognizer.voiceId.trim().length() > 0) {
            packetHeader.append("&voice_id=").append(recognizer.voiceId);
        }
        recognizer.session2.port = sequence;
        recognizer.session2.priority = 0;
        recognizer.session2.timeoutMillis = recognizer.config.metadata.qq;
        return recognizer.postRequest(builder.toString(), packetHeader.toString(), audioData, audioDataLength, proxyHost, proxyPort);
    }
    
    final HttpEntity postRequest(String searchParams, String packetHeader, byte[] audioData, int audioDataLength, String proxyHost, int proxyPort) throws VoiceException {
        StringBuilder builder = new StringBuilder();
        builder.append("http://").append(config.hypothesis.text).append(":").append(config.hypothesis.confidence).append(String.valueOf(speechPath) + "?").append(searchParams);
        Header[] header = new Header[1];
        header[0] = new BasicHeader("Content-Type", "application/octet-stream");
        byte[] dataToSend = assemblePacket(packetHeader, buildHeader(), audioData, audioDataLength);
        ByteArrayEntity entity = new ByteArrayEntity(dataToSend);
        HttpClientConnection connection = new HttpClientConnection();
        connection.openViaProxy(builder.toString(), proxyHost, proxyPort);
        try {
            uploadedBytes += builder.toString().getBytes().length + dataToSend.length;
            return connection.request("POST", header, entity);
        } catch (HttpStatusException exception) {
            exception.printStackTrace();
            throw new VoiceException(exception.getStatusCode(), exception.getMessage());
        }
    }

    /**
     * Socket counterpart of postAudioRequest: it builds the same query, packet header and
     * session-header fields, but sends a complete raw HTTP request made by buildHttpRequest. The
     * packet is written only while directConnectTask is running and not cancelled, so a stop
     * during the build drops the packet. Failures map to codes: 1052 when no packet was built,
     * 1051 when no output stream can be opened, the HTTP status for HttpStatusException, and 1050
     * for anything else.
     */
    static void sendAudioPacket(VoiceRecognizer recognizer, byte[] audioData, int audioDataLength, int type, int sequence) throws VoiceException {
        StringBuilder builder = new StringBuilder();
        builder.append("version=2.0&source=").append(recognizer.config.sessionId).append("&cmd=0&session_id=").append(recognizer.session2.appKey)
                .append("&token=").append(recognizer.session2.secret).append("&qq=").append(recognizer.config.metadata.qq).append("&sr_seq=").append(sequence);
        StringBuilder packetHeader = new StringBuilder();
        packetHeader.append(builder.toString()).append("&samples_per_sec=").append(recognizer.config.metadata.sampleRate).append("&bits_per_sample=")
                .append(recognizer.config.metadata.bitsPerSample).append("&max_result_count=").append(recognizer.config.metadata.maxResultCount).append("&device_info=").append(recognizer.config.metadata.deviceInfo)
                .append("&voice_file_type=").append(recognizer.config.metadata.voiceFileType).append("&voice_encode_type=").append(recognizer.config.metadata.voiceEncodeType)
                .append("&result_type=").append(recognizer.config.metadata.resultType).append("&type=").append(type).append("&option=")
                .append(recognizer.config.metadata.option).append("&data_len=").append(audioDataLength);
        if (recognizer.voiceId != null && recognizer.voiceId.trim().length() > 0) {
            packetHeader.append("&voice_id=").append(recognizer.voiceId);
        }
        recognizer.session2.port = sequence;
        recognizer.session2.priority = 0;
        recognizer.session2.timeoutMillis = recognizer.config.metadata.qq;
        try {
            byte[] packet = recognizer.buildHttpRequest(builder.toString(), packetHeader.toString(), recognizer.buildHeader(), audioData, audioDataLength);
            if (recognizer.directConnectTask.running && !recognizer.directConnectTask.cancelled) {
                if (packet == null) {
                    throw new VoiceException(1052, "buildpack is null!");
                }
                // Opens the socket's output stream on first use and reuses it for all later
                // packets.
                if (recognizer.outputStream == null && recognizer.connection != null) {
                    recognizer.outputStream = recognizer.connection.openOutputStream();
                }
                if (recognizer.outputStream == null) {
                    throw new VoiceException(1051, "outputstream is null!");
                }
                // The state is checked again right before the write, so a cancel that arrives
                // after the stream opens still stops the write.
                if (recognizer.directConnectTask != null && recognizer.directConnectTask.running && !recognizer.directConnectTask.cancelled) {
                    recognizer.outputStream.write(packet);
                    recognizer.outputStream.flush();
                    recognizer.uploadedBytes += packet.length;
                }
            }
        } catch (VoiceException e) {
            throw new VoiceException(e.getErrorCode(), e.getMessage());
        } catch (HttpStatusException e) {
            e.printStackTrace();
            throw new VoiceException(e.getStatusCode(), recognizer.describeError(e));
        } catch (Exception e) {
            e.printStackTrace();
            throw new VoiceException(1050, recognizer.describeError(e));
        }
    }
    
    /**
     * Makes the raw HTTP request sent on the socket. The plaintext is the packet header bytes, a
     * zero separator, and then the audio; the audio goes in only when the array holds at least
     * audioDataLength bytes. The plaintext is AES-encrypted, and the stream is reset and reused
     * for the request line, headers, session header and ciphertext. Each line ends in CRLF and a
     * blank line ends the headers.
     */
    final byte[] buildHttpRequest(String searchParams, String packetHeader, byte[] sessionData, byte[] audioData, int audioDataLength) throws VoiceException {
        ByteArrayOutputStream outputStream = null;
        byte[] packet = null;

        try{
            outputStream = new ByteArrayOutputStream();
            outputStream.write(packetHeader.getBytes());
            outputStream.write(0);
            if (audioData != null && audioDataLength > 0 && audioData.length > 0) {
                if (audioData.length >= audioDataLength) {
                    outputStream.write(audioData, 0, audioDataLength);
                }
            }
            outputStream.flush();
            byte[] dataEncoded = aesEncrypt(outputStream.toByteArray());
            outputStream.reset();
            StringBuffer sb = new StringBuffer();
            sb.append("POST " + speechPath + "?")
            .append(searchParams)
            .append(" HTTP/1.1\r\nHost: " + config.hypothesis.text + "\r\nContent-Length: ")
            .append(dataEncoded.length + 128)
            .append("\r\nContent-Type: application/octet-stream\r\n\r\n");
            outputStream.write(sb.toString().getBytes("UTF-8"));
            if (sessionData != null) {
                outputStream.write(sessionData);
            }
            outputStream.write(dataEncoded);
            outputStream.flush();
            packet = outputStream.toByteArray();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            new VoiceException(1003, describeError(e), e);
        } catch (IOException e) {
            e.printStackTrace();
            new VoiceException(1002, describeError(e), e);
        } catch (VoiceException voiceException) {
            throw voiceException;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return packet;
    }
    
    /**
     * Body for the HTTP-client path: session header then ciphertext, with no HTTP text, because
     * postRequest supplies the request line and headers itself. The plaintext layout is the same
     * as in buildHttpRequest.
     */
    private byte[] assemblePacket(String packetHeader, byte[] sessionData, byte[] audioData, int audioDataLength) throws VoiceException {
        ByteArrayOutputStream outputStream = null;
        byte[] packet = null;
        try {
            outputStream = new ByteArrayOutputStream();
            outputStream.write(packetHeader.getBytes());
            outputStream.write(0);
            if (audioData != null && audioDataLength > 0 && audioData.length > 0) {
                if (audioData.length >= audioDataLength) {
                    outputStream.write(audioData, 0, audioDataLength);
                }
            }
            outputStream.flush();
            byte[] dataEncoded = aesEncrypt(outputStream.toByteArray());
            outputStream.reset();
            if (sessionData != null) {
                outputStream.write(sessionData);
            }
            if (dataEncoded != null) {
                outputStream.write(dataEncoded);
            }
            outputStream.flush();
            packet = outputStream.toByteArray();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            new VoiceException(1003, describeError(e), e);
        } catch (IOException e) {
            e.printStackTrace();
            new VoiceException(1002, describeError(e), e);
        } catch (VoiceException e) {
            throw e;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return packet;
    }
    
    /**
     * Synchronous request and reply on the socket, used by the handshake calls getServerTime and
     * startSession. It writes the whole request, reads one chunk of up to 2048 bytes, checks the
     * status line, finds the header end, and then reads until Content-Length body bytes are
     * collected. It returns null when there is no connection or no positive Content-Length. A
     * timeout maps to 1064, other I/O errors to 1004, and a non-200 status to 3000 plus that
     * status.
     */
    private byte[] readResponse(byte[] requestPacket) throws VoiceException {
        ByteArrayOutputStream outputStream = null;
        byte[] packet = null;
        try {
            if (connection == null) {
                return null;
            }
            if (this.outputStream == null) {
                this.outputStream = connection.openOutputStream();
            }
            if (inputStream == null) {
                inputStream = connection.openInputStream();
            }
            this.outputStream.write(requestPacket);
            this.outputStream.flush();
            uploadedBytes += requestPacket.length;
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int readLength = inputStream.read(buffer);
            if (readLength > 0) {
                downloadedBytes += readLength;
            }
            // the status line must carry code 200
            for (int i = 2; i < readLength; i++) {
                if (buffer[i - 1] == '\r' && buffer[i] == '\n') {
                    String line = new String(buffer, 0, i);
                    Pattern pattern = Pattern.compile("(\\d+)");
                    Matcher matcher = pattern.matcher(line);
                    int statusCode = -1;
                    // The last digit run on the line wins: for "HTTP/1.1 200 OK" the runs are 1, 1
                    // and 200, so statusCode is 200. A 404 line would throw error 3404.
                    while (matcher.find()) {
                        String code = matcher.group();
                        statusCode = Integer.valueOf(code).intValue();
                    }
                    if (statusCode != 200) {
                        throw new VoiceException(statusCode + 3000, line);
                    }
                    break;
                }
            }
            int received = 0;
            int contentLength = -1;
            // the headers end at the first empty line
            for (int i = 3; i < readLength; i++) {
                if (buffer[i - 3] == '\r' && buffer[i - 2] == '\n' && buffer[i - 1] == '\r' && buffer[i] == '\n') {
                    // Body bytes already in the first chunk start after the blank line. For
                    // example, readLength 300 with the final newline at i = 199 leaves 100 body
                    // bytes; with Content-Length 250, another 150 are then read.
                    received = readLength - i - 1;
                    contentLength = parseContentLength(new String(buffer, 0, i));
                    if (received > 0) {
                        outputStream.write(buffer, i + 1, received);
                    }
                    break;
                }
            }
            if (contentLength > 0) {
                if (contentLength > received) {
                    byte[] data = new byte[contentLength - received];
                    do {
                        int count = inputStream.read(data);
                        if (count == -1) {
                            break;
                        }
                        downloadedBytes += count;
                        outputStream.write(data, 0, count);
                        received += count;
                    } while (received != contentLength);
                }
                outputStream.flush();
                packet = outputStream.toByteArray();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new VoiceException(1064, "receive data time out!");
        } catch (IOException e) {
            e.printStackTrace();
            throw new VoiceException(1004, describeError(e));
        } catch (HttpStatusException e) {
            e.printStackTrace();
            throw new VoiceException(e.getStatusCode(), describeError(e));
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return packet;
    }
    
    /**
     * Handshake signature: MD5 of the app id, the secret key set by setSecretKey and the server
     * time, concatenated as text and written as 32 lowercase hex digits. Each signed byte is moved
     * into 0..255 and zero-padded to two digits, so -1 becomes "ff" and 10 becomes "0a". It
     * returns null if MD5 is unavailable.
     */
    String computeVerifyString(long time) {
        String verifyString = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            StringBuilder builder = new StringBuilder();
            builder.append(config.sessionId).append(config.transcript).append(time);
            messageDigest.update(builder.toString().getBytes());
            byte[] digestedData = messageDigest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < digestedData.length; i++) {
                int d = digestedData[i];
                if (d < 0) {
                    d += 256;
                }
                if (d < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(d));
            }
            verifyString = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return verifyString;
    }

    /**
     * Opens the socket on first use; a non-zero result from openUrl is thrown as the error code.
     * When either the session id or the token is missing, it gets the server time (cmd 11), then
     * sends cmd 10 with that time and the verify string. It stores the returned session_id and
     * token and persists them with saveSession. A cached pair skips both round trips. It always
     * ends by starting a new ReceiveTask thread.
     */
    static void startSession(VoiceRecognizer recognizer) throws VoiceException {
        try {
            if (recognizer.connection == null) {
                recognizer.connection = new SocketConnection();
                String url = "http://" + recognizer.config.hypothesis.text + ":" + recognizer.config.hypothesis.confidence;
                int result = recognizer.connection.openUrl(url);
                if (result != 0) {
                    throw new VoiceException(result);
                }
            }
            if (TextUtils.isEmpty(recognizer.session2.appKey) || TextUtils.isEmpty(recognizer.session2.secret)) {
                long serverTime = recognizer.getServerTime();
                StringBuilder builder = new StringBuilder();
                // The same query string serves as the URL query and as the encrypted packet
                // header.
                builder.append("version=2.0").append("&source=" + recognizer.config.sessionId).append("&cmd=10&time=").append(serverTime)
                        .append("&veri_str=").append(recognizer.computeVerifyString(serverTime));
                recognizer.session2.priority = 10;
                byte[] requestData;
                try {
                    requestData = recognizer.buildHttpRequest(builder.toString(), builder.toString(), recognizer.buildHeader(), null, 0);
                } catch (VoiceException e) {
                    throw new VoiceException(e.getErrorCode(), "startSession exception! detail:" + e.getMessage());
                }
                if (requestData != null) {
                    byte[] response = recognizer.readResponse(requestData);
                    if (response == null) {
                        throw new VoiceException(1020, "startSession:response data is null!");
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
                        int ret = jsonObject.getInt("ret");
                        if (ret != 0) {
                            // A non-zero ret maps to 4000 plus its absolute value, so ret -3 gives
                            // error 4003.
                            throw new VoiceException(Math.abs(ret) + 4000, "start session failed!");
                        }
                        recognizer.session2.appKey = jsonObject.getString("session_id");
                        recognizer.session2.secret = jsonObject.getString("token");
                        recognizer.saveSession();
                        TimeLogger.logDebug("VoiceRecognizer", "获取session成功：session_id=" + recognizer.session2.appKey);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        throw new VoiceException(1021, e.getMessage());
                    }
                }
            }
            recognizer.keepAliveTask = new ReceiveTask(recognizer);
            new Thread(recognizer.keepAliveTask).start();
        } catch (VoiceException e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * AES in ECB mode with PKCS5 padding over the whole buffer. The key is the first 16 characters
     * of encryptKey, each narrowed to its low byte; a shorter key is filled up to 16 bytes with
     * the value 123. The padding always adds 1 to 16 bytes, so 100 plaintext bytes become 112 and
     * 96 also become 112. Any cipher failure is rethrown as error 1001.
     */
    private byte[] aesEncrypt(byte[] buffer) throws VoiceException {
        try {
            byte[] keyBuffer = new byte[16];
            int keyLength = encryptKey != null ? encryptKey.length() : 0;
            for (int i = 0; i < 16; i++) {
                if (i < keyLength) {
                    keyBuffer[i] = (byte) encryptKey.charAt(i);
                } else {
                    keyBuffer[i] = 123;
                }
            }
            SecretKeySpec keySpec = new SecretKeySpec(keyBuffer, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            throw new VoiceException(1001, describeError(e));
        }
    }
    
    /**
     * Finds "content-length:" regardless of case and parses the digits up to the next CRLF after
     * it, so "Content-Length: 57\r\n" gives 57. Callers pass the header text including a CRLF
     * after the last header line, which this lookup needs. It returns -1 for a null input and for
     * an empty value.
     */
    private static int parseContentLength(String httpResponse) {
        if (httpResponse == null) {
            return -1;
        }
        int length = -1;
        String lowerCaseResponse = httpResponse.toLowerCase();
        int index = lowerCaseResponse.indexOf("content-length:");
        String content = lowerCaseResponse.substring(index + "content-length:".length());
        index = content.indexOf("\r\n");
        String lengthStr = content.substring(0, index);
        if (lengthStr != null && lengthStr.trim().length() > 0) {
            length = Integer.valueOf(lengthStr.trim()).intValue();
        }
        return length;
    }
    
    /**
     * Persists the session id and token so a later instance's constructor can reuse them without a
     * handshake.
     */
    final void saveSession(){
        if(context2 != null){
            SharedPreferences sp = context2.getSharedPreferences("QQInputVoice.xml", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("voice_session_id", session2.appKey);
            editor.putString("voice_token", session2.secret);
            editor.commit();
        }
    }
    
    /**
     * Adds this recognition's upload bytes to the persisted total, and to the mobile total when
     * not on Wi-Fi, and records them as the latest count. It does nothing when no bytes were
     * counted.
     */
    final synchronized void saveUploadFlow(){
        if(context2 != null && uploadedBytes > 0){
            long total = -1;
            long mobile = -1;
            SharedPreferences sp = context2.getSharedPreferences("QQInputVoice.xml", Context.MODE_PRIVATE);
            total = sp.getLong("voice_total_upload_flow", 0);
            total += uploadedBytes;
            if(!onWifi){
                mobile = sp.getLong("voice_mobile_upload_flow", 0);
                mobile += uploadedBytes;
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("voice_total_upload_flow", total);
            editor.putLong("voice_lastest_upload_flow", uploadedBytes);
            if(mobile > 0 && !onWifi){
                editor.putLong("voice_mobile_upload_flow", mobile);
            }
            editor.commit();
            uploadedBytes = -1;
        }
    }

    /**
     * Starts a second pass over the audio already buffered: the buffer is rewound rather than
     * cleared, lastPacket is set because no more audio is expected, and a new voiceId is made.
     * Transport selection matches startRecognition, and any running proxy task is cancelled first
     * so two never post at once.
     */
    static void restartRecognition(VoiceRecognizer recognizer) {
        recognizer.lastPacket = true;
        recognizer.audioBuffer.rewind();
        recognizer.errorCode = -1;
        recognizer.voiceId = String.valueOf(System.currentTimeMillis());
        String[] proxyInfo = null;
        if(!recognizer.onWifi){
            proxyInfo = recognizer.getProxy();
        }
        if(proxyInfo != null){
            String proxyHost = proxyInfo[0];
            int proxyPort = 80;
            try{
                proxyPort = Integer.valueOf(proxyInfo[1]);
            }catch(Exception e){
                // keep the default port
            }
            if(recognizer.proxyConnectTask != null){
                recognizer.proxyConnectTask.cancel();
                recognizer.proxyConnectTask = null;
            }
            recognizer.proxyConnectTask = new HttpRecognizeTask(recognizer, proxyHost, proxyPort);
            new Thread(recognizer.proxyConnectTask).start();
        }else{
            recognizer.directConnectTask = new SendTask(recognizer);
            new Thread(recognizer.directConnectTask).start();
        }
    }
    
    /**
     * Download counterpart of saveUploadFlow, with the same total, mobile and latest bookkeeping
     * under the download keys.
     */
    final synchronized void saveDownloadFlow(){
        if(context2 != null && downloadedBytes > 0){
            long total = -1;
            long mobile = -1;
            SharedPreferences sp = context2.getSharedPreferences("QQInputVoice.xml", Context.MODE_PRIVATE);
            total = sp.getLong("voice_total_download_flow", 0);
            total += downloadedBytes;
            if(!onWifi){
                mobile = sp.getLong("voice_mobile_download_flow", 0);
                mobile += downloadedBytes;
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("voice_total_download_flow", total);
            editor.putLong("voice_lastest_download_flow", downloadedBytes);
            if(mobile > 0 && !onWifi){
                editor.putLong("voice_mobile_download_flow", mobile);
            }
            editor.commit();
            downloadedBytes = -1;
        }
    }

    /**
     * Handshake step cmd 11 with priority 11 in the session header. It sends the same query text
     * as URL query and encrypted header and reads the JSON reply through readResponse. An empty
     * reply is error 1010; a non-zero ret gives 4000 plus its absolute value; bad UTF-8 or JSON
     * gives 1011.
     */
    final long getServerTime() throws VoiceException {
        long serverTime = -1;
        StringBuilder builder = new StringBuilder();
        builder.append("version=2.0").append("&source=" + config.sessionId).append("&cmd=11");
        session2.priority = 11;
        try {
            byte[] requestData = buildHttpRequest(builder.toString(), builder.toString(), buildHeader(), null, 0);
            byte[] response = readResponse(requestData);
            if (response == null) {
                throw new VoiceException(1010, "getServerTime:response data is null!");
            }
            JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
            int ret = jsonObject.getInt("ret");
            if (ret != 0) {
                throw new VoiceException(Math.abs(ret) + 4000, "get server time failed!");
            }
            serverTime = jsonObject.getLong("time");
            TimeLogger.logDebug("VoiceRecognizer", "获取服务器时间：" + serverTime);
        } catch (VoiceException e) {
            throw new VoiceException(e.getErrorCode(), e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new VoiceException(1011, describeError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new VoiceException(1011, describeError(e));
        }
        return serverTime;
    }
    
    /**
     * Binary session header. It writes type and flag bytes, then session id, token and app id as
     * fixed-width strings of 32, 32 and 16. Then come port (the packet sequence), priority (the
     * command code) and timeoutMillis, each big-endian at 4, 2 and 8 bytes, and a 32-wide token
     * field last. For example, port 258 is written as 00 00 01 02. It returns null when session2
     * is null or a write fails.
     */
    final byte[] buildHeader(){
        byte[] header = null;
        if(session2 != null){
            ByteArrayOutputStream outputStream = null;
            try {
                outputStream = new ByteArrayOutputStream(128);
                StreamWriter.writeByte(outputStream, session2.type);
                StreamWriter.writeByte(outputStream, session2.flag);
                StreamWriter.writeFixedString(outputStream, session2.appKey, 32);
                StreamWriter.writeFixedString(outputStream, session2.secret, 32);
                StreamWriter.writeFixedString(outputStream, session2.url, 16);
                int uploadPort = session2.port;
                StreamWriter.writeByte(outputStream, (byte) ((uploadPort >> 24) & 0xFF));
                StreamWriter.writeByte(outputStream, (byte) ((uploadPort >> 16) & 0xFF));
                StreamWriter.writeByte(outputStream, (byte) ((uploadPort >> 8) & 0xFF));
                StreamWriter.writeByte(outputStream, (byte) (uploadPort & 0xFF));
                short priority = session2.priority;
                StreamWriter.writeByte(outputStream, (byte) ((priority >> 8) & 0xFF));
                StreamWriter.writeByte(outputStream, (byte) (priority & 0xFF));
                long timeoutMillis = session2.timeoutMillis;
                StreamWriter.writeByte(outputStream, (byte) ((timeoutMillis >> 56) & 255));
                StreamWriter.writeByte(outputStream, (byte) ((timeoutMillis >> 48) & 255));
                StreamWriter.writeByte(outputStream, (byte) ((timeoutMillis >> 40) & 255));
                StreamWriter.writeByte(outputStream, (byte) ((timeoutMillis >> 32) & 255));
                StreamWriter.writeByte(outputStream, (byte) ((timeoutMillis >> 24) & 255));
                StreamWriter.writeByte(outputStream, (byte) ((timeoutMillis >> 16) & 255));
                StreamWriter.writeByte(outputStream, (byte) ((timeoutMillis >> 8) & 255));
                StreamWriter.writeByte(outputStream, (byte) (timeoutMillis & 255));
                StreamWriter.writeFixedString(outputStream, session2.token, 32);
                outputStream.flush();
                header = outputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(outputStream != null){
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return header;
    }

    /**
     * Reads one HTTP reply from the shared socket while keepAliveTask is running and not
     * cancelled, and returns null otherwise. It reads 100-byte chunks until the status line is
     * complete and checks for 200, then reads until the blank line and parses Content-Length. Body
     * bytes that arrived with the headers are kept, and the rest is read until the length is
     * reached or the stream ends. It is synchronized so two reads never interleave on the stream.
     */
    final synchronized byte[] receiveResponse() throws VoiceException {
        byte[] packet = null;
        ByteArrayOutputStream outputStream = null;
        try {
            if(keepAliveTask == null || !keepAliveTask.running || keepAliveTask.cancelled){
                return null;
            }
            if(inputStream == null && connection != null){
                inputStream = connection.openInputStream();
            }
            if(inputStream == null){
                throw new VoiceException(1061, "inputstream is null!");
            }
            outputStream = new ByteArrayOutputStream();
            byte[] recvBytes = new byte[100];
            int bytesReceived = inputStream.read(recvBytes);
            // An empty first read is error 1062, and a stream that ends before the status line is
            // complete is error 3000.
            if(bytesReceived <= 0){
                throw new VoiceException(1062, "receive data is null");
            }
            downloadedBytes += bytesReceived;
            outputStream.write(recvBytes, 0, bytesReceived);
            String recvData = new String(recvBytes);
            int index = 0;
            while (true) {
                index = recvData.indexOf("\r\n");
                if (index == -1) {
                    int temp = inputStream.read(recvBytes);
                    if(temp <= 0){
                        throw new VoiceException(3000, "http response error!");
                    }
                    downloadedBytes += temp;
                    outputStream.write(recvBytes, 0, temp);
                    recvData = new String(outputStream.toByteArray());
                } else {
                    String responseLine = recvData.substring(0, index);
                    Pattern pattern = Pattern.compile("(\\d+)");
                    Matcher matcher = pattern.matcher(responseLine);
                    int statusCode = -1;
                    while(matcher.find()){
                        String code = matcher.group();
                        statusCode = Integer.valueOf(code).intValue();
                    }
                    if (statusCode != 200) {
                        throw new VoiceException(statusCode + 3000, responseLine);
                    }
                    while (true) {
                        index = recvData.indexOf("\r\n\r\n");
                        if (index == -1) {
                            int temp = inputStream.read(recvBytes);
                            if(temp <= 0){
                                break;
                            }
                            outputStream.write(recvBytes, 0, temp);
                            recvData = new String(outputStream.toByteArray());
                        } else {
                            break;
                        }
                    }
                    int contentLength = parseContentLength(recvData);
                    // A reply without a positive Content-Length is rejected with 1062 rather than
                    // returned empty.
                    if (contentLength <= 0) {
                        throw new VoiceException(1062, "receive content is null");
                    }
                    int headerEndIndex = recvData.indexOf("\r\n\r\n") + 4;
                    byte[] bytes = outputStream.toByteArray();
                    outputStream.reset();
                    // start counts body bytes already buffered past the blank line; the loop below
                    // reads only the remainder.
                    int start = bytes.length - headerEndIndex;
                    if (start > 0) {
                        outputStream.write(bytes, headerEndIndex, start);
                    }
                    if (start < contentLength){
                        bytes = new byte[contentLength - start];
                        do {
                            bytesReceived = inputStream.read(bytes);
                            if (bytesReceived == -1) {
                                break;
                            }
                            downloadedBytes += bytesReceived;
                            outputStream.write(bytes, 0, bytesReceived);
                            start += bytesReceived;
                        } while (start != contentLength);
                    }
                    outputStream.flush();
                    packet = outputStream.toByteArray();
                    break;
                }
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new VoiceException(1064, "receive time out!");
        } catch (HttpStatusException e) {
            e.printStackTrace();
            throw new VoiceException(e.getStatusCode(), describeError(e));
        } catch (VoiceException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new VoiceException(1060, describeError(e));
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return packet;
    }
    
    /**
     * Returns the preferred APN's proxy host and port only when Wi-Fi is disabled and that APN
     * names a non-empty proxy host. The port may be null or empty, which the callers handle by
     * falling back to 80. The cursor is closed on both the found and the not-found path.
     */
    final String[] getProxy() {
        if(context2 != null){
            WifiManager wm = (WifiManager) context2.getSystemService(Context.WIFI_SERVICE);
            if(!wm.isWifiEnabled()){
                Cursor cursor = CloudDictService.queryPreferredApn(context2);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        String host = cursor.getString(cursor.getColumnIndex("proxy"));
                        if(!TextUtils.isEmpty(host)){
                            String port = cursor.getString(cursor.getColumnIndex("port"));
                            cursor.close();
                            String[] proxyInfo = new String[2];
                            proxyInfo[0] = host;
                            proxyInfo[1] = port;
                            return proxyInfo;
                        }
                    }
                    cursor.close();
                }
            }
        }
        return null;
    }
    
    /**
     * Tears down the socket only when neither the SendTask nor the ReceiveTask is running. Streams
     * are cleared with it, so the next startSession opens everything fresh.
     */
    final synchronized void closeConnection(){
        if((directConnectTask == null || !directConnectTask.running) && (keepAliveTask == null || !keepAliveTask.running)){
            if(connection != null){
                connection.reset();
                connection = null;
                outputStream = null;
                inputStream = null;
                TimeLogger.logDebug("VoiceRecognizer", "关闭连接....");
            }
        }
    }
    
    /**
     * Starts one recognition. It records whether the active network is Wi-Fi and resets the end
     * flag, buffer, byte counters and error code, then stamps a new voiceId. legacyMode picks
     * encoding type 4 and a 2000 default for frameSize; otherwise type 1 and 3200. A positive
     * frameSize from setTimeout is kept. It then starts the proxy or the direct task on a new
     * thread and returns 0 on every path.
     */
    public final int startRecognition(boolean legacyMode) {
        if(context2 != null){
            ConnectivityManager manager = (ConnectivityManager) context2.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(manager != null){
                NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    onWifi = (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
                }else{
                    onWifi = false;
                }
            }else {
                onWifi = false;
            }
        }else{
            onWifi = false;
        }
        lastPacket = false;
        audioBuffer.clear();
        uploadedBytes = 0;
        downloadedBytes = 0;
        errorCode = -1;
        voiceId = String.valueOf(System.currentTimeMillis());
        if (!legacyMode) {
            config.metadata.voiceFileType = 1;
            config.metadata.voiceEncodeType = 1;
            if (frameSize <= 0) {
                frameSize = 3200;
            }
        } else {
            config.metadata.voiceFileType = 4;
            config.metadata.voiceEncodeType = 4;
            if (frameSize <= 0) {
                frameSize = 2000;
            }
        }
        String[] proxyInfo = null;
        if(!onWifi){
            proxyInfo = getProxy();
        }
        if(proxyInfo != null){
            String proxyHost = proxyInfo[0];
            int proxyPort = 80;
            try{
                // A missing or non-numeric APN port leaves the default 80.
                proxyPort = Integer.valueOf(proxyInfo[1]);
            }catch(Exception e){
                // keep the default port
            }
            if(proxyConnectTask != null){
                proxyConnectTask.cancel();
                proxyConnectTask = null;
            }
            proxyConnectTask = new HttpRecognizeTask(this, proxyHost, proxyPort);
            new Thread(proxyConnectTask).start();
        }else{
            directConnectTask = new SendTask(this);
            new Thread(directConnectTask).start();
        }
        return 0;
    }
    
    @Override
    public final void stop() {
        // Marking the last packet first lets a sender that is still running treat the stream as
        // finished. The direct and receive tasks are cancelled but kept, so closeConnection can
        // still check whether they are running.
        lastPacket = true;
        if(keepAliveTask != null){
            keepAliveTask.cancel();
        }
        if(directConnectTask != null){
            directConnectTask.cancel();
        }
        if(proxyConnectTask != null){
            proxyConnectTask.cancel();
            proxyConnectTask = null;
        }
    }
     
    @Override
    public final void setRecognitionMode(int rate){
        // Only 8000 selects 8 kHz; any other rate, such as 11025, falls back to 16000.
        if(rate == 8000){
            config.metadata.sampleRate = 8000;
        } else {
            config.metadata.sampleRate = 16000;
        }
    }
    
    @Override
    public final void setFileSizeLimit(long time) {
        SessionConfig sessionConfig = session2;
        long qq = time;
        config.metadata.qq = qq;
        sessionConfig.timeoutMillis = qq;
    }
     
    @Override
    public final void setListener(RecognitionListener listener) {
        this.listener2 = listener;
    }

    @Override
    public final void setServerHost(String baseURL) {
        if(baseURL != null && baseURL.trim().length() > 0){
            if(baseURL.indexOf("/") != -1){
                config.hypothesis.text = baseURL.substring(0, baseURL.indexOf("/"));
                String fileName = baseURL.substring(baseURL.indexOf("/"));
                if(fileName.trim().length() > 1){
                    if(fileName.endsWith("/")){
                        String fileNameNew = fileName.substring(0, fileName.lastIndexOf("/"));
                        char[] fileNameChar = fileNameNew.toCharArray();
                        if(fileNameChar.length > 0){
                            speechPath = fileNameNew;
                        }
                    } else {
                        speechPath = fileName;
                    }
                }
            } else {
                config.hypothesis.text = baseURL;
            }
        }
    }
      
    @Override
    public final void sendAudio(byte[] data, int nbytes, boolean bLastBuffer) {
        if((directConnectTask == null || !directConnectTask.running) && (proxyConnectTask == null || !proxyConnectTask.running)){
            return;
        }
        synchronized(dataLock){
            lastPacket = bLastBuffer;
            if(data != null && data.length > 0){
                audioBuffer.write(data, nbytes);
            }
        }
    }

    @Override
    public final void setTimeout(int timeout) {
        frameSize = timeout;
    }

    @Override
    public final void setAppId(String appid) {
        config.sessionId = appid;
        session2.url = appid;
    }

    @Override
    public final void setSecretKey(String key) {
        config.transcript = key;
    }
}
