package app.reflect;

import runtime.reflect.ApiException;

/**
 * A class reference.
 */
public final class Consumer implements ApiException {
    private final Class<?> jClass;

    public Consumer(Class<?> jClass) {
        this.jClass = jClass;
    }

    @Override
    public Class<?> getJClass() {
        return jClass;
    }
}
