/*
 * Replacement for the speech server (../shared/notes/network.md part 3 H): not part of the app, and no speech
 * recogniser. POST /cloud/cgi-bin/speech_stream on voice.example:80, as voicerecoapi/VoiceRecognizer writes and
 * reads it, one request a socket (proxy mode: requests with the whole URL, as the APN's proxy hands them on; the
 * tests' proxy apn-proxy.example is this machine) or pipelined on one socket (direct mode): a 128-byte binary
 * header (type, flag, session id, token, app id, seq, cmd, qq, token), then, AES/ECB/PKCS5 with the client's
 * key, the packet's query string, a NUL and the audio. cmd 11 answers the time; cmd 10 checks
 * veri_str = md5(app id + secret + time) and opens a session; cmd 0 takes the audio frames of a voice_id
 * (type 0 first, 1 middle, 2 last, 3 single) of an open session (else ret -603), answers each frame with its
 * sr_seq and the last with a result that echoes the voice_id. Its text is worked out from the 16-bit PCM
 * received: how long it was loud (10 ms blocks over an energy threshold) and how loud, in dB of full scale;
 * silence gives an empty result.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceServer {
    private static final byte[] KEY = "YOUR_AES_KEY{{{{".getBytes(StandardCharsets.US_ASCII);
    /** app id → secret key of the apps that may open sessions. */
    private static final Map<String, String> APPS = Map.of("YOUR_APP_ID", "YOUR_SECRET_KEY");
    private static final double SPEECH_RMS = 400;
    /** session id → token. */
    private static final Map<String, String> SESSIONS = new HashMap<>();
    /** voice_id → the audio received so far. */
    private static final Map<String, ByteArrayOutputStream> AUDIO = new HashMap<>();
    private static int failure;

    private VoiceServer() {
    }

    static void start() {
        Servers.on(80).createContext("/cloud/cgi-bin/speech_stream", VoiceServer::handle);
    }

    /** A test's own setting: every request is answered with this ret (0: served again). */
    public static synchronized void failWith(int ret) {
        failure = ret;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = Servers.readBody(exchange);
        JSONObject reply = new JSONObject();
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] plain = aes.doFinal(body, 128, body.length - 128);
            int nul = 0;
            while (plain[nul] != 0) {
                nul++;
            }
            Map<String, String> query = new HashMap<>();
            for (String pair : new String(plain, 0, nul, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            int cmd = (body[86] & 0xff) << 8 | body[87] & 0xff;
            reply.put("ret", failure);
            if (failure == 0) {
                answer(cmd, query, plain, nul + 1, reply);
            }
            Servers.reply(exchange, 200, null, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | JSONException | RuntimeException e) {
            Servers.reply(exchange, 400, null, new byte[0]);
        }
    }

    private static void answer(int cmd, Map<String, String> query, byte[] plain, int audio, JSONObject reply)
            throws JSONException, GeneralSecurityException {
        if (cmd == 11) {
            reply.put("time", System.currentTimeMillis() / 1000);
        } else if (cmd == 10) {
            String secret = APPS.get(query.get("source"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest((query.get("source") + secret + query.get("time"))
                    .getBytes(StandardCharsets.UTF_8));
            if (secret == null || !String.format("%032x", new BigInteger(1, md5)).equals(query.get("veri_str"))) {
                reply.put("ret", -601);
                return;
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            SESSIONS.put(session, UUID.randomUUID().toString().replace("-", ""));
            reply.put("session_id", session).put("token", SESSIONS.get(session));
        } else if (!query.get("token").equals(SESSIONS.get(query.get("session_id")))) {
            reply.put("ret", -603);
        } else {
            String voiceId = query.get("voice_id");
            int type = Integer.parseInt(query.get("type"));
            if (type == 0 || type == 3) {
                AUDIO.put(voiceId, new ByteArrayOutputStream());
            }
            AUDIO.get(voiceId).write(plain, audio, Integer.parseInt(query.get("data_len")));
            reply.put("sr_seq", Integer.parseInt(query.get("sr_seq")));
            if (type >= 2) {
                reply.put("voice_id", voiceId).put("res", recognise(AUDIO.remove(voiceId).toByteArray(),
                        Integer.parseInt(query.get("samples_per_sec"))));
            }
        }
    }

    /** The result for the audio: "<seconds loud> s <dB> dB", one sentence of these two words, or none for silence. */
    private static JSONObject recognise(byte[] pcm, int rate) throws JSONException {
        int block = rate / 100;
        int blocks = 0, loud = 0;
        double energy = 0;
        for (int b = 0; b + 2 * block <= pcm.length; b += 2 * block, blocks++) {
            double e = 0;
            for (int i = b; i < b + 2 * block; i += 2) {
                double s = (short) (pcm[i] & 0xff | pcm[i + 1] << 8);
                e += s * s;
            }
            if (e / block >= SPEECH_RMS * SPEECH_RMS) {
                loud++;
                energy += e;
            }
        }
        int confidence = blocks == 0 ? 0 : 100 * loud / blocks;
        JSONObject res = new JSONObject().put("confidence", confidence).put("comment", "");
        JSONArray sentences = new JSONArray();
        if (loud > 0) {
            String[] words = {String.format(Locale.ROOT, "%.1f s", loud / 100.0),
                    Math.round(10 * Math.log10(energy / loud / block / (32768.0 * 32768.0))) + " dB"};
            String text = words[0] + " " + words[1];
            JSONArray group = new JSONArray();
            for (String word : words) {
                group.put(new JSONObject().put("word", new JSONArray().put(new JSONObject().put("text", word))));
            }
            res.put("comment", text);
            sentences.put(new JSONObject().put("confidence", confidence).put("comment", text).put("group", group));
        }
        return res.put("sentence", sentences);
    }
}
