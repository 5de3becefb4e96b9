/*
 * Replacement for the recommendation server (../shared/notes/network.md part 3 E): not part of the app.
 * GET /conf_dispatch on config.example:80, as task/RecommendTask and cloud/data/RecommendProtocol ask it
 * (os_id, type, client_ver, supply_id, last_modify_time). It keeps a list of recommended apps and answers the
 * entries changed after last_modify_time: {err_code:0, time_stamp, conf_list:[{id, name, desc, size, file_url,
 * jump_url}]}. It serves each entry's icon (a plain placeholder picture) under /recommend-icons/ and its page under
 * /recommend-pages/.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendServer {
    /** id, name, description, size in KB, icon colour, time of the last change. */
    private static final Object[][] APPS = {
            {1L, "Notes", "A plain note pad", 2500, 0x4A90D9, 1700000000L},
            {2L, "Weather", "Today's weather at a glance", 1200, 0xF5A623, 1700000100L}};

    private RecommendServer() {
    }

    static void start() {
        Servers.on(80).createContext("/conf_dispatch", RecommendServer::list);
        Servers.on(80).createContext("/recommend-icons/", RecommendServer::icon);
        Servers.on(80).createContext("/recommend-pages/", RecommendServer::page);
    }

    /** A plain picture of one colour, as PNG or JPEG ("png", "jpg"). */
    static byte[] picture(int rgb, String format) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static void list(HttpExchange exchange) throws IOException {
        long since = 0;
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith("last_modify_time=")) {
                since = Long.parseLong(pair.substring(17));
            }
        }
        try {
            JSONArray list = new JSONArray();
            long stamp = 0;
            for (Object[] app : APPS) {
                stamp = Math.max(stamp, (Long) app[5]);
                if ((Long) app[5] > since) {
                    list.put(new JSONObject().put("id", app[0]).put("name", app[1]).put("desc", app[2]).put("size", app[3])
                            .put("file_url", "http://config.example/recommend-icons/" + app[0] + ".png")
                            .put("jump_url", "http://config.example/recommend-pages/" + app[0] + ".html"));
                }
            }
            JSONObject reply = new JSONObject().put("err_code", 0).put("time_stamp", String.valueOf(stamp))
                    .put("conf_list", list);
            Servers.reply(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            Servers.reply(exchange, 500, null, new byte[0]);
        }
    }

    private static Object[] app(HttpExchange exchange, String prefix, String suffix) {
        String name = exchange.getRequestURI().getPath().substring(prefix.length());
        for (Object[] app : APPS) {
            if (name.equals(app[0] + suffix)) {
                return app;
            }
        }
        return null;
    }

    private static void icon(HttpExchange exchange) throws IOException {
        Object[] app = app(exchange, "/recommend-icons/", ".png");
        if (app == null) {
            Servers.reply(exchange, 404, null, new byte[0]);
        } else {
            Servers.reply(exchange, 200, "image/png", picture((Integer) app[4], "png"));
        }
    }

    private static void page(HttpExchange exchange) throws IOException {
        Object[] app = app(exchange, "/recommend-pages/", ".html");
        if (app == null) {
            Servers.reply(exchange, 404, null, new byte[0]);
        } else {
            String html = "<html><body><h1>" + app[1] + "</h1><p>" + app[2] + "</p></body></html>";
            Servers.reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }
}
