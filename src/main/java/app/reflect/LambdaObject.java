package app.reflect;

public abstract class LambdaObject implements FunctionLiteral {
}
