/*
 * Stand-in for the display server, the outside server that hands each hub its class plan and
 * roster. Not the real server: it serves a JSON data file that maps each hub MAC to its DpRs and
 * DuRs, read afresh on every request, so an edit of the file is a new roster. It also keeps the
 * heart rates that the upload tool sends.
 *
 * Usage: DisplayServer [port (19096)] [data file (stubs/roster.json)]
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class DisplayServer {

    /** Heart rates sent to AddUserHeartRate: eqSn, then UserId to realHr. */
    public static final Map<String, Map<Integer, Integer>> heartRates = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19096;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/roster.json");
        start(port, data);
        System.out.println("display server stand-in on port " + port + ", data " + data.toAbsolutePath());
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = "//Sensors/GetDisplayInfo".equals(path) ? displayInfo(data, body.trim())
                    : "/v1/Sensors/AddUserHeartRate".equals(path) ? addUserHeartRate(body) : null;
            System.out.println(path + " " + body + " -> " + reply);
            byte[] bytes = Objects.requireNonNullElse(reply, "").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** The hub's plan and roster, with the MD5 of its entry; a non-zero Code for an unknown hub. */
    static String displayInfo(Path data, String mac) throws IOException {
        JSONObject hub = new JSONObject(Files.readString(data)).optJSONObject(mac);
        if (hub == null) {
            return new JSONObject().put("Code", 1).put("Memo", "Unknown hub " + mac).toString();
        }
        return new JSONObject().put("Code", 0).put("Memo", "Success").put("Md5", md5(hub.toString()))
                .put("DpRs", Objects.requireNonNullElse(hub.opt("DpRs"), JSONObject.NULL))
                .put("DuRs", Objects.requireNonNullElse(hub.opt("DuRs"), JSONObject.NULL)).toString();
    }

    /** Form fields eqSn and hrValues (JSON with Rs): keeps each entry's realHr by UserId. */
    static String addUserHeartRate(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        if (!fields.containsKey("eqSn") || !fields.containsKey("hrValues")) {
            return new JSONObject().put("Code", 1).put("Memo", "eqSn and hrValues are required").toString();
        }
        Map<Integer, Integer> stored = heartRates.computeIfAbsent(fields.get("eqSn"), sn -> new ConcurrentHashMap<>());
        JSONArray rs = new JSONObject(fields.get("hrValues")).getJSONArray("Rs");
        for (int i = 0; i < rs.length(); i++) {
            stored.put(rs.getJSONObject(i).getInt("UserId"), rs.getJSONObject(i).getInt("realHr"));
        }
        return new JSONObject().put("Code", 0).put("Memo", "Success").put("Count", rs.length()).toString();
    }

    static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
