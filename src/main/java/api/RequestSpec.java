/*
 * Immutable pair of a Retrofit instance and a reflected service Method; create is the only way to
 * build one, and both references are stored as given.
 */
package api;

import java.lang.reflect.Method;

import retrofit2.Retrofit;

/**
 * What a service method's request is built from: its set-up and its method.
 */
final class RequestSpec {
    final Retrofit config;
    final Method method;

    private RequestSpec(Retrofit config, Method method) {
        this.config = config;
        this.method = method;
    }

    static RequestSpec create(Retrofit config, Method method) {
        return new RequestSpec(config, method);
    }
}
