/*
 * Reusable instance of Retrofit's SkipCallbackExecutor annotation, plus a helper that puts it
 * first in an annotation array lacking it.
 */
package api;

import java.lang.annotation.Annotation;

import retrofit2.SkipCallbackExecutor;

public final class SkipCallbackExecutorImpl implements SkipCallbackExecutor {
    public static final SkipCallbackExecutor INSTANCE = new SkipCallbackExecutorImpl();

    @Override
    public Class<? extends Annotation> annotationType() {
        return SkipCallbackExecutor.class;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SkipCallbackExecutor)) return false;
        // With no members, every SkipCallbackExecutor instance is equal, and 0 is the
        // annotation-contract hash for a member-less annotation.
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "@" + SkipCallbackExecutor.class.getName() + "()";
    }

    public static Annotation[] prepend(Annotation[] annotations) {
        // If one is present, the same array comes back; otherwise [A, B] becomes a new [INSTANCE,
        // A, B].
        if (ServiceUtils.contains(annotations, SkipCallbackExecutor.class)) return annotations;

        Annotation[] newPrefix = new Annotation[annotations.length + 1];
        newPrefix[0] = INSTANCE;
        System.arraycopy(annotations, 0, newPrefix, 1, annotations.length);
        return newPrefix;
    }
}
