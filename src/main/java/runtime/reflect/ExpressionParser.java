package runtime.reflect;

/**
 * A container of declarations: a class or a package.
 */
public interface ExpressionParser {
}
