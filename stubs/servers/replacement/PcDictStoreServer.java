/*
 * Replacement for the PC user-dictionary store (../shared/notes/network.md part 3 G): not part of the
 * app. It answers task/UdictDownloadTask on dict-store.example:80: /queryfileinfo and /download, each
 * asked with the TEA-encrypted, hex-coded header the task builds, and only for the Sign the gateway
 * handed the account (cookie STORE_AUTH_KEY). Per account it keeps the dictionary text the PC side
 * stored last (store(), or the arguments of main, which stand for the PC side) in the engine's text
 * format: queryfileinfo gives its file name, identity and word count (UTF-16 text), download the text
 * zlib-packed behind an 8-byte length.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.qqpinyin.task.UdictDownloadTask;
import com.tencent.qqpinyin.util.ByteEncoder;
import com.tencent.qqpinyin.util.XteaCipher;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DeflaterOutputStream;

public final class PcDictStoreServer {
    /** uin → {identity, dictionary text}. */
    private static final Map<Long, String[]> SNAPSHOTS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDENTITIES = new AtomicInteger();

    private PcDictStoreServer() {
    }

    /** What the PC side does: stores a new snapshot of the account's user dictionary. */
    public static void store(long uin, String text) {
        SNAPSHOTS.put(uin, new String[] {String.valueOf(IDENTITIES.incrementAndGet()), text});
    }

    static void start() {
        Servers.on(80).createContext("/queryfileinfo", PcDictStoreServer::handle);
        Servers.on(80).createContext("/download", PcDictStoreServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] header = new XteaCipher().decrypt(ByteEncoder.decode(exchange.getRequestURI().getRawQuery()),
                UdictDownloadTask.encryptKey.getBytes());
        long uin = header == null ? 0 : ((header[1] & 0xffL) << 24) | ((header[2] & 0xff) << 16) | ((header[3] & 0xff) << 8) | (header[4] & 0xff);
        String[] snapshot = SNAPSHOTS.get(uin);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null || cookie == null || !cookie.equals("STORE_AUTH_KEY=" + Servers.SIGNS.get(uin))) {
            Servers.reply(exchange, 403, null, new byte[0]);
            return;
        }
        String file = new String(header, 15, 32, StandardCharsets.US_ASCII).replace("\0", "");
        if (snapshot == null || exchange.getHttpContext().getPath().equals("/download")
                && !file.equals("qpy_" + uin + "_u" + snapshot[0])) {
            Servers.reply(exchange, 404, null, new byte[0]);
        } else if (exchange.getHttpContext().getPath().equals("/queryfileinfo")) {
            String info = "File=u" + snapshot[0] + "\r\nIdentity=" + snapshot[0] + "\r\nCount="
                    + snapshot[1].split("\n").length;
            Servers.reply(exchange, 200, "text/plain", info.getBytes(StandardCharsets.UTF_16));
        } else {
            byte[] text = snapshot[1].getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            new DataOutputStream(body).writeLong(text.length);
            try (DeflaterOutputStream zlib = new DeflaterOutputStream(body)) {
                zlib.write(text);
            }
            Servers.reply(exchange, 200, "application/octet-stream", body.toByteArray());
        }
    }

    /** Stands for the PC side: args are account and dictionary-text file pairs; then serves as Servers does. */
    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) {
            store(Long.parseLong(args[i]), new String(Files.readAllBytes(Paths.get(args[i + 1])), StandardCharsets.UTF_8));
        }
        Servers.main(args);
    }
}
