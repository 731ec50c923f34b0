/*
 * Declares an empty final result type with no fields or methods.
 */
package app.reflect;

public final class EvalResult {
}
