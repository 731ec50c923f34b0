/*
 * Static reflection helpers for service methods: an annotation lookup by type, a concreteness test
 * for generic types, and a uniform argument-error builder.
 */
package api;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class ServiceUtils {
    private ServiceUtils() {
    }

    static boolean contains(Annotation[] annotations, Class<? extends Annotation> cls) {
        for (Annotation annotation : annotations) {
            // isInstance also matches hand-made implementations of the annotation interface, such
            // as SkipCallbackExecutorImpl.INSTANCE; an empty array gives false.
            if (cls.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    /** True when the type holds a type variable or a wildcard anywhere. */
    static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(argument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        // Reached by TypeVariable, WildcardType or any other Type; e.g. Map<String, List<Integer>>
        // gives false, while List<? extends Number> gives true at its wildcard argument.
        return true;
    }

    static RuntimeException methodError(Method method, String message, Object... args) {
        // For example, message "Bad %s" with "type" for Api.get yields "Bad type\n    for method
        // Api.get".
        return new IllegalArgumentException(String.format(message, args)
                + "\n    for method " + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }
}
