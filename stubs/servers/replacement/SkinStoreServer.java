/*
 * Replacement for the online skin store (../shared/notes/network.md part 3 D): not part of the app.
 * GET on skinstore.example:80, as task/SkinOnlineTask and cloud/data/SkinOnlineApi ask it:
 * /mobile_skin/type_list, /mobile_skin/all_skin (order_type 2 newest first, 1 most downloaded first),
 * /mobile_skin/skins_in_type (type_id), pages of 6 from from_index; /mobile_skin/skin_detail and
 * /mobile_skin/skin_download (skin_id). It keeps a table of skins whose packages are test data made by
 * tools/skin/recolour_skin.py (src/test/resources/replacement/skinstore/<name>.qis, told apart by their colours),
 * each named by the id the app gives a package it installs (settings/SkinManager.copySkinFile: the CRC32 of the
 * package's SHA-1), and serves under /skin-files/ each skin's package and its three preview pictures and each
 * type's picture (plain placeholders of the skin's colour). The download counter that the app's R.string.skin_url names
 * (/skin?cmd=5&skinid=) counts a download of the skin.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SkinStoreServer {
    static final String FILES = "http://skinstore.example/skin-files/";
    /** type id, name, picture colour. */
    private static final Object[][] TYPES = {{1L, "Fresh", 0xA5D6A7}, {2L, "Warm", 0xFFCC80}};

    /** One skin of the store. */
    static final class Skin {
        final String file;
        final long id;
        final long type;
        final String name;
        final String time;
        final int colour;
        int downloads;

        Skin(String file, long type, String name, String time, int colour, int downloads) {
            this.file = file;
            this.id = idOf(file);
            this.type = type;
            this.name = name;
            this.time = time;
            this.colour = colour;
            this.downloads = downloads;
        }
    }

    private static final List<Skin> SKINS = new ArrayList<>(List.of(
            new Skin("green", 1, "Green", "2026-11-01 10:00:00", 0xA5D6A7, 30),
            new Skin("sand", 2, "Sand", "2026-12-01 10:00:00", 0xFFCC80, 5)));

    private SkinStoreServer() {
    }

    static void start() {
        Servers.on(80).createContext("/mobile_skin/", SkinStoreServer::api);
        Servers.on(80).createContext("/skin-files/", SkinStoreServer::file);
        Servers.on(80).createContext("/skin", SkinStoreServer::counter);
    }

    /** How often the skin has been downloaded, as the counter has counted it. */
    public static synchronized int downloads(long id) {
        return skin(id).downloads;
    }

    private static Skin skin(long id) {
        for (Skin s : SKINS) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return q;
    }

    private static byte[] qis(String file) throws IOException {
        try (InputStream in = SkinStoreServer.class.getResourceAsStream("skinstore/" + file + ".qis")) {
            return in.readAllBytes();
        }
    }

    private static long idOf(String file) {
        try {
            CRC32 crc = new CRC32();
            crc.update(MessageDigest.getInstance("SHA-1").digest(qis(file)));
            return crc.getValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void api(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/mobile_skin/".length());
        Map<String, String> q = query(exchange);
        try {
            JSONObject reply = new JSONObject().put("err_code", 0);
            if (call.equals("type_list")) {
                JSONArray types = new JSONArray();
                for (int i = 0; i < TYPES.length; i++) {
                    long type = (Long) TYPES[i][0];
                    types.put(new JSONObject().put("type_id", type).put("type_name", TYPES[i][1])
                            .put("skin_num", SKINS.stream().filter(s -> s.type == type).count()).put("order_index", i)
                            .put("type_pic", FILES + "type_" + type + ".png"));
                }
                reply.put("type_list", types);
            } else if (call.equals("all_skin") || call.equals("skins_in_type")) {
                List<Skin> list = new ArrayList<>(SKINS);
                if (call.equals("skins_in_type")) {
                    list.removeIf(s -> s.type != Long.parseLong(q.get("type_id")));
                }
                list.sort("1".equals(q.get("order_type")) && call.equals("all_skin")
                        ? Comparator.comparingInt((Skin s) -> -s.downloads)
                        : Comparator.comparing((Skin s) -> s.time).reversed());
                int from = Integer.parseInt(q.get("from_index"));
                JSONArray page = new JSONArray();
                for (Skin s : list.subList(Math.min(from, list.size()), Math.min(from + 6, list.size()))) {
                    page.put(new JSONObject().put("skin_id", s.id).put("skin_name", s.name)
                            .put("download_times", s.downloads).put("file_path", FILES));
                }
                reply.put("skin_list", page);
            } else {
                Skin s = skin(Long.parseLong(q.get("skin_id")));
                if (s == null) {
                    reply.put("err_code", 104);
                } else if (call.equals("skin_detail")) {
                    reply.put("skin_id", s.id).put("skin_name", s.name).put("desc", "Keys of " + s.name.toLowerCase())
                            .put("insert_time", s.time).put("author_id", 7).put("author_name", "Store")
                            .put("download_times", s.downloads).put("point", 5).put("file_path", FILES)
                            .put("skin_size", qis(s.file).length).put("skin_type", s.type);
                } else if (call.equals("skin_download")) {
                    reply.put("download_url", FILES + s.id + ".qis").put("download_times", s.downloads);
                } else {
                    Servers.reply(exchange, 404, null, new byte[0]);
                    return;
                }
            }
            Servers.reply(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            Servers.reply(exchange, 400, null, new byte[0]);
        }
    }

    private static synchronized void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/skin-files/".length());
        for (Object[] type : TYPES) {
            if (name.equals("type_" + type[0] + ".png")) {
                Servers.reply(exchange, 200, "image/png", RecommendServer.picture((Integer) type[2], "png"));
                return;
            }
        }
        for (Skin s : SKINS) {
            if (name.equals(s.id + ".qis")) {
                Servers.reply(exchange, 200, "application/octet-stream", qis(s.file));
                return;
            }
            for (String view : new String[] {"_jiugong.jpg", "_quanjianpan.jpg", "_shouxie.jpg"}) {
                if (name.equals(s.id + view)) {
                    Servers.reply(exchange, 200, "image/jpeg", RecommendServer.picture(s.colour, "jpg"));
                    return;
                }
            }
        }
        Servers.reply(exchange, 404, null, new byte[0]);
    }

    private static synchronized void counter(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        Skin s = "5".equals(q.get("cmd")) && q.get("skinid") != null ? skin(Long.parseLong(q.get("skinid"))) : null;
        if (s == null) {
            Servers.reply(exchange, 404, null, new byte[0]);
            return;
        }
        s.downloads++;
        Servers.reply(exchange, 200, "application/json",
                ("{\"err_code\":0,\"download_times\":" + s.downloads + "}").getBytes(StandardCharsets.UTF_8));
    }
}
