package app.reflect;

import runtime.reflect.ReadOnlyProperty;

/**
 * A property reference; its getter is the owner's get<Name>() method.
 */
public abstract class BaseField extends ExprNode implements ReadOnlyProperty {
    public BaseField(Object receiver, Class<?> owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    public FunctionHandle getFunction() {
        String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        return new FunctionHandle(receiver, owner, getter, signature, flags);
    }
}
