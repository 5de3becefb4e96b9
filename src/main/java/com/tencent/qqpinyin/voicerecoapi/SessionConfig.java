/*
 * Holds session settings for one VoiceRecognizer; the constructor sets only owner, so every other
 * field starts at its Java default.
 */
package com.tencent.qqpinyin.voicerecoapi;

final class SessionConfig {
    final VoiceRecognizer owner;
    byte type;
    byte flag;
    String appKey;
    String secret;
    String url;
    long timeoutMillis;
    short priority;
    String token;
    int port;
    
    SessionConfig(VoiceRecognizer recognizer) {
        this.owner = recognizer;
    }
}
