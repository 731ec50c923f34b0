package app.reflect;

import runtime.reflect.ApiException;
import runtime.reflect.ExpressionParser;
import runtime.reflect.MutableProperty;
import runtime.reflect.ReadOnlyProperty;
import runtime.reflect.ReflectFunction;

public class ReflectionFactory {

    public ExpressionParser createParser(Class<?> type, String name) {
        return new PackageHandle(type, name);
    }

    public ApiException createError(Class<?> type) {
        return new Consumer(type);
    }

    public String functionName(FunctionLiteral function) {
        String className = function.getClass().getGenericInterfaces()[0].toString();
        // drop the 21-character "kotlin.jvm.functions." prefix
        return className.startsWith("kotlin.jvm.functions.") ? className.substring(21) : className;
    }

    public String lambdaName(LambdaObject lambda) {
        return functionName(lambda);
    }

    public ReflectFunction asFunction(FunctionHandle function) {
        return function;
    }

    public ReadOnlyProperty fieldProperty(BaseField field) {
        return field;
    }

    public MutableProperty mutableProperty(MutableFieldHandle field) {
        return field;
    }
}
