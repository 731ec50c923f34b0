package app.reflect;

import runtime.reflect.PropertyContract;

public abstract class BaseFunction extends ExprNode implements PropertyContract {
    public BaseFunction() {
    }

    public BaseFunction(Object instance, Class<?> rClass, String desc, String col, int classKind) {
        super(instance,rClass,desc,col,classKind);
    }
}
