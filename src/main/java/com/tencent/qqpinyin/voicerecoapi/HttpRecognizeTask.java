/*
 * Runs voice recognition over plain HTTP requests on a worker thread. run first makes sure a
 * session exists: requestSession asks for the server time, then for a session id and token. It
 * then loops, taking frameSize chunks from the recognizer's audio buffer and posting each as a
 * first, middle, last or whole-utterance packet with a rising sequence number. Every reply goes
 * through parseResponse, which counts downloaded bytes and maps server errors to VoiceException;
 * on an expired session or token it renews the session and rewinds the audio buffer so sending
 * starts over. The task shares audioBuffer, lastPacket, dataLock, session2 and listener2 with the
 * recognizer.
 */
package com.tencent.qqpinyin.voicerecoapi;

import android.text.TextUtils;

import com.tencent.qqpinyin.util.TimeLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class HttpRecognizeTask implements Runnable {
    /**
     * 发送任务是否被取消
     */
    volatile boolean cancelled;
    
    /**
     * 是否尚未发送过任何数据
     */
    private boolean allDataSent;
    
    /**
     * 是否是最后一个语音分包
     */
    private boolean lastChunk;
    
    /**
     * 语音识别器对象，保存控制对象和相关信息
     */
    final VoiceRecognizer recognizer;
    
    /**
     * 是否正在发送数据
     */
    volatile boolean running;

    /** Stops the loop; the listener is no longer told of results or errors. */
    final void cancel() {
        // Both flags are volatile, so the loop sees them at its next check; a request already in
        // flight still runs to completion before that check.
        cancelled = true;
        running = false;
    }
    
    /**
     * 语音分包序列号
     */
    private int seq;
    
    /**
     * 当前发送的语音数据包
     */
    private byte[] buffer;
    
    /**
     * 随请求发送的用户id
     */
    private String userId;
    
    /**
     * 随请求发送的标志位
     */
    private int flags;
    
    /**
     * Sequence numbers start at 1, and the buffer holds exactly one frame of recognizer.frameSize
     * bytes, which each pass reads into.
     */
    public HttpRecognizeTask(VoiceRecognizer recognizer, String userId, int flags) {
        this.recognizer = recognizer;
        this.running = true;
        this.seq = 1;
        buffer = new byte[recognizer.frameSize];
        this.userId = userId;
        this.flags = flags;
    }
    
    /**
     * 解析服务器返回的结果
     * 
     * @param entity 服务器响应实体
     * @return 解析后的JSON对象
     * @throws VoiceException 
     */
    private JSONObject parseResponse(HttpEntity entity) throws VoiceException {
        JSONObject obj = null;
        ByteArrayOutputStream os = null;
        InputStream is = null;
        //读取输入流
        try {
            // The whole body is buffered first and its size is added to downloadedBytes before any
            // JSON is parsed, so the bytes are counted even when the reply is then rejected. The
            // bytes are decoded with the platform default charset.
            os = new ByteArrayOutputStream( );
            is = entity.getContent();
            byte[] b = new byte[1024];
            int len = 0;
            //读取到末尾会返回-1
            while ((len = is.read(b)) != -1) {
                os.write(b, 0, len);
            }
            
            byte[] all = os.toByteArray();
            recognizer.downloadedBytes += all.length;
            
            //将读取到的字节数组转为JSON对象
            obj = new JSONObject(new String(all));
            
            // 解析返回结果
            int ret = obj.getInt("ret");
            
            // 如果session失效或者token失效，则重新请求新的session
            if (ret == -603 || ret == -604) {
                // Codes -603 and -604 are not thrown. Instead the session is fetched again, seq
                // goes back to 1, running is forced true and the buffer is rewound, and the reply
                // is returned with its nonzero ret so run can skip it. requestSession itself calls
                // this method, so a repeated expiry during the handshake renews again before
                // returning.
                requestSession();
                seq = 1;
                running = true;
                recognizer.audioBuffer.rewind(); // 设置缓冲区回退
            } else if (ret != 0) {
                // Any other nonzero code becomes abs(ret) + 4000, so ret -12 is reported as 4012.
                throw new VoiceException(Math.abs(ret) + 4000, "server error!");
            }
            
        } catch (VoiceException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            // 其它导致请求失败错误
            e.printStackTrace();
            // I/O failures, unparseable text or a missing ret field all surface as code 1070
            // carrying the original message.
            throw new VoiceException(1070, e.getMessage());
        } finally {
            //读取结束后，关闭输入流，释放连接
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return obj;
    }
    
    /**
     * 请求会话ID
     */
    private void requestSession() throws VoiceException {
        // The two posts must run in this order: the first (cmd=11) returns the server time, and
        // the second (cmd=10) sends that time together with computeVerifyString(time).
        // session2.priority is set to the cmd number before each post. The returned session_id and
        // token are stored in session2.appKey and session2.secret and then saved.
        try {
            // 发送第一个获取服务器时间的请求
            StringBuilder buff = new StringBuilder();
            buff.append("version=2.0")
            .append("&source=" + recognizer.config.sessionId)
            .append("&cmd=11");
            
            recognizer.session2.priority = 11;
            
            VoiceRecognizer.log("HTTP:发送获取服务器时间请求");
            TimeLogger.startTimer("httprequest");
            
            // 发送请求
            HttpEntity entity = VoiceRecognizer.postRequestWithoutAudio(recognizer, buff.toString(), buff.toString(), userId, flags);
            
            // 解析时间数据
            JSONObject obj = parseResponse(entity);
            
            TimeLogger.stopTimer("httprequest", "HTTP:发送获取服务器时间请求, 请求结果：" + obj.getInt("ret"));
            
            // A reply lacking time, session_id or token throws JSONException, which is rethrown as
            // error 1071.
            long time = obj.getLong("time");
            
            VoiceRecognizer.log("http请求：获取服务器时间：" + time);
            
            // 发送第二个获取session的请求
            buff = new StringBuilder();
            buff.append("version=2.0")
            .append("&source=" + recognizer.config.sessionId)
            .append("&cmd=10")
            .append("&time=")
            .append(time)
            .append("&veri_str=")
            .append(recognizer.computeVerifyString(time));
            
            recognizer.session2.priority = 10;
            
            VoiceRecognizer.log("HTTP:发送获取Session请求");
            TimeLogger.startTimer("httprequest");
            
            // 发送请求
            entity = VoiceRecognizer.postRequestWithoutAudio(recognizer, buff.toString(), buff.toString(), userId, flags);
            
            // 解析session数据
            obj = parseResponse(entity);
            
            TimeLogger.stopTimer("httprequest", "HTTP:发送获取Session请求, 请求结果：" + obj.getInt("ret"));
            
            recognizer.session2.appKey = obj.getString("session_id");
            recognizer.session2.secret = obj.getString("token");
            
            recognizer.saveSession();
            
            VoiceRecognizer.log("http请求：获取session成功");
            
        } catch (JSONException e) {
            e.printStackTrace();
            throw new VoiceException(1071, e.getMessage());
        }
        
    }
    
    @Override
    public final void run() {
        // A session is requested only when appKey or secret is empty, so one saved by an earlier
        // run is reused without a handshake.
        try {
            
            // 校验是否已获得session
            if (TextUtils.isEmpty(recognizer.session2.appKey) || TextUtils.isEmpty(recognizer.session2.secret)) {
                // 请求session
                requestSession();
            }
            
            int len = 0;
            
            // allDataSent is true only while audioBuffer reports no bytes read, and that choice
            // decides between the first or whole packet types and the later ones.
            while (running) {
                // 判断是否尚未发送过任何数据并设置状态位
                allDataSent = recognizer.audioBuffer.getReadCount() == 0;
                
                // 如果不是最后一个数据包，并且数据还不足一个包的大小，则稍后重试
                if (!recognizer.lastPacket && recognizer.audioBuffer.available() < recognizer.frameSize) {
                    try {
                        // Until recording ends, sending waits in 10 ms steps for a full frame; an
                        // interrupt is printed and polling simply continues.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                
                // 读取语音数据并设置状态位
                synchronized (recognizer.dataLock) {
                    // The read and the end test share dataLock, so lastChunk is true only when
                    // recording has ended and this very read left the buffer empty.
                    len = recognizer.audioBuffer.read(buffer);
                    
                    if (recognizer.lastPacket && recognizer.audioBuffer.isEmpty()) {
                        lastChunk = true;
                    } else {
                        lastChunk = false;
                    }
                }
                
                HttpEntity entity = null;
                
                VoiceRecognizer.log("总数据大小=" + recognizer.audioBuffer.getWriteCount() + "-------已发送数据大小=" +
                        recognizer.audioBuffer.getReadCount() + "-------发送包序列号=" + seq);
                
                // 尚未发送过任何数据
                if (allDataSent) {
                    // Packet types for postAudioRequest: 0 first, 1 middle, 2 last, 3 whole utterance in
                    // a single packet.
                    if (lastChunk) {
                        
                        // 录音已结束，一次性发送整体识别包并获取完整的识别结果
                        VoiceRecognizer.log("HTTP:发送整体识别包，大小：" + len);
                        TimeLogger.startTimer("httprequest");
                        
                        // For example, with a frameSize of 640 and only 200 bytes read, bytes 200
                        // to 639 are cleared and all 640 bytes are posted as type 3.
                        if (len < recognizer.frameSize) {
                            // For the single-packet case, bytes from len up to frameSize are
                            // zeroed, and the full frameSize is sent rather than len.
                            Arrays.fill(buffer, len, recognizer.frameSize, (byte) 0);
                        }
                        
                        // 发送整体识别包
                        entity = VoiceRecognizer.postAudioRequest(recognizer, buffer, recognizer.frameSize, 3, seq++, userId, flags);
                        
                        JSONObject o = parseResponse(entity);
                        
                        TimeLogger.stopTimer("httprequest", "HTTP:发送一次请求，整体识别语音数据包");
                        
                        if (o.getInt("ret") != 0) {
                            // session已重新获取且缓冲区已回退，重新发送
                            continue;
                        }
                        
                        // A result is parsed only when the reply's voice_id matches
                        // recognizer.voiceId; in this branch a null result means onResult is
                        // skipped.
                        String voice_id = o.getString("voice_id");
                        RecognitionResult result = null;
                        if (recognizer.voiceId.equals(voice_id)) {
                            // 解析识别结果
                            result = VoiceRecognizer.parseLastResult(recognizer, o);
                        }
                        
                        if (!cancelled) {
                            if (result != null && recognizer.listener2 != null) {
                                recognizer.listener2.onResult(result);
                            }
                        }
                        // A whole-utterance packet is the only packet of the run, so the loop ends
                        // after one successful reply.
                        running = false;
                    } 
                    else {
                        // 录音尚未结束，发送第一个识别分包
                        VoiceRecognizer.log("HTTP:发送第一个识别请求，请求序号：" + seq + ", 大小：" + len);
                        TimeLogger.startTimer("httprequest");
                        
                        // 发送识别中分包
                        entity = VoiceRecognizer.postAudioRequest(recognizer, buffer, len, 0, seq++, userId, flags);
                        
                        // Replies to first and middle packets are only checked for errors, and
                        // their content is at most logged. An expired session here still resets
                        // seq and rewinds the buffer.
                        JSONObject o = parseResponse(entity);
                        
                        TimeLogger.stopTimer("httprequest", "HTTP:发送识别请求，请求序号：" + (seq-1) + ", 请求结果：" + o.getInt("ret"));
                    }
                    
                } else {
                    // 已发送过数据，继续发送
                    if (lastChunk) {
                        VoiceRecognizer.log("HTTP:发送最后一个识别请求，请求序号：" + seq + ", 大小：" + len);
                        TimeLogger.startTimer("httprequest");
                        
                        // 发送最后分包
                        entity = VoiceRecognizer.postAudioRequest(recognizer, buffer, len, 2, seq++, userId, flags);
                        
                        JSONObject o = parseResponse(entity);
                        
                        TimeLogger.stopTimer("httprequest", "HTTP:发送识别请求，请求序号：" + (seq-1) + ", 请求结果："+o.getInt("ret")+", 一次请求完毕！");
                        
                        // A nonzero ret at this point can only be -603 or -604, since
                        // parseResponse throws for every other nonzero code.
                        if (o.getInt("ret") != 0) {
                            // session已重新获取且缓冲区已回退，重新发送
                            continue;
                        }
                        
                        String voice_id = o.getString("voice_id");
                        RecognitionResult result = null;
                        if (recognizer.voiceId.equals(voice_id)) {
                            // 解析识别结果
                            result = VoiceRecognizer.parseLastResult(recognizer, o);
                        }
                        VoiceRecognizer.log("HTTP:请求结果:，" + o.toString());
                        
                        // Unlike the whole-packet branch, onResult is called here even when
                        // voice_id did not match and result is null.
                        if (!cancelled) {
                            if (recognizer.listener2 != null) {
                                recognizer.listener2.onResult(result);
                            }
                        }
                        // 发送最后数据后标识完成循环
                        running = false;
                    } else {
                        // 继续发送中间分包
                        VoiceRecognizer.log("HTTP:发送一个识别请求，请求序号：" + seq + ", 大小：" + len);
                        TimeLogger.startTimer("httprequest");
                        entity = VoiceRecognizer.postAudioRequest(recognizer, buffer, len, 1, seq++, userId, flags);
                        
                        JSONObject o = parseResponse(entity);
                        TimeLogger.stopTimer("httprequest", "HTTP:发送识别请求，请求序号：" + (seq-1) + ", 请求结果：" + o.getInt("ret"));
                        VoiceRecognizer.log("响应：" + o.toString());
                    }
                    
                }
                
            }
            
        } catch (VoiceException e) {
            // Any VoiceException, including one raised while getting the session, ends the loop;
            // the listener hears of it unless the task was cancelled.
            if (!cancelled) {
                if (recognizer.listener2 != null) {
                    recognizer.listener2.onError(e.getErrorCode(), e.getMessage());
                }
            }
        } catch (JSONException e) {
            // A JSONException here comes from reading fields of an accepted reply, such as ret or
            // voice_id, and is reported as 1070.
            e.printStackTrace();
            if (!cancelled) {
                if (recognizer.listener2 != null) {
                    recognizer.listener2.onError(1070, e.getMessage());
                }
            }
        }
        
        // Both traffic counters are saved after the loop finishes or after a caught error, so
        // partial uploads and downloads are still recorded.
        recognizer.saveDownloadFlow();
        recognizer.saveUploadFlow();
        
        VoiceRecognizer.log("http请求结束...");
        
    }
    
}
