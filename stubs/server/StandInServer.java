// Stand-in for the app's account/VIP server (the real one can't be had). It answers the three
// form posts of app.network.ApiService with the {code,msg,data} envelope, on the loopback address
// only. Sign-in makes a token from the request; VIP and order queries always answer "not VIP /
// unpaid" (endtime null).
// Start: java stubs/server/StandInServer.java [PORT]   (no PORT or 0 = a free port)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    public static final String LOGIN = "/cz-prod/api/login/app/wx";
    public static final String QUERY_VIP = "/cz-prod/api/common/app/queryplus";
    public static final String ORDER_STATUS = "/cz-prod/api/wxpay/app/querystatus";

    private final HttpServer server;
    /** token -> nickname of every sign-in this server made. */
    private final Map<String, String> users = new ConcurrentHashMap<>();

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer stand = new StandInServer(http);
        http.createContext("/", stand::handle);
        http.start();
        return stand;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to put in the app's "api_base_url" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.equals(LOGIN) && !path.equals(QUERY_VIP) && !path.equals(ORDER_STATUS)) {
                send(ex, 404, "{\"code\":404,\"msg\":\"Not Found\",\"data\":null}");
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "{\"code\":405,\"msg\":\"Method Not Allowed\",\"data\":null}");
                return;
            }
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (path.equals(LOGIN)) {
                String appId = form.get("appId");
                String code = form.get("code");
                if (isEmpty(appId) || isEmpty(code)) {
                    send(ex, 200, envelope(400, "appId and code are required", "null"));
                    return;
                }
                String token = sha256(appId + "\n" + code + "\n" + ex.getRequestHeaders().getFirst("time"));
                String nickname = "wx_" + token.substring(0, 8);
                users.put(token, nickname);
                send(ex, 200, envelope(200, "ok",
                        "{\"nickname\":" + quote(nickname) + ",\"token\":" + quote(token) + ",\"vipInfo\":null}"));
            } else if (path.equals(QUERY_VIP)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("Sunrose ") || !users.containsKey(auth.substring(8))) {
                    send(ex, 200, envelope(401, "login expired", "null"));
                    return;
                }
                send(ex, 200, envelope(200, "ok", "{\"endtime\":null}"));
            } else {
                if (isEmpty(form.get("appId")) || isEmpty(form.get("mchOrderNo"))) {
                    send(ex, 200, envelope(400, "appId and mchOrderNo are required", "null"));
                    return;
                }
                send(ex, 200, envelope(200, "ok", "{\"endtime\":null}"));
            }
        } finally {
            ex.close();
        }
    }

    private static String envelope(int code, String msg, String dataJson) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + dataJson + "}";
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(name, value);
        }
        return form;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String quote(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer stand = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + stand.baseUrl());
    }
}
