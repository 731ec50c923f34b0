/*
 * Stand-in for the visual API (visual.volcengineapi.com) that the picture screen's signed request
 * (app.api.CartoonRequest, mode 1) calls. Mounted at
 * PATH, which stands for the host's root "/": point szcjsd.host.visual at baseUrl + "visual/".
 *
 * It accepts POST ?Action=JPCartoon&Version=2020-08-26 with the form fields image_base64 and
 * cartoon_type, checks X-Content-Sha256 against the body and the HMAC-SHA256 Authorization against
 * a key pair that KeyService issued, then turns the image into a cartoon for real, one transform
 * per cartoon_type, and answers {"code":10000,"data":{"image":"<Base64 PNG>"}}.
 * Answers on failure: HTTP 400 code 50400 (request shape, body hash), HTTP 401 code 50401
 * (signature, unknown key, stale X-Date), HTTP 200 code 50207 (image_base64 is no image).
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class VisualService {
    public static final String PATH = "/visual/";

    private static final Pattern AUTHORIZATION = Pattern.compile(
            "HMAC-SHA256 Credential=([^/]+)/([^,]+), SignedHeaders=([^,]+), Signature=([0-9a-f]+)");
    private static final long MAX_SKEW_MS = 15 * 60 * 1000;

    private VisualService() {
    }

    public static void register(HttpServer server) {
        server.createContext(PATH, VisualService::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (RuntimeException e) {
            error(exchange, 400, 50400, "bad request: " + e.getMessage());
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        // Only the JPCartoon action at this one version is served, with its two parameters in
        // exactly this order; the real host serves many other actions.
        if (!"POST".equals(exchange.getRequestMethod())
                || !"Action=JPCartoon&Version=2020-08-26".equals(query)) {
            error(exchange, 400, 50400, "only POST ?Action=JPCartoon&Version=2020-08-26");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String bodyHash = sha256Hex(body);
        if (!bodyHash.equals(exchange.getRequestHeaders().getFirst("X-Content-Sha256"))) {
            error(exchange, 400, 50400, "X-Content-Sha256 does not match the body");
            return;
        }
        String refused = checkSignature(exchange, query, bodyHash);
        if (refused != null) {
            error(exchange, 401, 50401, refused);
            return;
        }
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        String type = form.get("cartoon_type");
        String image = form.get("image_base64");
        if (type == null || image == null) {
            error(exchange, 400, 50400, "image_base64 and cartoon_type are required");
            return;
        }
        BufferedImage source;
        try {
            source = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (IllegalArgumentException | IOException e) {
            source = null;
        }
        if (source == null) {
            error(exchange, 200, 50207, "image_base64 is no readable image");
            return;
        }
        BufferedImage result = transform(source, type);
        if (result == null) {
            error(exchange, 400, 50400, "unknown cartoon_type " + type);
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(result, "png", png);
        JsonObject data = new JsonObject();
        data.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 10000);
        answer.addProperty("message", "Success");
        answer.add("data", data);
        KeyService.send(exchange, 200, answer.toString());
    }

    /** Null when the Authorization header signs this request with an issued key; else why not. */
    private static String checkSignature(HttpExchange exchange, String query, String bodyHash) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher m = AUTHORIZATION.matcher(authorization == null ? "" : authorization);
        if (!m.matches()) {
            return "malformed Authorization";
        }
        String secretKey = KeyService.secretOf(m.group(1));
        if (secretKey == null) {
            return "unknown access key";
        }
        String scope = m.group(2);
        String[] scopeParts = scope.split("/");
        String xDate = exchange.getRequestHeaders().getFirst("X-Date");
        if (scopeParts.length != 4 || !"request".equals(scopeParts[3]) || xDate == null
                || !xDate.startsWith(scopeParts[0]) || !fresh(xDate)) {
            return "credential scope or X-Date not valid";
        }
        String signedHeaders = m.group(3);
        StringBuilder headerLines = new StringBuilder();
        for (String name : signedHeaders.split(";")) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value == null) {
                return "signed header " + name + " missing";
            }
            headerLines.append(name).append(':').append(value).append('\n');
        }
        // The mount point stands for the host's root.
        String path = "/" + exchange.getRequestURI().getRawPath().substring(PATH.length());
        String canonical = String.join("\n", "POST", path, query, headerLines.toString(), signedHeaders, bodyHash);
        String stringToSign = String.join("\n", "HMAC-SHA256", xDate, scope,
                sha256Hex(canonical.getBytes(StandardCharsets.UTF_8)));
        byte[] key = secretKey.getBytes(StandardCharsets.UTF_8);
        for (String part : scopeParts) {
            key = hmac(key, part);
        }
        if (!toHex(hmac(key, stringToSign)).equals(m.group(4))) {
            return "signature does not match";
        }
        return null;
    }

    private static boolean fresh(String xDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return Math.abs(System.currentTimeMillis() - format.parse(xDate).getTime()) <= MAX_SKEW_MS;
        } catch (ParseException e) {
            return false;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * One cartoon transform per style; null for a style this service does not know.
     * jpcartoon_head: the centred square (the head) in flat colours with ink outlines;
     * jpcartoon: the whole picture in flat colours with ink outlines;
     * hkcartoon: raised contrast in three tones per channel with outlines;
     * classic_cartoon: sepia in flat tones with outlines;
     * tccartoon: soft pastel tones, no outlines.
     */
    static BufferedImage transform(BufferedImage source, String type) {
        BufferedImage rgb = copyRgb(source);
        switch (type) {
            case "jpcartoon_head": {
                int side = Math.min(rgb.getWidth(), rgb.getHeight());
                BufferedImage head = rgb.getSubimage((rgb.getWidth() - side) / 2, (rgb.getHeight() - side) / 2, side, side);
                return outline(posterize(copyRgb(head), 5, 1.0, 0), copyRgb(head));
            }
            case "jpcartoon":
                return outline(posterize(copyRgb(rgb), 5, 1.0, 0), rgb);
            case "hkcartoon":
                return outline(posterize(copyRgb(rgb), 3, 1.5, 0), rgb);
            case "classic_cartoon":
                return outline(posterize(sepia(copyRgb(rgb)), 6, 1.0, 0), rgb);
            case "tccartoon":
                return posterize(copyRgb(rgb), 4, 1.0, 0.4);
            default:
                return null;
        }
    }

    private static BufferedImage copyRgb(BufferedImage source) {
        BufferedImage copy = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(source, 0, 0, null);
        return copy;
    }

    /** Contrast around mid-grey, a lift towards white, then each channel cut to a few levels. */
    private static BufferedImage posterize(BufferedImage image, int levels, double contrast, double lift) {
        double step = 255.0 / (levels - 1);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                int out = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    double c = (p >> shift) & 0xff;
                    c = (c - 128) * contrast + 128;
                    c = c + (255 - c) * lift;
                    c = Math.max(0, Math.min(255, c));
                    out = (out << 8) | (int) Math.round(Math.round(c / step) * step);
                }
                image.setRGB(x, y, out);
            }
        }
        return image;
    }

    private static BufferedImage sepia(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                int sr = Math.min(255, (int) (0.393 * r + 0.769 * g + 0.189 * b));
                int sg = Math.min(255, (int) (0.349 * r + 0.686 * g + 0.168 * b));
                int sb = Math.min(255, (int) (0.272 * r + 0.534 * g + 0.131 * b));
                image.setRGB(x, y, (sr << 16) | (sg << 8) | sb);
            }
        }
        return image;
    }

    /** Draws black where the source's brightness changes sharply (Sobel), over the flat image. */
    private static BufferedImage outline(BufferedImage flat, BufferedImage source) {
        int w = source.getWidth(), h = source.getHeight();
        int[][] luma = new int[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = source.getRGB(x, y);
                luma[y][x] = (299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000;
            }
        }
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int gx = luma[y - 1][x + 1] + 2 * luma[y][x + 1] + luma[y + 1][x + 1]
                        - luma[y - 1][x - 1] - 2 * luma[y][x - 1] - luma[y + 1][x - 1];
                int gy = luma[y + 1][x - 1] + 2 * luma[y + 1][x] + luma[y + 1][x + 1]
                        - luma[y - 1][x - 1] - 2 * luma[y - 1][x] - luma[y - 1][x + 1];
                if (gx * gx + gy * gy > 160 * 160) {
                    flat.setRGB(x, y, 0);
                }
            }
        }
        return flat;
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        KeyService.send(exchange, status, answer.toString());
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(byte[] bytes) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }
}
