package api;

import java.lang.annotation.Annotation;

public final class DefaultStatusBarHelper implements StatusBarHelper {
    public static final StatusBarHelper INSTANCE = new DefaultStatusBarHelper();

    @Override
    public Class<? extends Annotation> annotationType() {
        return StatusBarHelper.class;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StatusBarHelper)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "@" + StatusBarHelper.class.getName() + "()";
    }

    public static Annotation[] prepend(Annotation[] annotations) {
        if (ServiceUtils.contains(annotations, StatusBarHelper.class)) return annotations;

        Annotation[] newPrefix = new Annotation[annotations.length + 1];
        newPrefix[0] = INSTANCE;
        System.arraycopy(annotations, 0, newPrefix, 1, annotations.length);
        return newPrefix;
    }
}
