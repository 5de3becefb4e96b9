/*
 * Runs the sending side of streamed recognition on its own thread. run first opens the session
 * with startSession. It then loops, reading frames from the recognizer's audio buffer under
 * dataLock and passing each to sendAudioPacket as type 0 first, 1 middle, 2 last or 3 whole
 * utterance, with seq starting at 1. Before the final packet goes out, its seq is stored in
 * recognizer.errorCode, which ReceiveTask compares with each reply's sr_seq.
 */
package com.tencent.qqpinyin.voicerecoapi;

import com.tencent.qqpinyin.util.TimeLogger;

import java.util.Arrays;

final class SendTask implements Runnable {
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
     * 当前发送数据包的实际有效长度
     */
    private int len;
    
    
    /**
     * buffer holds one frame, and len records how much of it the latest read filled.
     */
    SendTask(VoiceRecognizer recognizer) {
        this.recognizer = recognizer;
        this.running = true;
        this.seq = 1;
        this.len = 0;
        this.buffer = new byte[recognizer.frameSize];
    }
    
    @Override
    public final void run() {
        try {
            // 第一次发送的是语音头
            VoiceRecognizer.startSession(recognizer);
            
        } catch (VoiceException e) { 
            // If the session cannot be opened, no audio is read. The error is reported unless the
            // task was cancelled, both counters are saved because run returns early, and the
            // recognizer is stopped.
            if (!cancelled) {
                if (recognizer.listener2 != null) {
                    recognizer.listener2.onError(e.getErrorCode(), e.getMessage());
                }
            }
            
            recognizer.saveDownloadFlow();
            recognizer.saveUploadFlow();
            
            recognizer.stop();
            return;
        }
        
        while (running) {
            // 判断是否尚未发送过任何数据并设置状态位
            allDataSent = recognizer.audioBuffer.getReadCount() == 0;
            
            // 如果不是最后一个数据包，并且数据还不足一个包的大小，则稍后重试
            if (!recognizer.lastPacket && recognizer.audioBuffer.available() < recognizer.frameSize) {
                try {
                    // Until the final packet is flagged, the loop waits in 10 ms steps for a full
                    // frame to be buffered.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            
            // 读取语音数据并设置状态位
            synchronized (recognizer.dataLock) {
                // The read and the end test share dataLock, so lastChunk is true only when
                // recording has ended and this read emptied the buffer.
                len = recognizer.audioBuffer.read(buffer);
                
                if (recognizer.lastPacket && recognizer.audioBuffer.isEmpty()) {
                    lastChunk = true;
                } else {
                    lastChunk = false;
                }
            }
            
            try {
                // 尚未发送过任何数据
                if (allDataSent) {
                    if (lastChunk) {
                        // 录音已结束，一次性发送整体识别包
                        TimeLogger.startTimer("send");
                        
                        // errorCode is set before the send, so the value ReceiveTask matches is in
                        // place before any reply to this packet can arrive.
                        recognizer.errorCode = seq;
                        
                        if (len < recognizer.frameSize) {
                            // The whole packet is always frameSize bytes: with a frameSize of 640
                            // and len 200, bytes 200 to 639 are zeroed first.
                            Arrays.fill(buffer, len, recognizer.frameSize, (byte) 0);
                        }
                        
                        // 发送整体识别包
                        VoiceRecognizer.sendAudioPacket(recognizer, buffer, recognizer.frameSize, 3, seq++);
                        
                        TimeLogger.stopTimer("send", "发送整体识别包，大小：" + len);
                        running = false;
                    } 
                    else {
                        TimeLogger.startTimer("send");
                        // 录音尚未结束，发送第一个数据包
                        VoiceRecognizer.sendAudioPacket(recognizer, buffer, len, 0, seq++);
                        
                        TimeLogger.stopTimer("send", "发送数据包，包序号:"+(seq-1)+", 大小：" + len);
                    }
                    
                } else {
                    // 已发送过数据，继续发送
                    if (lastChunk) {
                        TimeLogger.startTimer("send");
                        // As with the whole packet, errorCode gets the seq of the last packet
                        // before that packet is sent.
                        recognizer.errorCode = seq;
                        
                        // 发送最后分包
                        VoiceRecognizer.sendAudioPacket(recognizer, buffer, len, 2, seq++);

                        // 发送最后数据后标识完成循环
                        running = false;
                        
                        TimeLogger.stopTimer("send", "发送数据包, 包序号:"+(seq-1)+", 大小：" + len);
                    } else {
                        TimeLogger.startTimer("send");
                        // 继续发送中间分包
                        VoiceRecognizer.sendAudioPacket(recognizer, buffer, len, 1, seq++);
                        TimeLogger.stopTimer("send", "发送数据包, 包序号:"+(seq-1)+", 大小：" + len);
                    }
                    
                }
                
            } catch (VoiceException e) {
                // A failed send is reported unless the task was cancelled, and the recognizer is
                // stopped; the loop then checks running again.
                e.printStackTrace();
                
                if (!cancelled) {
                    if (recognizer.listener2 != null) {
                        recognizer.listener2.onError(e.getErrorCode(), e.getMessage());
                    }
                }
                
                //终止各线程
                recognizer.stop();
            }
            
        }
        // Only the upload counter is saved here; ReceiveTask saves the download counter when it
        // exits.
        recognizer.saveUploadFlow();
        
        VoiceRecognizer.log("发送线程退出...-------------------------");
        
    }
    
}
