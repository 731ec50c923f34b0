/*
 * Turns an expression string into display text for the calculator. ExpressionParser produces an
 * EvalResult, and solve maps it to an error text, a message, NaN, an infinity or the number's
 * text. The checks run in a fixed order, because a NaN value can still carry a message. An
 * infinite part is caught before toString is reached.
 */
package app.calculator.core.main.ui.scientific.engine.math;

/**
 * Front of the expression evaluator for CalculatorEngine: parses the engine's text with
 * ExpressionParser and formats the value.
 */
public class ExpressionSolver {
    /** The engine's error text; every parse or evaluation error is reported with it. */
    public static final String ERROR_TEXT = "表达式错误";

    /**
     * @return [0] the result text: a number (in E notation when it is very large or small), a
     *         message, or an error text (表达式错误, NaN, Infinity, -Infinity); [1] "true" when
     *         [0] is a message to be shown as it is, otherwise "false".
     */
    public static String[] solve(String text) {
        // A fresh parser is built for each call, so no parse state carries over between solves.
        EvalResult result = new ExpressionParser(text).parse();
        if (result.isError()) {
            return new String[]{ERROR_TEXT, "false"};
        }
        Complex value = result.value;
        // prec(n) and base(n) answer with a message and no value.
        if (value.isNaN() && !result.message.isEmpty()) {
            return new String[]{result.message, "true"};
        }
        // This check runs after the message case, so a NaN with no message shows as "NaN". A NaN
        // imaginary part alone, with a usable real part, also shows as "NaN".
        if (value.isNaN() || Double.isNaN(value.im)) {
            return new String[]{"NaN", "false"};
        }
        if (Double.isInfinite(value.re) || Double.isInfinite(value.im)) {
            // When the real part is infinite it is shown; otherwise the imaginary part's infinity
            // is shown. Either way the result is a single signed Infinity text.
            return new String[]{Double.toString(Double.isInfinite(value.re) ? value.re : value.im), "false"};
        }
        String number = value.toString();
        // A value whose imaginary part shows (such as √-4 = 2i) is not a number the engine can show.
        if (number.endsWith("i")) {
            return new String[]{ERROR_TEXT, "false"};
        }
        return new String[]{number, "false"};
    }
}
