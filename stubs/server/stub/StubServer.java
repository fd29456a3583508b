// Stand-in: a small local replacement for the dealer config server and the car-alarm web API, for runs and tests on this machine.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    record Vehicle(String user, String id, String serial, String keyHex,
                   String make, String model, String colour, String vin) {}

    private static final String JSON = "application/json; charset=utf-8";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path dir;
    private final Map<String, String> passwords = new HashMap<>();
    private final List<Vehicle> vehicles = new ArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private StubServer(Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("accounts.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("user") && f.length >= 3) {
                passwords.put(f[1], f[2]);
            } else if (f[0].equals("vehicle") && f.length >= 9) {
                vehicles.add(new Vehicle(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]));
            }
        }
    }

    public static HttpServer start(int port, Path dir) throws IOException {
        StubServer stub = new StubServer(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps/app-config/", stub::config);
        server.createContext("/api/", stub::api);
        server.createContext("/", ex -> send(ex, 404, JSON, json("Message", "Not found")));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        HttpServer server = start(port, dir);
        System.out.println("StubServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void config(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/apps/app-config/".length());
        Path file = dir.resolve("config").resolve(name);
        if (!ex.getRequestMethod().equals("GET") || !name.matches("[A-Za-z0-9_\\-][A-Za-z0-9_.\\-]*")
                || name.contains("..") || !Files.isRegularFile(file)) {
            send(ex, 404, JSON, json("Message", "Not found"));
            return;
        }
        if (name.endsWith(".png")) {
            send(ex, 200, "image/png", Files.readAllBytes(file));
            return;
        }
        // Configs and feeds name this server's own files as {server}/...
        String text = Files.readString(file).replace("{server}", "http://127.0.0.1:" + ex.getLocalAddress().getPort());
        send(ex, 200, name.endsWith(".json") ? JSON : "application/rss+xml; charset=utf-8", text);
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (method.equals("POST") && path.equals("/api/login")) {
            Map<String, String> form = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String user = form.getOrDefault("Username", "");
            String password = passwords.get(user);
            if (password == null || !password.equals(form.get("Password"))) {
                send(ex, 401, JSON, json("Message", "Invalid user name or password."));
                return;
            }
            byte[] raw = new byte[24];
            RANDOM.nextBytes(raw);
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
            tokens.put(token, user);
            send(ex, 200, JSON, "{\"CorrelationId\":\"" + UUID.randomUUID() + "\",\"ResultCode\":0,"
                    + "\"ErrorMessage\":\"\",\"UserToken\":\"" + esc(token) + "\"}");
        } else if (method.equals("GET") && path.equals("/api/getvehiclelist")) {
            String user = userOf(ex);
            if (user == null) {
                send(ex, 401, JSON, json("Message", "Invalid user token."));
                return;
            }
            String wanted = decode(ex.getRequestURI().getRawQuery()).getOrDefault("VehicleId", "");
            StringBuilder out = new StringBuilder("[");
            for (Vehicle v : vehicles) {
                if (!v.user().equals(user) || (!wanted.isEmpty() && !wanted.equals(v.id()))) continue;
                if (out.length() > 1) out.append(',');
                out.append("{\"VehicleId\":\"").append(esc(v.id()))
                        .append("\",\"Colour\":\"").append(esc(v.colour()))
                        .append("\",\"SerialNo\":\"").append(esc(v.serial()))
                        .append("\",\"Model\":\"").append(esc(v.model()))
                        .append("\",\"Make\":\"").append(esc(v.make()))
                        .append("\",\"VinNo\":\"").append(esc(v.vin())).append("\"}");
            }
            send(ex, 200, JSON, out.append(']').toString());
        } else if (method.equals("POST") && path.equals("/api/authenticatebluetoothconnection")) {
            String user = userOf(ex);
            if (user == null) {
                send(ex, 401, JSON, json("Message", "Invalid user token."));
                return;
            }
            Map<String, String> form = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String id = form.getOrDefault("VehicleId", "");
            Vehicle vehicle = vehicles.stream()
                    .filter(v -> v.user().equals(user) && v.id().equals(id)).findFirst().orElse(null);
            if (vehicle == null) {
                send(ex, 401, JSON, json("Message", "Vehicle not found for this user."));
                return;
            }
            try {
                byte[] challenge = Base64.getMimeDecoder().decode(form.getOrDefault("Challenge", ""));
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(HexFormat.of().parseHex(vehicle.keyHex()), "HmacSHA256"));
                String answer = Base64.getEncoder().encodeToString(mac.doFinal(challenge));
                send(ex, 200, JSON, json("ChallengeResponse", answer));
            } catch (Exception e) {
                send(ex, 400, JSON, json("Message", "Bad challenge: " + e.getMessage()));
            }
        } else {
            send(ex, 404, JSON, json("Message", "Not found"));
        }
    }

    private String userOf(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("UserToken");
        return token == null ? null : tokens.get(token);
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> out = new HashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String json(String key, String value) {
        return "{\"" + esc(key) + "\":\"" + esc(value) + "\"}";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
