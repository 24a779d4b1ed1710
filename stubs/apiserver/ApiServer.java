/*
 * Stand-in for the SDK's backend API server, which can't be had: a small working replacement on
 * the JDK's own HTTP server. It registers devices (one uid per device id, a fresh token at each
 * login), logs in only the uids it issued, records activations and stats, and serves the max ad
 * limit and each genre's ad config from its settings. It prints every request it serves.
 *
 * Run: java stubs/apiserver/ApiServer.java PORT [key=value ...]   (the keys are those printed at start)
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public final class ApiServer {
    /** Read at each request, so they may change while the server runs. */
    public final Properties settings = new Properties();
    /** Every request served, as "METHOD /path key=value ...". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, String> uidsByDevice = new HashMap<>();
    private final Map<String, String> tokensByUid = new HashMap<>();
    private final Set<String> activatedDevices = new HashSet<>();
    private HttpServer server;

    public ApiServer() {
        settings.setProperty("maxAdLimit", "20");
        settings.setProperty("interactionAdRate", "3");
        settings.setProperty("REWARD_VIDEO.codeId", "945000001");
        settings.setProperty("INTERACTION.codeId", "945000002");
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer();
        for (int i = 1; i < args.length; i++) {
            String[] setting = args[i].split("=", 2);
            apiServer.settings.setProperty(setting[0], setting[1]);
        }
        System.out.println("settings: " + new TreeMap<>(apiServer.settings));
        apiServer.start(Integer.parseInt(args[0]));
        System.out.println("listening on http://127.0.0.1:" + args[0] + "/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = new TreeMap<>();
                parse(exchange.getRequestURI().getRawQuery(), params);
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                        + params.toString().replaceAll("[{},]", "");
                requests.add(request);
                String answer = serve(exchange.getRequestURI().getPath(), params);
                System.out.println(request + " -> " + answer);
                byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String serve(String path, Map<String, String> params) {
        String deviceId = params.get("deviceId");
        switch (path) {
            case "/login": {
                if (deviceId == null) return fail("no device id");
                String uid = uidsByDevice.get(deviceId);
                if (uid == null) {
                    uid = String.valueOf(100001 + uidsByDevice.size());
                    uidsByDevice.put(deviceId, uid);
                }
                return loggedIn(uid);
            }
            case "/login/user":
                return tokensByUid.containsKey(params.get("uid")) ? loggedIn(params.get("uid")) : fail("unknown uid");
            case "/activate":
                if (deviceId == null) return fail("no device id");
                activatedDevices.add(deviceId);
                System.out.println("activated devices: " + activatedDevices);
                return ok("null");
            case "/ad/config": {
                String codeId = settings.getProperty(params.get("genre") + ".codeId");
                if (codeId == null) return fail("no ad config for " + params.get("genre"));
                return ok("{\"codeId\":\"" + codeId + "\",\"interactionAdRate\":"
                        + Integer.parseInt(settings.getProperty("interactionAdRate")) + "}");
            }
            case "/stats":
                return ok("null");
            default:
                return null;
        }
    }

    private String loggedIn(String uid) {
        String token = UUID.randomUUID().toString();
        tokensByUid.put(uid, token);
        return ok("{\"uid\":\"" + uid + "\",\"token\":\"" + token + "\",\"maxAdLimit\":"
                + Integer.parseInt(settings.getProperty("maxAdLimit")) + "}");
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String fail(String msg) {
        return "{\"code\":1,\"msg\":\"" + msg + "\"}";
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
