package app.app.DraraRa.DraraRa.core.DraraRa.calc.app;

public class ExpressionParser {

    public static Function0 ZERO = new Function0();

    public static final double[] NODES = {
        0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388,
        0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854
    };
    public static final double[] WEIGHTS = {
        0.2025782419255613, 0.19843148532711158, 0.1861610000155622, 0.16626920581699392,
        0.13957067792615432, 0.10715922046717194, 0.07036604748810812, 0.03075324199611727
    };

    public static final Function0 QUARTER_ONE_PLUS_SQRT2 = new Function0((Math.sqrt(2.0) + 1.0) / 4.0);
    public static final Function0 QUARTER_ONE_MINUS_SQRT2 = new Function0((1.0 - Math.sqrt(2.0)) / 4.0);
    public static final Function0 ONE_PLUS_SQRT2 = new Function0(Math.sqrt(2.0) + 1.0);

    public volatile boolean running;

    public Term[] terms;

    public int[] indices;

    public boolean truncated = false;
    public boolean cancelled = false;

    public String expression;

    public int[] depth;
    public int[] openPos;
    public int[] closePos;
    public int[] argCount;
    public int parenBalance;

    public ExpressionParser(String expression) {
        this.expression = expression;
        int len = expression.length();
        this.depth = new int[len + 1];
        this.openPos = new int[len + 1];
        this.closePos = new int[len + 1];
        // Each array has one slot more than the text so an empty expression still gets arrays, and
        // depth[0] is set before the loop.
        this.argCount = new int[len + 1];
        this.parenBalance = 0;

        int[] stack = new int[len + 1];
        int[] lastComma = new int[len + 1];
        int sp = -1;

        this.depth[0] = 0;
        for (int i = 0; i < len; i++) {
            this.openPos[i] = -1;
            this.closePos[i] = -1;
            this.argCount[i] = 0;

            char ch = expression.charAt(i);

            // A '(' keeps its outer depth, the characters after it are one deeper, and the ')'
            // drops back, so "f(a)" gives depths 0,0,1,0.
            if (i > 0) {
                this.depth[i] = this.depth[i - 1];
                if (expression.charAt(i - 1) == '(') this.depth[i]++;
                if (ch == ')') this.depth[i]--;
            }

            if (ch == '(') {
                sp++;
                stack[sp] = i;
                this.openPos[i] = i;
                lastComma[sp] = i;
                parenBalance++;
            }

            // closePos chains argument bounds: closePos at '(' holds the first ',' or ')', and
            // each ',' holds the next one; argCount counts commas only.
            if (ch == ',' && sp >= 0) {
                this.openPos[i] = stack[sp];
                argCount[stack[sp]]++;
                this.closePos[lastComma[sp]] = i;
                lastComma[sp] = i;
            }

            if (ch == ')') {
                if (sp >= 0) {
                    this.openPos[i] = stack[sp];
                    this.closePos[lastComma[sp]] = i;
                    sp--;
                }
                // An unmatched ')' still lowers the balance, so parse() rejects it.
                this.parenBalance--;
            }
        }
    }

    /**
     * Flags are reset here so an earlier cancellation does not end a new run.
     */
    public ParseResult parse() {
        running = true;
        cancelled = false;
        truncated = false;
        if (parenBalance != 0) {
            ParseResult result = new ParseResult(1);
            result.setOutputString("\u62ec\u53f7\u4e0d\u5339\u914d");
            return result;
        }
        prepare();
        // With balanced parentheses, the whole text from 0 to length - 1 is evaluated.
        return evaluate(0, expression.length() - 1, new Function0(0.0, Double.NaN));
    }

    public final ParseResult factorial(Function0 decimalValue) {
        double digitSlots = 0.0;
        int maxResultDigits;
        int currentSize;
        int[] digits;
        if (decimalValue.imaginary != 0.0) return new ParseResult(3);
        else {
            // The value is truncated toward zero; for n of 1 or less the result is "1".
            int n = (int) decimalValue.real;
            if (n >= 100) return new ParseResult(4);

            // 1 + 2 + ... + n slots are more than n! needs
            for (int i = 1; i <= n; i++) {
                // running is checked inside each loop so another thread can stop a long run with
                // code 2.
                if (!running) return new ParseResult(2);
                digitSlots += (double) i;
            }
            maxResultDigits = (int) digitSlots + 1;
            // Digits are stored least significant first and printed from the highest non-zero slot
            // down.
            digits = new int[maxResultDigits];
            digits[0] = 1;
            currentSize = 0;

            for (int x = 2; x <= n; x++) {
                for (int j = maxResultDigits - 1; j >= 0; j--) {
                    if (digits[j] != 0) {
                        currentSize = j;
                        break;
                    }
                }

                for (int j = 0; j <= currentSize; j++) {
                    if (!running) return new ParseResult(2);
                    digits[j] *= x;
                }
                carryDigits(digits, currentSize);
            }

            for (int j = maxResultDigits - 1; j >= 0; j--) {
                if (digits[j] != 0) {
                    currentSize = j;
                    break;
                }
            }

            StringBuffer result = new StringBuffer();

            while (currentSize >= 0) {
                if (!running) return new ParseResult(2);
                result.append(digits[currentSize]);
                currentSize--;
            }

            return new ParseResult(new Function0(result.toString()));
        }
    }
}
