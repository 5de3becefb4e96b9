/*
 * Replacement for the app-update server (../shared/notes/network.md part 3 C): not part of the app.
 * POST /androidime on update.example:80, as cloud/QQAccountService.checkUpdate writes it: a JSON body whose CVer
 * is the app's version. It keeps the newest version with its description; an older CVer gets
 * {ErrCode:0, Flags:1, NewVer, Desp, DownloadUrl}, any other {ErrCode:0, Flags:0}. The download URL points at a
 * plain placeholder package that this server makes and serves under /update-packages/.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateServer {
    private static String newest = "1.0";
    private static String description = "";
    private static int failure;

    private UpdateServer() {
    }

    /** Sets the newest version that the server offers, with its description. */
    public static synchronized void setNewest(String version, String desp) {
        newest = version;
        description = desp;
    }

    /** Makes every check answer with this HTTP status (0: answer normally again). */
    public static synchronized void failWith(int status) {
        failure = status;
    }

    static void start() {
        Servers.on(80).createContext("/androidime", UpdateServer::check);
        Servers.on(80).createContext("/update-packages/", UpdateServer::serve);
    }

    /** Compares dotted version numbers part by part: "1.10" is newer than "1.9". */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static synchronized void check(HttpExchange exchange) throws IOException {
        if (failure != 0) {
            Servers.reply(exchange, failure, null, new byte[0]);
            return;
        }
        try {
            JSONObject request = new JSONObject(new String(Servers.readBody(exchange), StandardCharsets.UTF_8));
            JSONObject reply = new JSONObject().put("ErrCode", 0).put("Flags", 0);
            if (compare(request.getString("CVer"), newest) < 0) {
                reply.put("Flags", 1).put("NewVer", newest).put("Desp", description)
                        .put("DownloadUrl", "http://update.example/update-packages/qqinput-" + newest + ".apk");
            }
            Servers.reply(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | NumberFormatException e) {
            Servers.reply(exchange, 400, null, new byte[0]);
        }
    }

    /** The newest version's placeholder package: 32 KB of plain text naming it, so a download shows its progress. */
    private static synchronized void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/update-packages/".length());
        if (!name.equals("qqinput-" + newest + ".apk")) {
            Servers.reply(exchange, 404, null, new byte[0]);
            return;
        }
        byte[] line = ("placeholder package " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[32 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = line[i % line.length];
        }
        Servers.reply(exchange, 200, "application/vnd.android.package-archive", body);
    }
}
