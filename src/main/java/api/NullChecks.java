/*
 * Builds a MethodHandler that reflectively calls the given Method with the argument array as
 * passed, casting its result unchecked.
 */
package api;

import java.lang.reflect.Method;

import retrofit2.Retrofit;

final class NullChecks {
    private NullChecks() {
    }

    /**
     * A handler that calls the method on no target: only static service methods can be handled.
     */
    static <T> MethodHandler<T> create(Retrofit config, final Method method, RequestSpec requestSpec) {
        return new MethodHandler<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T invoke(Object[] args) {
                try {
                    return (T) method.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    // InvocationTargetException is a ReflectiveOperationException, so an exception
                    // thrown by the method itself also arrives here, wrapped twice.
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
