package runtime.reflect;

/**
 * A class as a declaration container.
 */
public interface ApiException extends ExpressionParser {
    Class<?> getJClass();
}
