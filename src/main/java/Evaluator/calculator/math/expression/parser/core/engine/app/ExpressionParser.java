package Evaluator.calculator.math.expression.parser.core.engine.app;

public class ExpressionParser {
    public int[] operandSymbols;
    public int[] operatorSymbols;

    public Token evaluate(Token left, Token right) {
        return compute(left, right);
    }

    // Binary and unary operator symbols, including bullet multiplication and square root.
    public final boolean isOperator(char c) {
        // Single-character test only; '-' matches whether used as unary or binary.
        return "+-*\u2022/^\u221a".indexOf(c) != -1;
    }

    public Token combine(Token left, Token right) {
        // left is passed twice: into Token.valueOf and again as reduce's first argument.
        return reduce(left, Token.valueOf(left, right));
    }
}
