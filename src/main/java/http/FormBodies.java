package http;

import okhttp3.FormBody;

/**
 * OkHttp's FormBody: an application/x-www-form-urlencoded body of name=value pairs.
 */
public class FormBodies {
    public static class Builder {
        private final FormBody.Builder builder = new FormBody.Builder();

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public HttpRequestBody build() {
            return new HttpRequestBody(builder.build());
        }
    }
}
