/*
 * Reads a property through a Kotlin property reference that is bound to no receiver.
 */
package app.reflect;

import kotlin.jvm.internal.PropertyReference1;

/**
 * a simple field accessor
 *
 */
public class FieldAccessor extends PropertyReference1 {
    public FieldAccessor(Class<?> rClass, String sql, String xField, int length) {
        super(NO_RECEIVER,rClass,sql,xField,length);
    }

    @Override
    public Object get(Object receiver) {
        // The receiver comes with each call, because the reference was built with NO_RECEIVER.
        return this.getGetter().call(receiver);
    }
}
