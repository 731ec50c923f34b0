package app.reflect;

import java.lang.reflect.Method;

import runtime.reflect.ReflectFunction;

/**
 * A function reference: calls the owner's method of that name with the receiver as the first
 * argument.
 */
public class FunctionHandle extends ExprNode implements ReflectFunction {
    public FunctionHandle(Object receiver, Class<?> owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public Object call(Object... args) {
        Object target = args[0];
        Object[] rest = new Object[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == rest.length) {
                try {
                    return method.invoke(target, rest);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("No method " + name + " in " + owner);
    }
}
