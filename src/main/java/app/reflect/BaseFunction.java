/*
 * Base type for Kotlin callable references that act as function objects.
 */
package app.reflect;

import kotlin.jvm.internal.CallableReference;
import kotlin.reflect.KCallable;

public abstract class BaseFunction extends CallableReference implements KCallable {
    public BaseFunction() {
    }

    public BaseFunction(Object instance, Class<?> rClass, String desc, String col, int classKind) {
        // Only the lowest bit of classKind becomes the boolean flag; for example 3 gives true and
        // 2 gives false.
        super(instance,rClass,desc,col,(classKind & 1) == 1);
    }
}
