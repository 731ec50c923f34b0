package http;

import java.io.IOException;

/**
 * OkHttp's Callback for an enqueued HttpCall.
 */
public interface HttpCallback {
    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse response) throws IOException;
}
