/*
 * Replacement for the cloud clipboard server (../shared/notes/network.md part 3 F): not part of the app.
 * POST /clipboard on sync.example:80, as task/ClipboardSyncTask and cloud/data/ClipboardProtocol write and
 * read it: a JSON head, then a NUL and the items as UTF-16LE text. Per account it keeps the items with their
 * ids; a request whose SKey is not the Sign the gateway handed that account is denied (ErrCode 103).
 * Cmd 0 answers the newest Size items (newest first), Cmd 1 stores the items and answers their new ids,
 * Cmd 2 deletes the given ids, or every item with All 1.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClipboardServer {
    /** uin → id → text, oldest first. */
    private static final Map<Long, LinkedHashMap<Integer, String>> ITEMS = new HashMap<>();
    private static int nextId = 1;

    private ClipboardServer() {
    }

    static void start() {
        Servers.on(80).createContext("/clipboard", ClipboardServer::handle);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = Servers.readBody(exchange);
        int nul = 0;
        while (nul < body.length && body[nul] != 0) {
            nul++;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            JSONObject request = new JSONObject(new String(body, 0, nul, StandardCharsets.UTF_8));
            JSONObject reply = new JSONObject().put("Cmd", request.getInt("Cmd")).put("ErrCode", 0);
            long uin = request.optLong("Uin");
            String sign = Servers.SIGNS.get(uin);
            if (sign == null || !sign.equals(request.optString("SKey"))) {
                reply.put("ErrCode", 103);
            } else {
                answer(request, reply, ITEMS.computeIfAbsent(uin, k -> new LinkedHashMap<>()), body, nul + 1, out);
            }
            byte[] head = reply.toString().getBytes(StandardCharsets.UTF_8);
            if (out.size() > 0) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                all.write(head);
                all.write(0);
                out.writeTo(all);
                head = all.toByteArray();
            }
            Servers.reply(exchange, 200, "application/octet-stream", head);
        } catch (JSONException e) {
            Servers.reply(exchange, 400, null, new byte[0]);
        }
    }

    private static void answer(JSONObject request, JSONObject reply, LinkedHashMap<Integer, String> items,
            byte[] body, int at, ByteArrayOutputStream out) throws JSONException, IOException {
        JSONArray ids = new JSONArray();
        switch (request.getInt("Cmd")) {
        case 0:
            List<Integer> all = new ArrayList<>(items.keySet());
            JSONArray lengths = new JSONArray();
            for (int i = all.size() - 1; i >= 0 && ids.length() < request.getInt("Size"); i--) {
                byte[] text = items.get(all.get(i)).getBytes(StandardCharsets.UTF_16LE);
                ids.put(all.get(i));
                lengths.put(text.length);
                out.write(text);
            }
            reply.put("SID", ids).put("Length", lengths);
            break;
        case 1:
            JSONArray sizes = request.getJSONArray("Length");
            for (int i = 0; i < sizes.length(); i++) {
                int length = Math.min(sizes.getInt(i), Math.max(0, body.length - at));
                items.put(nextId, new String(body, at, length, StandardCharsets.UTF_16LE));
                ids.put(nextId++);
                at += length;
            }
            reply.put("SID", ids);
            break;
        case 2:
            if (request.optInt("All") == 1) {
                items.clear();
            }
            JSONArray gone = request.getJSONArray("SID");
            for (int i = 0; i < gone.length(); i++) {
                items.remove(gone.getInt(i));
            }
            break;
        default:
            reply.put("ErrCode", 100);
        }
    }
}
