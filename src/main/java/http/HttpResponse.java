package http;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp's Response with the members called in their 3.x form: code(), body(), isSuccessful().
 */
public class HttpResponse {
    final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public ResponseBody body() {
        return response.body();
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
