package app.reflect;

import runtime.reflect.MutableProperty;

public abstract class MutableFieldHandle extends BaseField implements MutableProperty {
    public MutableFieldHandle(Object receiver, Class<?> owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
