package app.reflect;

/**
 * A function object; its first interface names its arity (kotlin.jvm.functions.FunctionN).
 */
public interface FunctionLiteral {
}
