package api;

import java.lang.reflect.Method;

/**
 * What a service method's request is built from: its set-up and its method.
 */
final class RequestSpec {
    final ServiceConfig config;
    final Method method;

    private RequestSpec(ServiceConfig config, Method method) {
        this.config = config;
        this.method = method;
    }

    static RequestSpec create(ServiceConfig config, Method method) {
        return new RequestSpec(config, method);
    }
}
