package http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * OkHttp's RequestBody: bytes or text of a media type, or a form from FormBodies.
 */
public class HttpRequestBody {
    final RequestBody body;

    HttpRequestBody(RequestBody body) {
        this.body = body;
    }

    public static HttpRequestBody create(HttpMediaType type, byte[] content) {
        return new HttpRequestBody(RequestBody.create(content, mediaType(type)));
    }

    public static HttpRequestBody create(HttpMediaType type, String content) {
        return new HttpRequestBody(RequestBody.create(content, mediaType(type)));
    }

    private static MediaType mediaType(HttpMediaType type) {
        return type == null ? null : type.mediaType;
    }
}
