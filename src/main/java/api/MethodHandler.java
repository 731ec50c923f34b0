/*
 * Validates a service method and builds the handler that will run it. create parses the request
 * via RequestSpec, rejects return types that cannot be resolved or are void, then delegates
 * construction to NullChecks. Callers later pass the method's arguments to invoke.
 */
package api;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Retrofit;

public abstract class MethodHandler<T> {

    public static <T> MethodHandler<T> create(Retrofit retrofit, Method method) {
        RequestSpec requestFactory = RequestSpec.create(retrofit, method);

        Type returnType = method.getGenericReturnType();
        // Both checks throw at creation, so a bad signature fails before any call is made.
        if (ServiceUtils.hasUnresolvableType(returnType)) {
            throw ServiceUtils.methodError(
                    method,
                    "Method return type must not include a type variable or wildcard: %s",
                    returnType);
        }
        if (returnType == void.class) {
            throw ServiceUtils.methodError(method, "Service methods cannot return void.");
        }

        return NullChecks.create(retrofit, method, requestFactory);
    }

    @Nullable
    public abstract T invoke(Object[] args);
}
