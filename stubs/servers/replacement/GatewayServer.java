/*
 * Replacement for the account gateway (../shared/notes/network.md part 3 A): not part of the app. It
 * answers cloud2/WbfSession on the ports of cloud2/CloudTransport's URLs (mt3.cloud-ime.example:50000,
 * debug mt.cloud-ime.example:8086): a new AID (3/2), the RSA key exchange (2/16384), then bodies
 * TEA-encrypted with the session key as util/XteaCipher does. Services: login sign (2/0x3001, stored
 * in Servers.SIGNS), membership (2/0x4314: no account is a member unless a test calls markMember),
 * avatar (2/0x4310, a plain placeholder PNG served under /face/), settings and phone dictionary
 * files (2003/1 store, 2003/2 fetch, per account and type, 104 when none) and usage statistics
 * (5/0, records kept in REPORTS).
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.qqpinyin.util.XteaCipher;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GatewayServer {
    /** One statistics record as the client sent it (the 1020 counts arrive under 1017). */
    public static final class Report {
        public final int id;
        public final int count;
        public final String json;

        Report(int id, int count, String json) {
            this.id = id;
            this.count = count;
            this.json = json;
        }
    }

    /** Every statistics record received, oldest first. */
    public static final List<Report> REPORTS = new CopyOnWriteArrayList<>();

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger AIDS = new AtomicInteger();
    /** AID → {session key, WbfSign}. */
    private static final Map<String, byte[][]> SESSIONS = new ConcurrentHashMap<>();
    private static final Set<Long> MEMBERS = ConcurrentHashMap.newKeySet();
    /** "uin/type" → the file stored by 2003/1. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private GatewayServer() {
    }

    /** The paid status: only a test's own call makes an account a member. */
    public static void markMember(long uin) {
        MEMBERS.add(uin);
    }

    static void start() {
        for (int port : new int[] {50000, 8086}) {
            Servers.on(port).createContext("/", GatewayServer::handle);
            Servers.on(port).createContext("/face/", GatewayServer::face);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] request = Servers.readBody(exchange);
            int nul = 0;
            while (request[nul] != 0) {
                nul++;
            }
            JSONObject header = new JSONObject(new String(request, 0, nul, StandardCharsets.UTF_8));
            JSONObject pack = header.getJSONArray("PackList").getJSONObject(0);
            int service = pack.getInt("ServiceID");
            int cmd = pack.getInt("Cmd");
            byte[] body = Arrays.copyOfRange(request, nul + 1, request.length);
            if (service == 3 && cmd == 2) {
                answer(exchange, 0, 0, new JSONObject().put("ErrorCode", 0)
                        .put("NewAID", "aid" + AIDS.incrementAndGet()).toString().getBytes());
            } else if (service == 2 && cmd == 16384) {
                answer(exchange, 0, 0, exchangeKey(header.getString("AID"), new JSONObject(new String(body))));
            } else {
                byte[][] session = SESSIONS.get(header.optString("AID"));
                byte[] plain = session == null || !Arrays.equals(session[1], Base64.getDecoder().decode(header.getString("Sign")))
                        ? null : new XteaCipher().decrypt(body, session[0]);
                if (plain == null) {
                    answer(exchange, 5, 0, new byte[0]);   // unknown session: the client starts a new one
                } else if ((header.getInt("ReqFlags") & 2) != 0) {
                    serve(service, cmd, plain);
                    answer(exchange, 0, 1, new byte[0]);
                } else {
                    answer(exchange, 0, 1, new XteaCipher().encrypt(serve(service, cmd, plain), session[0]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Servers.reply(exchange, 500, null, new byte[0]);
        }
    }

    private static void answer(HttpExchange exchange, int error, int cryptType, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new JSONObject().put("ErrorCode", error).put("CryptType", cryptType).toString().getBytes());
        out.write(0);
        out.write(body);
        Servers.reply(exchange, 200, "application/octet-stream", out.toByteArray());
    }

    /** Kpublic carries the client's modulus and Modulu its exponent, as WbfSession sends them. */
    private static byte[] exchangeKey(String aid, JSONObject request) throws Exception {
        byte[] key = new byte[16];
        byte[] sign = new byte[16];
        RANDOM.nextBytes(key);
        RANDOM.nextBytes(sign);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                new BigInteger(request.getString("Kpublic")), new BigInteger(request.getString("Modulu")))));
        SESSIONS.put(aid, new byte[][] {key, sign});
        return new JSONObject().put("ErrorCode", 0)
                .put("SKmyshare", Base64.getEncoder().encodeToString(rsa.doFinal(key)))
                .put("WbfSign", Base64.getEncoder().encodeToString(sign))
                .put("LifeTime", request.optInt("LifeTime", 3600)).toString().getBytes();
    }

    private static byte[] serve(int service, int cmd, byte[] plain) throws Exception {
        if (service == 5) {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(plain));
            while (in.available() > 0) {
                in.readInt();
                int id = in.readShort();
                in.readShort();
                int count = in.readInt();
                byte[] json = new byte[in.readInt()];
                in.readFully(json);
                REPORTS.add(new Report(id, count, new String(json, StandardCharsets.UTF_8)));
            }
            return new byte[0];
        }
        int nul = 0;
        while (nul < plain.length && plain[nul] != 0) {
            nul++;
        }
        JSONObject request = new JSONObject(new String(plain, 0, nul, StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject().put("ErrorCode", 0);
        long uin = request.optLong("QQNumber");
        if (service == 2 && cmd == 0x3001) {
            if (request.optString("SST").isEmpty()) {
                return reply.put("ErrorCode", 1).toString().getBytes();
            }
            byte[] sign = new byte[16];
            RANDOM.nextBytes(sign);
            Servers.SIGNS.put(uin, new BigInteger(1, sign).toString(16));
            return reply.put("Sign", Servers.SIGNS.get(uin)).toString().getBytes();
        } else if (service == 2 && cmd == 0x4314) {
            if (!Servers.SIGNS.containsKey(uin)) {
                return reply.put("ErrorCode", 8).toString().getBytes();   // not signed in here
            }
            JSONArray uins = request.getJSONArray("UinList");
            JSONArray infos = new JSONArray();
            for (int i = 0; i < uins.length(); i++) {
                infos.put(new JSONObject().put("Uin", uins.getLong(i)).put("IsMember", MEMBERS.contains(uins.getLong(i)) ? 1 : 0));
            }
            return reply.put("InfoList", infos).toString().getBytes();
        } else if (service == 2 && cmd == 0x4310) {
            return reply.put("ImageFlag", 4).put("ImgUrl", "http://mt3.cloud-ime.example:50000/face/"
                    + request.getLong("DstUin") + ".png").toString().getBytes();
        } else if (service == 2003) {
            String file = uin + "/" + request.getInt("Type");
            String code = !request.optString("Sign").equals(Servers.SIGNS.get(uin)) ? "100"
                    : cmd == 1 || FILES.containsKey(file) ? "0" : "104";   // 104: nothing stored for it
            if (cmd == 1) {
                if (code.equals("0")) {
                    FILES.put(file, Arrays.copyOfRange(plain, nul + 1, plain.length));
                }
                return new JSONObject().put("ErrCode", Integer.parseInt(code)).toString().getBytes();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new JSONObject().put("ErrCode", code).toString().getBytes());
            out.write(0);
            if (code.equals("0")) {
                out.write(FILES.get(file));
            }
            return out.toByteArray();
        }
        return reply.put("ErrorCode", 2).toString().getBytes();
    }

    /** The account's picture: a plain solid square. */
    private static void face(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                image.setRGB(x, y, 0x5B8DB8);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Servers.reply(exchange, 200, "image/png", png.toByteArray());
    }
}
