package http;

import okhttp3.MediaType;

/**
 * OkHttp's MediaType: parse gives null for text that is no media type, get throws then.
 */
public class HttpMediaType {
    final MediaType mediaType;

    HttpMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static HttpMediaType parse(String type) {
        MediaType parsed = MediaType.parse(type);
        return parsed == null ? null : new HttpMediaType(parsed);
    }

    public static HttpMediaType get(String type) {
        return new HttpMediaType(MediaType.get(type));
    }
}
