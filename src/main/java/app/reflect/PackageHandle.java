package app.reflect;

import runtime.reflect.ExpressionParser;

/**
 * A package, named by one of its classes, as a declaration container.
 */
public final class PackageHandle implements ExpressionParser {
    private final Class<?> jClass;
    private final String moduleName;

    public PackageHandle(Class<?> jClass, String moduleName) {
        this.jClass = jClass;
        this.moduleName = moduleName;
    }

    @Override
    public String toString() {
        return jClass + " (module " + moduleName + ")";
    }
}
