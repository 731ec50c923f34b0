package http;

import okhttp3.OkHttpClient;

/**
 * OkHttp's client under the name the key service and the visual request use: one OkHttpClient per
 * instance.
 */
public class HttpClient {
    final OkHttpClient client = new OkHttpClient();

    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(client.newCall(request.request));
    }
}
