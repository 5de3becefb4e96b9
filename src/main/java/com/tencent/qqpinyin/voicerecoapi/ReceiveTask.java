/*
 * Runs the receiving side of streamed recognition on its own thread. It pulls replies with
 * recognizer.receiveResponse until one carries an sr_seq equal to recognizer.errorCode, which
 * SendTask sets to the sequence number of the final packet, and that matching reply is parsed into
 * the result for the listener. An expired session or token stops the recognizer, updates session2
 * and restarts recognition, after which this thread returns. Other server codes, bad text or bad
 * JSON are reported, and the recognizer is stopped.
 */
package com.tencent.qqpinyin.voicerecoapi;

import com.tencent.qqpinyin.util.TimeLogger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受语音识别结果任务
 */
final class ReceiveTask implements Runnable {
    
    /**
     * 是否被取消线程
     */
    volatile boolean cancelled;
    
    /**
     * 语音识别器对象
     */
    final VoiceRecognizer recognizer;
    
    /**
     * 是否正在运行
     */
    volatile boolean running;

    /** Stops the loop; the listener is no longer told of results or errors. */
    final void cancel() {
        cancelled = true;
        running = false;
    }
    
    
    ReceiveTask(VoiceRecognizer recognizer) {
        this.recognizer = recognizer;
        this.running = true;
        this.cancelled = false;
    }
    
    /**
     * 错误消息回调
     * 
     * @param errorCode
     * @param message
     */
    private void notifyError(int errorCode, String message) {
        // The listener is skipped after cancel, but stop runs either way.
        if (!cancelled) {
            if (recognizer.listener2 != null) {
                recognizer.listener2.onError(errorCode, message);
            }
        }
        recognizer.stop();
    }
    
    @Override
    public final void run() {
        
        byte[] data;
        
        while (running) {
            try {
                TimeLogger.startTimer("receive");
                //接收服务器返回的语音识别结果
                data = recognizer.receiveResponse();
                
                // A null reply goes straight to the next receive, with no pause between attempts.
                if (data == null) {
                    continue;
                }
                
                // 将接收的数据解析成字符串
                String result = new String(data, "UTF-8");
                JSONObject obj = new JSONObject(result);
                
                int ret = obj.getInt("ret");
                
                // session失效则重新开启会话，token失效则更新token后重新开启会话，之后本线程退出
                if (ret == -603) {
                    // While the task is cancelled, both expiry branches do nothing and the loop
                    // just checks running again.
                    if (!cancelled) {
                        VoiceRecognizer.log("session失效.......");
                        // Any failure while stopping or closing is ignored, so the restart still
                        // runs.
                        try {
                            recognizer.stop();
                            recognizer.closeConnection();
                        } catch (Exception e) { }
                        
                        VoiceRecognizer.log("重新开启一次回话.......");
                        
                        // Clearing appKey leaves session2 without a session id when
                        // restartRecognition runs.
                        recognizer.session2.appKey = null;
                        VoiceRecognizer.restartRecognition(recognizer);
                        return;
                    }
                } else if (ret == -604) {
                    if (!cancelled) {
                        VoiceRecognizer.log("tooken失效.......");
                        try {
                            recognizer.stop();
                            recognizer.closeConnection();
                        } catch (Exception e) { }
                        
                        // A -604 reply carries a new token, which is saved before restarting; both
                        // expiry branches return without reaching saveDownloadFlow.
                        recognizer.session2.secret = obj.getString("token");
                        
                        recognizer.saveSession();
                        
                        VoiceRecognizer.log("重新获取token成功");
                        
                        VoiceRecognizer.restartRecognition(recognizer);
                        return;
                    }
                } else if (ret != 0) {
                    // Other nonzero codes become abs(ret) + 4000; for example, -21 becomes 4021.
                    throw new VoiceException(Math.abs(ret) + 4000, "server error!");
                } else {
                    
                    int seq = obj.getInt("sr_seq");
                    
                    TimeLogger.stopTimer("receive", "====接收数据包, 包序号:"+seq+", 大小：" + data.length + (recognizer.errorCode == seq ? ", 识别完毕" : ""));
                    
                    // Earlier replies only log timing. If the final packet went out as seq 5, only
                    // the reply with sr_seq 5 yields the result and ends the loop.
                    if (seq == recognizer.errorCode) {
                        // 识别尾包请求，返回识别结果
                        RecognitionResult r = VoiceRecognizer.parseLastResult(recognizer, obj);
                        
                        if (!cancelled) {
                            if (recognizer.listener2 != null) {
                                // A fresh empty RecognitionResult is passed when parsing returns
                                // null, so the listener never receives null here.
                                recognizer.listener2.onResult(r != null ? r : new RecognitionResult());
                            }
                        }
                        running = false;
                    }
                }
                
            } catch (UnsupportedEncodingException e) {
                // Each catch reports either a fixed code (1032 for text decoding, 1031 for JSON)
                // or the exception's own code, and then the loop checks running again.
                e.printStackTrace();
                
                //通知监听器
                notifyError(1032, e.getMessage());
                
                //终止各线程
                recognizer.stop();
                
            } catch (JSONException e) {
                e.printStackTrace();
                
                //通知监听器
                notifyError(1031, e.getMessage());
                
                //终止各线程
                recognizer.stop();
            } catch (VoiceException e) {
                e.printStackTrace();
                
                //通知监听器
                notifyError(e.getErrorCode(), e.getMessage());
                
                //终止各线程
                recognizer.stop();
            }
        }
        // This point is reached only when the loop ends normally, not after a session restart.
        recognizer.saveDownloadFlow();
        
        VoiceRecognizer.log("接收线程退出...");
        
    }
    
}
