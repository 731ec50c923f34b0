/*
 * Stand-in for the key service that com.ny.key.KeyInfro asks for the visual API's key pair
 * (POST <szcjsd.host.key> with {"appSource": ...}). It issues one access key / secret key pair per
 * app source itself and answers {"data": Base64(AES/ECB/PKCS5(json))}, where json is
 * [{"atype":"1","ak":...,"sk":...}], under the key app.security.aes.AesDecryptor decrypts with.
 * VisualService checks request signatures against the pairs issued here.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class KeyService {
    /** The account endpoint; point szcjsd.host.key at baseUrl + PATH.substring(1). */
    public static final String PATH = "/account/acc/as";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** app source -> {ak, sk} */
    private static final Map<String, String[]> PAIRS = new ConcurrentHashMap<>();
    /** ak -> sk, for the signature check */
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();

    private KeyService() {
    }

    public static void register(HttpServer server) {
        server.createContext(PATH, KeyService::handle);
    }

    /** The secret key issued with the access key, or null for a key this service never issued. */
    static String secretOf(String accessKey) {
        return accessKey == null ? null : SECRETS.get(accessKey);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"message\":\"POST only\"}");
            return;
        }
        String appSource;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            appSource = JsonParser.parseString(body).getAsJsonObject().get("appSource").getAsString();
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"message\":\"body must be {\\\"appSource\\\": ...}\"}");
            return;
        }
        String[] pair = PAIRS.computeIfAbsent(appSource, k -> issue());
        JsonObject entry = new JsonObject();
        entry.addProperty("atype", "1");
        entry.addProperty("ak", pair[0]);
        entry.addProperty("sk", pair[1]);
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject answer = new JsonObject();
        try {
            answer.addProperty("data", encrypt(list.toString()));
        } catch (Exception e) {
            send(exchange, 500, "{\"message\":\"encryption failed\"}");
            return;
        }
        send(exchange, 200, answer.toString());
    }

    private static String[] issue() {
        String ak = "AK" + hex(12);
        String sk = hex(24);
        SECRETS.put(ak, sk);
        return new String[]{ak, sk};
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** The key as AesDecryptor builds it: its key part followed by seven "0". */
    static String encrypt(String plain) throws Exception {
        StringBuilder key = new StringBuilder("REPLACE_WITH_AES_KEY_PART");
        for (int i = 0; i < 7; i++) {
            key.append("0");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
