/*
 * Stand-in for the app's backend (host 2, app/net/api/ApiHosts.kt): the six calls of the service
 * interface app/battery/common/core/api/ApiService.kt at their paths as written there, each
 * answered in the CJSDApiResult envelope {code, message, data} (200 = success), plus the files
 * its answers point at (the update package and the agreement pages).
 * Requests are read the way the interface's annotations send them: the JSON body, the named
 * query values (phoneNumber, code, from) and the headers (the "reqimei" header and the header map).
 * Data: stubs/server/data/backend (or the directory in the system property standin.data).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class BackendService {
    /** One stored feedback. */
    public record Feedback(String content, String contact, int type, String device) {
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private static final List<Feedback> FEEDBACK = new CopyOnWriteArrayList<>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> DEVICE_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> PHONE_TOKENS = new ConcurrentHashMap<>();

    private BackendService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/ntyyap/agmbrv/configInfo/list.json", api(BackendService::configInfo));
        server.createContext("/ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json", api(BackendService::touristLogin));
        server.createContext("/ntyyap/agmbrv/feedback/add.json", api(BackendService::addFeedback));
        server.createContext("/ntyyap/agmbrv/user/phoneLoginAccount.json", api(BackendService::phoneLogin));
        server.createContext("/ntyyap/agmbrv/protocol/config/getConfig.json", api(BackendService::agreements));
        server.createContext("/ntyyap/agmbrv/user/sendAuthSms.json", api(BackendService::sendAuthSms));
        server.createContext("/download/", files("download", "application/vnd.android.package-archive"));
        server.createContext("/protocol-config/", files("protocol-config", "text/html; charset=utf-8"));
    }

    /** Every feedback stored so far, oldest first. */
    public static List<Feedback> feedback() {
        return new ArrayList<>(FEEDBACK);
    }

    /** The code last issued for the phone by sendAuthSms.json and not yet used, or null. */
    public static String issuedCode(String phone) {
        return SMS_CODES.get(phone);
    }

    // ---- the six calls ----

    /** configInfo/list.json: the record kept for the body's configKey. */
    private static Object configInfo(HttpExchange ex) throws IOException {
        JsonObject body = jsonBody(ex);
        String key = text(body, "configKey");
        if (key.isEmpty() || !SAFE_NAME.matcher(key).matches()) {
            throw new Refusal(400, "configKey is missing");
        }
        Path file = dataDir().resolve("config").resolve(key + ".json");
        if (!Files.isRegularFile(file)) {
            throw new Refusal(404, "no config for " + key);
        }
        JsonObject record = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        if (record.has("configValue") && record.get("configValue").isJsonPrimitive()) {
            JsonElement value = JsonParser.parseString(record.get("configValue").getAsString());
            if (value.isJsonObject() && value.getAsJsonObject().has("downloadUrl")) {
                JsonObject info = value.getAsJsonObject();
                info.addProperty("downloadUrl", absolute(ex, info.get("downloadUrl").getAsString()));
                record.addProperty("configValue", GSON.toJson(info));
            }
        }
        return record;
    }

    /** user/touristsRegisterOrGetInfo.json: registers the device of the "reqimei" header and answers its token. */
    private static Object touristLogin(HttpExchange ex) throws IOException {
        jsonBody(ex);
        String device = "";
        List<String> ids = ex.getRequestHeaders().get("reqimei");
        if (ids != null) {
            for (String id : ids) {
                if (!id.isEmpty()) {
                    device = id;
                    break;
                }
            }
        }
        if (device.isEmpty()) {
            throw new Refusal(400, "reqimei is missing");
        }
        String token = DEVICE_TOKENS.computeIfAbsent(device, d -> newToken());
        return tokenBean(token, "");
    }

    /** feedback/add.json: stores the feedback; an empty content is refused. */
    private static Object addFeedback(HttpExchange ex) throws IOException {
        JsonObject body = jsonBody(ex);
        String content = text(body, "content");
        if (content.trim().isEmpty()) {
            throw new Refusal(400, "反馈内容不能为空");
        }
        int type = body.has("feedbackType") && !body.get("feedbackType").isJsonNull() ? body.get("feedbackType").getAsInt() : 0;
        FEEDBACK.add(new Feedback(content, text(body, "contactInformation"), type, text(body, "deviceId")));
        return "success";
    }

    /** user/sendAuthSms.json: issues a 6-digit code for the phoneNumber query value. */
    private static Object sendAuthSms(HttpExchange ex) {
        Map<String, String> query = query(ex);
        String phone = query.getOrDefault("phoneNumber", "");
        if (!PHONE.matcher(phone).matches()) {
            throw new Refusal(400, "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        SMS_CODES.put(phone, code);
        System.out.println("stand-in backend: sms code for " + phone + " (" + query.getOrDefault("from", "") + "): " + code);
        return null;
    }

    /** user/phoneLoginAccount.json: checks the code issued for the phone and answers a new token. */
    private static Object phoneLogin(HttpExchange ex) {
        Map<String, String> query = query(ex);
        String phone = query.getOrDefault("phoneNumber", "");
        String code = query.getOrDefault("code", "");
        String issued = SMS_CODES.get(phone);
        if (issued == null || !issued.equals(code)) {
            throw new Refusal(401, "验证码错误");
        }
        SMS_CODES.remove(phone, issued);
        String token = newToken();
        PHONE_TOKENS.put(phone, token);
        return tokenBean(token, phone);
    }

    /** protocol/config/getConfig.json: the agreement list, its URLs on this server. */
    private static Object agreements(HttpExchange ex) throws IOException {
        Path file = dataDir().resolve("protocol-config").resolve("agreements.json");
        JsonArray list = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("protocolUrl", absolute(ex, item.get("protocolUrl").getAsString()));
        }
        return list;
    }

    // ---- plumbing ----

    private interface Call {
        Object answer(HttpExchange ex) throws IOException;
    }

    /** A request the backend refuses: answered as {code, message} with HTTP 200, as the envelope expects. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static HttpHandler api(Call call) {
        return ex -> {
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                if (!"POST".equals(ex.getRequestMethod())) {
                    throw new Refusal(405, "method not allowed");
                }
                Object data = call.answer(ex);
                envelope.put("code", 200);
                envelope.put("message", "success");
                envelope.put("data", data);
            } catch (Refusal r) {
                envelope.put("code", r.code);
                envelope.put("message", r.getMessage());
            } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException e) {
                envelope.put("code", 400);
                envelope.put("message", "bad request: " + e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        };
    }

    private static HttpHandler files(String dir, String contentType) {
        return ex -> {
            String name = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
            Path file = dataDir().resolve(dir).resolve(name);
            if (!SAFE_NAME.matcher(name).matches() || name.startsWith(".") || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, contentType, Files.readAllBytes(file));
        };
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("standin.data", "stubs/server/data")).resolve("backend");
    }

    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (text.isBlank()) {
                return new JsonObject();
            }
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> values = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return values;
    }

    /** A path relative to this server made absolute with the host the client called. */
    private static String absolute(HttpExchange ex, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host + "/" + (url.startsWith("/") ? url.substring(1) : url);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The ZYTokenBean fields this backend knows: the token and the phone. */
    private static Map<String, Object> tokenBean(String token, String phone) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("token", token);
        user.put("phone", phone);
        user.put("phoneNumber", phone);
        user.put("appSource", "szcjsd");
        user.put("isVip", 0);
        return user;
    }
}
