/*
 * Replacement for the category-dictionary server (../shared/notes/network.md part 3 B): not part of the app.
 * POST /dict/cgi-bin/cata_dict on dict.example:80, as cloud/CloudDictService writes it: JSON {ServiceID:2001,
 * Cmd, DictID[, Version]}. Cmd 0 answers the catalogue's version; Cmd 1 a catalogue file as "{}\0<xml>":
 * index_trim.xml holds every category with its first dictionary, a category's id all of that category's
 * dictionaries (the screen's "more"). Cmd 3 (DictID = guid) tells whether a newer version than Version is
 * stored, with the size of the difference; Cmd 2 gives that difference, "+ word" and "- word" lines after a
 * header line, GBK, as ByteEncoder's hex. GET /dict/qpyd/<guid>.qpyd gives a dictionary's newest version in
 * the engine stand-in's text format (stubs/native/qqpyserver.c), which the app imports.
 * Every dictionary keeps all its versions; version 1 of the new-words dictionary (guid 1) is the one the app
 * ships (res/raw/cn_dic_cat_newword.dic), and a test stores a newer one with publish().
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public final class DictServer {
    private static final String HOST = "http://dict.example";
    private static final String DATE = "2012-06-01";
    /** category id → name, then the guids of its dictionaries. */
    private static final Map<String, String[]> CATEGORIES = new LinkedHashMap<>();
    private static final Map<String, String> NAMES = new LinkedHashMap<>();
    /** guid → its versions, oldest first: each the entry lines "pin'yin TAB word TAB freq". */
    private static final Map<String, List<List<String>>> VERSIONS = new LinkedHashMap<>();

    private DictServer() {
    }

    static void start() {
        try {
            List<String> shipped = new ArrayList<>(Files.readAllLines(Paths.get("res/raw/cn_dic_cat_newword.dic")));
            shipped.remove(0);
            add("1", "新词", shipped);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        add("101", "北京", Arrays.asList("gu'gong\t故宫\t500", "chang'cheng\t长城\t400", "yi'he'yuan\t颐和园\t300"));
        add("102", "上海", Arrays.asList("wai'tan\t外滩\t500", "pu'dong\t浦东\t400"));
        CATEGORIES.put("11", new String[] {"城市", "101", "102"});
        CATEGORIES.put("12", new String[] {"网络", "1"});
        Servers.on(80).createContext("/dict/cgi-bin/cata_dict", DictServer::handle);
        Servers.on(80).createContext("/dict/qpyd/", DictServer::file);
    }

    private static void add(String guid, String name, List<String> entries) {
        NAMES.put(guid, name);
        VERSIONS.computeIfAbsent(guid, k -> new ArrayList<>()).add(new ArrayList<>(entries));
    }

    /** Stores the dictionary's next version, with these entries. Returns its version number. */
    public static synchronized int publish(String guid, String... entries) {
        add(guid, NAMES.get(guid), Arrays.asList(entries));
        return VERSIONS.get(guid).size();
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(Servers.readBody(exchange), StandardCharsets.US_ASCII));
            String id = request.getString("DictID");
            List<List<String>> versions = VERSIONS.get(id);
            int from = request.optInt("Version");
            int cmd = request.getInt("Cmd");
            if (cmd == 0) {
                reply.put("ErrorCode", 0).put("Version", String.valueOf(VERSIONS.values().stream().mapToInt(List::size).sum()));
            } else if (cmd == 1) {
                String xml = id.equals("index_trim.xml") ? catalogue() : CATEGORIES.containsKey(id) ? category(id, 99) : null;
                reply.put("ErrorCode", xml == null ? 1 : 0).put("Content", "{}\0" + xml);
            } else if (versions == null || from < 1 || from >= versions.size()) {
                reply.put("ErrorCode", 1);
            } else {
                byte[] diff = diff(versions.get(from - 1), versions.get(versions.size() - 1), id, from).getBytes("GBK");
                reply.put("ErrorCode", 0).put("Version", String.valueOf(versions.size()));
                if (cmd == 3) {
                    reply.put("DiffSize", diff.length).put("Content", "");
                } else {
                    reply.put("Flags", 0).put("ModifyTime", DATE).put("Content", hex(diff));
                }
            }
        } catch (JSONException e) {
            Servers.reply(exchange, 400, null, new byte[0]);
            return;
        }
        Servers.reply(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String diff(List<String> old, List<String> now, String guid, int from) {
        StringBuilder text = new StringBuilder("guid=" + guid + ";from=" + from);
        for (String entry : now) {
            if (!old.contains(entry)) {
                text.append("\r\n+ ").append(entry.split("\t")[1]);
            }
        }
        for (String entry : old) {
            if (!now.contains(entry)) {
                text.append("\r\n- ").append(entry.split("\t")[1]);
            }
        }
        return text.toString();
    }

    private static String catalogue() {
        StringBuilder xml = new StringBuilder("<lexicon_type>");
        for (String id : CATEGORIES.keySet()) {
            xml.append(category(id, 1));
        }
        return xml.append("</lexicon_type>").toString();
    }

    /** A category with its first max dictionaries; number tells how many it has. */
    private static String category(String id, int max) {
        String[] category = CATEGORIES.get(id);
        StringBuilder xml = new StringBuilder("<l_type id=\"" + id + "\" name=\"" + gbkHex(category[0])
                + "\" number=\"" + (category.length - 1) + "\">");
        for (int i = 1; i < category.length && i <= max; i++) {
            String guid = category[i];
            List<String> newest = VERSIONS.get(guid).get(VERSIONS.get(guid).size() - 1);
            xml.append("<l_file name=\"").append(gbkHex(NAMES.get(guid))).append("\" wordnumber=\"")
                    .append(newest.size()).append("\" size=\"").append(text(guid).length)
                    .append("\" descr=\"").append(NAMES.get(guid)).append("\" ver=\"")
                    .append(VERSIONS.get(guid).size()).append("\" url=\"").append(HOST + "/dict/qpyd/" + guid + ".qpyd")
                    .append("\" lastupdate=\"" + DATE + "\" id=\"").append(guid).append("\"/>");
        }
        return xml.append("</l_type>").toString();
    }

    private static synchronized byte[] text(String guid) {
        List<String> newest = VERSIONS.get(guid).get(VERSIONS.get(guid).size() - 1);
        return ("#QQPYSTUB name=" + NAMES.get(guid) + ";guid=" + guid + ";version=" + VERSIONS.get(guid).size()
                + ";time=" + DATE + ";count=" + newest.size() + "\n" + String.join("\n", newest) + "\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/dict/qpyd/".length());
        String guid = name.endsWith(".qpyd") ? name.substring(0, name.length() - 5) : name;
        if (!VERSIONS.containsKey(guid)) {
            Servers.reply(exchange, 404, null, new byte[0]);
            return;
        }
        Servers.reply(exchange, 200, "application/octet-stream", text(guid));
    }

    private static String gbkHex(String s) {
        return hex(s.getBytes(java.nio.charset.Charset.forName("GBK")));
    }

    private static String hex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02X", b & 0xFF));
        }
        return out.toString();
    }
}
