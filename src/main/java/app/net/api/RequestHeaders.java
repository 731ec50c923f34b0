/*
 * Rebuilds an OkHttp request with every map entry added as a header. It returns the builder rather
 * than a request, so the caller finishes it with build.
 */
package app.net.api;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public class RequestHeaders {

    /**
     * 方法用于返回MAP请求对象
     * @param request:最初接口请求对象
     * @param params: 参数列表
     * @return :返回回来参数列表补齐的新请求对象
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Request.Builder buildRequest(Request request, Map<String, Object> params) {
        // A null request gives null, so callers must check the result.
        if (request == null) {
            return null;
        }
        // newBuilder starts from the original's url, method, headers and body, so the existing
        // headers are kept.
        Request.Builder builder = request.newBuilder();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // A key mapped to null throws NullPointerException; other values are sent as their
                // toString text.
                builder.addHeader(key, Objects.requireNonNull(params.get(key)).toString());
            }
        }
        // The url and method are copied back from the original request even when params is null or
        // empty.
        builder.url(request.url()).method(
                request.method(),
                request.body()
        );
        return builder;
    }

}
