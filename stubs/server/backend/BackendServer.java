/*
 * Stand-in for the live-TV back end that the library signs in to, which cannot be had. It serves
 * every path of com.renmefen.liveapi.utils.Constants.URL on loopback from catalogue.txt:
 * it checks each request's X-Hiv-Signature (HMAC-SHA1 of what HeadInterceptor signs, with the app's
 * secret) and access token, reads and writes bodies in AES as AESCipher does, issues tokens for the
 * auth codes it lists, serves groups, channels (stream urls encoded as EncryptionManager.decode(url, 1)
 * reads them), the so update list and its files, and a media playlist for every stream url. It logs
 * each request, heartbeat and report.
 *
 * Run alone: java stubs/server/backend/BackendServer.java [port] [catalogue]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern CHANNELS = Pattern.compile("/api/groups/(\\d+)/channels");
    private static final Pattern HEARTBEAT = Pattern.compile("/api/devices/(\\d+)/heartbeat");
    private static final Pattern PLAYLIST = Pattern.compile("/(?:live/(\\d+)/([01])|timeshift/(\\d+))\\.m3u8");

    /** Every line this server has logged. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Map<String, String> apps = new HashMap<>();
    private final Set<String> codes = new HashSet<>();
    private final Map<String, String> settings = new HashMap<>();
    private final List<String[]> groups = new ArrayList<>();
    private final List<String[]> channels = new ArrayList<>();
    private final List<String[]> updates = new ArrayList<>();
    /** access token to device id, refresh token to access token */
    private final Map<String, Integer> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final AtomicInteger deviceIds = new AtomicInteger();

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/catalogue.txt"));
        System.out.println("backend stand-in on " + backend.host());
    }

    /** Starts on 127.0.0.1 at port, or a free port when it is 0. */
    public static BackendServer start(int port, Path catalogue) throws IOException {
        return new BackendServer(port, catalogue);
    }

    private BackendServer(int port, Path catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 5);
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            switch (f[0]) {
                case "app": apps.put(f[1], f[2]); break;
                case "code": codes.add(f[1]); break;
                case "group": groups.add(f); break;
                case "channel": channels.add(f); break;
                case "update": updates.add(f); break;
                default: settings.put(f[0], f[1]);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            log(ex.getRequestMethod() + " " + path);
            Matcher playlist = PLAYLIST.matcher(path);
            String[] file = path.startsWith("/update/sdk/files/") ? update(path.substring(18)) : null;
            String appId = ex.getRequestHeaders().getFirst("X-Hiv-App-Id");
            String secret = appId == null ? null : apps.get(appId);
            if ((appId != null || path.startsWith("/api/"))
                    && (secret == null || !sign(ex, secret, body).equals(ex.getRequestHeaders().getFirst("X-Hiv-Signature")))) {
                log("refused " + path + ": bad signature");
                send(ex, 200, "{\"code\":401,\"message\":\"bad signature\"}");
            } else if (path.startsWith("/api/")) {
                answerApi(ex, path, secret, host, body);
            } else if (path.equals("/update/sdk/so_update.json")) {
                send(ex, 200, updateList(host));
            } else if (file != null) {
                send(ex, 200, file[1] + " " + file[2] + "\n");
            } else if (playlist.matches() && channel(playlist.group(1) != null ? playlist.group(1) : playlist.group(3)) != null) {
                long seq = System.currentTimeMillis() / 6000;
                StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n");
                m3u8.append("#EXT-X-MEDIA-SEQUENCE:").append(seq).append('\n');
                for (long i = seq; i < seq + 3; i++) {
                    m3u8.append("#EXTINF:6.0,\nseg").append(i).append(".ts\n");
                }
                send(ex, 200, m3u8.toString());
            } else {
                send(ex, 404, "not found: " + path + "\n");
            }
        } catch (Exception e) {
            log("error: " + e);
            send(ex, 500, "error: " + e + "\n");
        }
    }

    /** Answers a signed request of the app whose secret is given, in AES with that secret. */
    private void answerApi(HttpExchange ex, String path, String secret, String host, String body) throws Exception {
        Integer deviceId = null;
        if (!path.equals("/api/auth")) {
            String token = ex.getRequestHeaders().getFirst("X-Hiv-Access-Token");
            deviceId = token == null ? null : accessTokens.get(token);
            if (deviceId == null) {
                log("refused " + path + ": unknown token");
                send(ex, 200, encrypt(secret, "{\"code\":401,\"message\":\"unknown token\"}"));
                return;
            }
        }
        Matcher group = CHANNELS.matcher(path);
        Matcher heartbeat = HEARTBEAT.matcher(path);
        String answer;
        if (path.equals("/api/auth")) {
            String code = field(decrypt(secret, body), "auth_code");
            if (!codes.contains(code)) {
                log("auth refused: unknown auth code " + code);
                answer = "{\"code\":400,\"message\":\"unknown auth code\"}";
            } else {
                int id = deviceIds.incrementAndGet();
                answer = ok("{" + issueTokens(id) + ",\"config\":{\"group_version\":" + quote(settings.get("group_version"))
                        + ",\"heart_beat_interval\":" + settings.get("heart_beat_interval") + "},\"device_info\":{\"device_id\":" + id + "}}");
                log("auth: device " + id);
            }
        } else if (path.equals("/api/auth/refresh")) {
            String access = refreshTokens.remove(String.valueOf(field(decrypt(secret, body), "refresh_token")));
            if (access == null) {
                answer = "{\"code\":401,\"message\":\"unknown refresh token\"}";
            } else {
                accessTokens.remove(access);
                answer = ok("{" + issueTokens(deviceId) + "}");
                log("refresh: device " + deviceId);
            }
        } else if (path.equals("/api/groups")) {
            StringJoiner data = new StringJoiner(",", "[", "]");
            for (String[] g : groups) {
                data.add("{\"id\":" + g[1] + ",\"bussiness_id\":" + g[2] + ",\"channels_version\":" + quote(g[3])
                        + ",\"name\":" + quote(g[4]) + "}");
            }
            answer = ok(data.toString());
        } else if (group.matches()) {
            StringJoiner data = new StringJoiner(",", "[", "]");
            for (String[] c : channels) {
                if (c[1].equals(group.group(1))) {
                    String base = "http://" + host;
                    data.add("{\"id\":" + c[2] + ",\"logic_number\":" + c[3] + ",\"name\":" + quote(c[4])
                            + ",\"streams\":[{\"url\":" + quote(encodeStream(base + "/live/" + c[2] + "/0.m3u8", settings.get("stream_key")))
                            + "},{\"url\":" + quote(encodeStream(base + "/live/" + c[2] + "/1.m3u8", settings.get("stream_key")))
                            + "}],\"time_shifts\":[{\"url\":" + quote(base + "/timeshift/" + c[2] + ".m3u8") + "}]}");
                }
            }
            answer = ok(data.toString());
        } else if (heartbeat.matches()) {
            log("heartbeat: device " + heartbeat.group(1));
            answer = ok("null");
        } else if (path.equals("/api/report/channel")) {
            log("report: device " + deviceId + " " + decrypt(secret, body));
            answer = ok("null");
        } else {
            answer = "{\"code\":404,\"message\":\"no such api\"}";
        }
        send(ex, 200, encrypt(secret, answer));
    }

    private String issueTokens(int deviceId) {
        String access = randomToken();
        String refresh = randomToken();
        accessTokens.put(access, deviceId);
        refreshTokens.put(refresh, access);
        return "\"access_token\":" + quote(access) + ",\"refresh_token\":" + quote(refresh);
    }

    private String updateList(String host) {
        StringJoiner so = new StringJoiner(",", "{\"so\":[", "]}");
        for (String[] u : updates) {
            String url = quote("http://" + host + "/update/sdk/files/" + u[1]);
            so.add("{\"name\":" + quote(u[1]) + ",\"software_version\":" + quote(u[2]) + ",\"app_id\":" + quote(u[3])
                    + ",\"url\":" + url + ",\"url_bak\":" + url + "}");
        }
        return so.toString();
    }

    private String[] update(String name) {
        return updates.stream().filter(u -> u[1].equals(name)).findFirst().orElse(null);
    }

    private String[] channel(String id) {
        return channels.stream().filter(c -> c[2].equals(id)).findFirst().orElse(null);
    }

    /** What HeadInterceptor signs: method, path, host, the sorted non-empty X-Hiv headers but the signature, the body. */
    private static String sign(HttpExchange ex, String secret, String body) throws Exception {
        URI uri = ex.getRequestURI();
        StringBuilder info = new StringBuilder(ex.getRequestMethod().toUpperCase(Locale.ROOT)).append('\n')
                .append(uri.getRawPath()).append(uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()).append('\n')
                .append("host: ").append(ex.getRequestHeaders().getFirst("Host")).append('\n');
        Map<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, List<String>> header : ex.getRequestHeaders().entrySet()) {
            String name = header.getKey().toLowerCase(Locale.ROOT);
            String value = header.getValue().get(0);
            if (name.startsWith("x-hiv") && !name.equals("x-hiv-signature") && !value.isEmpty()) {
                signed.put(name, value);
            }
        }
        for (Map.Entry<String, String> header : signed.entrySet()) {
            info.append(header.getKey()).append(": ").append(header.getValue()).append('\n');
        }
        info.append(body);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(info.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** AES/CBC with the SHA-256 of the secret as key, the 16-byte IV in front, Base64. */
    private static String encrypt(String secret, String text) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        byte[] data = cipher(Cipher.ENCRYPT_MODE, secret, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private static String decrypt(String secret, String text) throws Exception {
        byte[] in = Base64.getMimeDecoder().decode(text);
        byte[] iv = java.util.Arrays.copyOf(in, 16);
        return new String(cipher(Cipher.DECRYPT_MODE, secret, iv).doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String secret, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** "<length>K<url>", XOR with key 1 of the libhivision stand-in, Base64. */
    public static String encodeStream(String url, String streamKey) {
        byte[] data = (url.length() + "K" + url).getBytes(StandardCharsets.UTF_8);
        byte[] key = streamKey.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return Base64.getEncoder().encodeToString(data);
    }

    private static String randomToken() {
        byte[] token = new byte[18];
        RANDOM.nextBytes(token);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
    }

    private static String ok(String data) {
        return "{\"code\":0,\"message\":\"ok\",\"data\":" + data + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The string value of key in a flat JSON object, or null. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
