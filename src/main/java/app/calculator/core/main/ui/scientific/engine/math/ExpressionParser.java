/*
 * Evaluates a calculator expression over complex numbers by recursively splitting index ranges of
 * the text at their lowest-precedence operator, and holds the numeric routines its functions call.
 * The constructor scans the text once for nesting depth, matching parentheses and comma chains;
 * parse() rejects unbalanced text, prepare() allocates the per-start memo buckets and function
 * slots, and parseRange records each split so that evaluating a range again skips the scans.
 * Solving, differentiation, limits, integration and summation re-evaluate the first argument's
 * range through parseRange with different x values. Long loops poll running; regValue,
 * AngleConfig.angleMode and EvalResult's static precision fields are shared by all instances.
 */
package app.calculator.core.main.ui.scientific.engine.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Parses a source string by splitting sub-ranges at operators. depth[i] is compared against
 * depth[start], and only characters with an equal value may split a range. nodes[start]
 * caches, per end index, the node type and pivot chosen for the range [start, end]. ready must be
 * true before any parsing happens.
 */
public class ExpressionParser {

    public static Complex ZERO = new Complex();

    /**
     * Holds the same eight values as COEFFS_A and coefficients, and WEIGHTS holds the same as
     * COEFFS_B and COEFFS; gaussLegendre reads only COEFFS_A and COEFFS_B.
     */
    public static final double[] NODES = {
        0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388,
        0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854
    };
    public static final double[] WEIGHTS = {
        0.2025782419255613, 0.19843148532711158, 0.1861610000155622, 0.16626920581699392,
        0.13957067792615432, 0.10715922046717194, 0.07036604748810812, 0.03075324199611727
    };

    /**
     * extrapolate weights the sample pair at z ± step by QUARTER_ONE_PLUS_SQRT2 and the pair at z
     * ± step × ONE_PLUS_SQRT2 by QUARTER_ONE_MINUS_SQRT2. The two weights add to 2/4 = 1/2 and
     * each multiplies a sum of two samples, so four equal samples return that same value.
     */
    public static final Complex QUARTER_ONE_PLUS_SQRT2 = new Complex((Math.sqrt(2.0) + 1.0) / 4.0);
    public static final Complex QUARTER_ONE_MINUS_SQRT2 = new Complex((1.0 - Math.sqrt(2.0)) / 4.0);
    public static final Complex ONE_PLUS_SQRT2 = new Complex(Math.sqrt(2.0) + 1.0);

    /**
     * Volatile, so a write from another thread is seen by combInPlace's loop.
     */
    public volatile boolean running;

    public int[] indices;

    /**
     * parse() resets both to false before each evaluation.
     */
    public boolean truncated = false;
    public boolean cancelled = false;

    /**
     * Source text; its length sizes every per-position array, and every start and end below is an
     * inclusive index into it.
     */
    public String expression;

    /**
     * depth[i] counts the '(' opened before i and still open, with a ')' counted at its own
     * position, so parentheses sit at the outer level and their contents one deeper: "2*(3+4)"
     * gives 0,0,0,1,1,1,0. The operator scans in parseRange compare against depth[start] to skip
     * nested text.
     */
    public int[] depth;
    /**
     * For a '(' its own index, for a ',' or ')' the index of the '(' it belongs to, and -1 for
     * every other character.
     */
    public int[] openPos;
    // 从左括号或逗号到下一个逗号或右括号的位置，没有时为负
    public int[] closePos;
    // 左括号处记录的逗号个数
    public int[] argCount;
    /**
     * Net count of '(' minus ')'; parse() accepts only 0. A ')' with nothing open drives it below
     * zero, where later '(' no longer count.
     */
    public int parenBalance;

    /**
     * Set by prepare(); parseRange returns code 2 while it is false, because nodes and funcIndex
     * are not allocated until then.
     */
    public volatile boolean ready;
    /**
     * Memo of splits, one Bucket per start index, keyed inside by end index; filled by parseRange
     * and read back on each later call for the same range.
     */
    public Bucket[] nodes;
    public boolean unaryAllowed = false;

    /**
     * Function table slot per start index, -1 until parseFunction first resolves the name at that
     * position.
     */
    public int[] funcIndex;

    /**
     * Set together with ready by prepare(); integrateAdaptive returns code 2 while it is false.
     */
    public boolean initialized = false;

    public int index;

    public int[] operandSymbols;
    public int[] operatorSymbols;

    /**
     * Set once integrateAdaptive has attached its depth-limit warning, so that warning appears at
     * most once per parser.
     */
    public boolean failed = false;

    public Complex[] values;
    /**
     * Set once derivativeAt has attached its spread warning, so later derivatives from this parser
     * stay silent.
     */
    public boolean warned = false;
    public int[] sieve;

    public int[] secantIndices;
    public int[] derivativeIndices;

    public String text;
    public int[] starts;
    public int[] ends;
    public int value;

    public boolean traced = false;

    public String label;

    /**
     * Length of the step directionalDerivative takes along its normalized direction.
     */
    private static final double EPSILON = 0.00001;

    public Complex[] functions;

    public int[] digits;

    public Complex[] terms;

    /**
     * Index 0 is the centre node; gaussLegendre uses indices 1 to 7 once with a plus and once with
     * a minus sign, giving 15 sample points.
     */
    public final static double[] COEFFS_A = {
            0.0, 
            0.20119409399743451, 
            0.3941513470775634, 
            0.5709721726085388, 
            0.7244177313601701, 
            0.8482065834104272, 
            0.937273392400706, 
            0.9879925180204854
    };

    // Weights matching COEFFS_A.
    public final static double[] COEFFS_B = {
            0.2025782419255613, 
            0.19843148532711158, 
            0.1861610000155622, 
            0.16626920581699392, 
            0.13957067792615432, 
            0.10715922046717194, 
            0.07036604748810812, 
            0.03075324199611727
    };

  /**
   * Same values as COEFFS_B.
   */
  public static final double[] COEFFS =
      new double[] {
        0.2025782419255613,
        0.19843148532711158,
        0.1861610000155622,
        0.16626920581699392,
        0.13957067792615432,
        0.10715922046717194,
        0.07036604748810812,
        0.03075324199611727
      };

	/**
	 * Same values as COEFFS_A.
	 */
	public static final double[] coefficients = { 0.0, 0.20119409399743451,
			0.3941513470775634, 0.5709721726085388, 0.7244177313601701,
			0.8482065834104272, 0.937273392400706, 0.9879925180204854 };

    // The value stored by reg(z) and read back by reg() or the name "reg"; it outlives one parser.
    public static Complex regValue = new Complex(0.0);

    /**
     * Builds depth, openPos, closePos, argCount and parenBalance in one left-to-right pass;
     * nothing is evaluated until parse().
     */
    public ExpressionParser(String expression) {
        this.expression = expression;
        int len = expression.length();
        this.depth = new int[len + 1];
        this.openPos = new int[len + 1];
        this.closePos = new int[len + 1];
        this.argCount = new int[len + 1];
        this.parenBalance = 0;

        // stack holds the indices of the '(' still open; lastComma[sp] holds the last separator at
        // that level, '(' or ',', so the next ',' or ')' can be linked to it through closePos. For
        // "f(a,b)" this gives closePos[1] = 3 and closePos[3] = 5, with argCount[1] = 1.
        int[] stack = new int[len + 1];
        int[] lastComma = new int[len + 1];
        int sp = -1;

        this.depth[0] = 0;
        for (int i = 0; i < len; i++) {
            this.openPos[i] = -1;
            this.closePos[i] = -1;
            this.argCount[i] = 0;

            char ch = expression.charAt(i);

            // depth carries over from the previous position, rises one after a '(' and falls one
            // at a ')'; position 0 keeps depth 0.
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
                // Once a ')' has closed nothing the balance stays negative, so a later '(' cannot
                // even it out and parse() rejects the text.
                if (parenBalance >= 0) parenBalance++;
            }

            // A comma outside every parenthesis is not recorded (sp is -1), so the parser sees it
            // as an ordinary character.
            if (ch == ',' && sp >= 0) {
                this.openPos[i] = stack[sp];
                argCount[stack[sp]]++;
                this.closePos[lastComma[sp]] = i;
                lastComma[sp] = i;
            }

            // A ')' with no open '(' updates no links but still lowers parenBalance.
            if (ch == ')') {
                if (sp >= 0) {
                    this.openPos[i] = stack[sp];
                    this.closePos[lastComma[sp]] = i;
                    sp--;
                }
                this.parenBalance--;
            }
        }
    }

    /**
     * Resets the run flags, rejects unbalanced parentheses with code 1, then evaluates the whole
     * text. x is passed with a NaN imaginary part so a bare "x" is not replaced by a value; an
     * empty expression reaches parseRange(0, -1) and gets its syntax error.
     */
    public EvalResult parse() {
        running = true;
        cancelled = false;
        truncated = false;
        if (parenBalance != 0) {
            EvalResult result = new EvalResult(1);
            result.setMessage("\u62ec\u53f7\u4e0d\u5339\u914d");
            return result;
        }
        // Must run before parseRange, which dereferences nodes and funcIndex.
        prepare();
        return parseRange(0, expression.length() - 1, new Complex(0.0, Double.NaN));
    }

    /**
     * Builds the per-position caches (split memo and function-table slot), then lets the range
     * parser run.
     */
    public final void prepare() {
        initArrays();
        ready = true;
        initialized = true;
    }

    /**
     * Computes n! exactly as decimal digits and returns them parsed into a Complex from their
     * string. n is the truncated real part; a non-zero imaginary part gives code 3, n ≥ 100 code
     * 4, and a cleared running flag code 2. n of 0 or 1 leaves digits[0] = 1 and returns "1".
     */
    public final EvalResult factorial(Complex decimalValue) {
        double digitSlots = 0.0;
        int maxResultDigits;
        int currentSize;
        int[] digits;
        if (decimalValue.im != 0.0) return new EvalResult(3);
        else {
            int n = (int) decimalValue.re;
            if (n >= 100) return new EvalResult(4);

            // 1 + 2 + ... + n slots are more than n! needs
            for (int i = 1; i <= n; i++) {
                if (!running) return new EvalResult(2);
                digitSlots += (double) i;
            }
            // The +1 keeps one slot when n is 0. digits is little-endian: digits[0] is the units
            // digit.
            maxResultDigits = (int) digitSlots + 1;
            digits = new int[maxResultDigits];
            digits[0] = 1;
            currentSize = 0;

            // currentSize is recomputed each pass as the highest non-zero digit, because the
            // previous carry may have added digits. For 5!: after 4 the digits are [4, 2];
            // multiplying by 5 gives [20, 10], and carry turns that into [0, 2, 1], read back as
            // 120.
            for (int x = 2; x <= n; x++) {
                for (int j = maxResultDigits - 1; j >= 0; j--) {
                    if (digits[j] != 0) {
                        currentSize = j;
                        break;
                    }
                }

                // Digits may exceed 9 here until carry normalizes them.
                for (int j = 0; j <= currentSize; j++) {
                    if (!running) return new EvalResult(2);
                    digits[j] *= x;
                }
                carry(digits, currentSize);
            }

            for (int j = maxResultDigits - 1; j >= 0; j--) {
                if (digits[j] != 0) {
                    currentSize = j;
                    break;
                }
            }

            StringBuffer result = new StringBuffer();

            // Appends from the most significant digit down to digits[0].
            while (currentSize >= 0) {
                if (!running) return new EvalResult(2);
                result.append(digits[currentSize]);
                currentSize--;
            }

            return new EvalResult(new Complex(result.toString()));
        }
    }

    /**
     * Parse a sub-range [start, end] of the source string and return the
     * resulting value.
     *
     * @param start
     *            start index (inclusive) of the range to parse.
     * @param end
     *            end index (inclusive) of the range to parse.
     * @param x
     *            value substituted for the variable <i>x</i>.
     * @return the computed value. On parse failure, the returned value carries
     *         the error message.
     */
    public EvalResult parseRange(int start, int end, Complex x) {
        // prepare() has not run.
        if (!ready)
            return new EvalResult(2);
        // An empty range, such as an operand missing beside an operator.
        if (start > end) {
            EvalResult r = new EvalResult(1);
            r.setMessage("表达式语法错误");
            return r;
        }

        // A cached entry for [start, end] replays the recorded decision: types 0 and 10 return the
        // stored value, the others recurse at the stored pivot without rescanning. Type 14 has no
        // case, so such a range falls through to the checks below.
        Entry n = nodes[start].nodeAt(end);
        if (n != null) {
            switch (n.type) {
            case 0: /* number */
            case 10: /* constant */
                return new EvalResult(n.value);
            case 1: /* + */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                if (i.isError())
                    return i;
                EvalResult j = parseRange(n.pivot + 1, end, x);
                if (j.isError())
                    return j;
                return new EvalResult(Complex.add(i.value, j.value));
            }
            case 2: /* unary + */
                return parseRange(start + 1, end, x);
            case 3: /* - */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                if (i.isError())
                    return i;
                EvalResult j = parseRange(n.pivot + 1, end, x);
                if (j.isError())
                    return j;
                return new EvalResult(Complex.sub(i.value, j.value));
            }
            case 4: /* unary - */ {
                EvalResult i = parseRange(start + 1, end, x);
                if (i.isError())
                    return i;
                return new EvalResult(Complex.negate(i.value));
            }
            case 5: /* × */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                if (i.isError())
                    return i;
                EvalResult j = parseRange(n.pivot + 1, end, x);
                if (j.isError())
                    return j;
                return new EvalResult(Complex.multiply(i.value, j.value));
            }
            case 6: /* ÷ */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                if (i.isError())
                    return i;
                EvalResult j = parseRange(n.pivot + 1, end, x);
                if (j.isError())
                    return j;
                return new EvalResult(Complex.divide(i.value, j.value));
            }
            // The right factor begins at the pivot itself, since no operator character sits
            // between the factors.
            case 7: /* implicit × */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                if (i.isError())
                    return i;
                EvalResult j = parseRange(n.pivot, end, x);
                if (j.isError())
                    return j;
                return new EvalResult(Complex.multiply(i.value, j.value));
            }
            case 8: /* ^ */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                if (i.isError())
                    return i;
                EvalResult j = parseRange(n.pivot + 1, end, x);
                if (j.isError())
                    return j;
                return new EvalResult(Complex.pow(i.value, j.value));
            }
            case 9: /* sqrt */ {
                EvalResult i = parseRange(start + 1, end, x);
                if (i.isError())
                    return i;
                return new EvalResult(Complex.sqrt(i.value));
            }
            case 11: /* unary function call */
                return parseFunction(start, end, x);
            case 13: /* parenthesized [start + 1, end - 1] */
                return parseRange(start + 1, end - 1, x);
            }
        }

        // Reached on the first visit to a range, or for a type without a switch case.
        String literal = expression.substring(start, end + 1);
        // The variable x evaluates to the value passed in.
        if (literal.equals("x") && !Double.isNaN(x.im))
            return new EvalResult(x);
        // Not cached, so the current regValue is read on each evaluation.
        if (literal.equals("reg"))
             return new EvalResult(regValue);
        // Strip whitespace on both sides.
        if (expression.charAt(start) == ' ' || expression.charAt(start) == '\n' || expression.charAt(start) == '\r')
            return parseRange(start + 1, end, x);
        // Trimming recurses on a shorter range and records nothing for [start, end].
        if (expression.charAt(end) == ' ' || expression.charAt(end) == '\n' || expression.charAt(end) == '\r')
            return parseRange(start, end - 1, x);

        // A positive code, which EvalResult.isError reports as an error.
        final int ERROR = 1;

        // A lone "°" is π/180 and a lone "%" is 0.01, so once "30°" is split by implicit
        // multiplication at '°' it is 30 × π/180, and "50%" split the same way is 0.5.
        Complex val = null;
        // Check for builtin constants.
        if (literal.equals("e"))
            val = Complex.E;
        else if (literal.equals("π"))
            val = Complex.PI;
        else if (literal.equals("i"))
            val = Complex.I;
        else if (literal.equals("∞"))
            val = Complex.INFINITY;
        else if (literal.equals("°"))
            val = new Complex(Math.PI / 180);
        else if (literal.equals("%"))
            val = new Complex(0.01);
        else {
            // namedValues() is empty, so sym is null and other names go on to the numeric parse.
            String sym = (String) namedValues().get(literal);
            if (sym != null)
                val = new Complex(sym);
        }

        // Constants are cached as type 10 with their value, so later visits return it from the
        // switch.
        if (val != null) {
            nodes[start].setResult(end, 10, val);
            return new EvalResult(val);
        } else {
            // Any text with one of these letters skips Double.parseDouble, which would otherwise
            // take "Infinity", "NaN" or hexadecimal forms such as "0x1p3"; the exception drops
            // straight to the operator scans, as does one thrown by RadixFormat.parseValue inside
            // the inner catch.
            try {
                // Attempt a simple floating-point format parse, excluding a few specific
                // characters.
                if (literal.indexOf('e') >= 0 || literal.indexOf('I') >= 0 || literal.indexOf('N') >= 0
                        || literal.indexOf('X') >= 0 || literal.indexOf('P') >= 0 || literal.indexOf('x') >= 0
                        || literal.indexOf('p') >= 0)
                    throw new NumberFormatException();
                try {
                    // Trailing D or F type suffixes are also accepted by Double.parseDouble, so
                    // text containing them goes to RadixFormat.
                    if (literal.indexOf('D') >= 0 || literal.indexOf('F') >= 0)
                        throw new NumberFormatException();
                    // Double.parseDouble accepts a leading sign and surrounding whitespace, so
                    // text like "-3" or "1E-5" becomes a single literal with no split recorded.
                    double val2 = Double.parseDouble(literal);
                    nodes[start].setResult(end, 0, new Complex(val2));
                    return new EvalResult(new Complex(val2));
                } catch (NumberFormatException e) {
                    // A NumberFormatException thrown here is not caught by this inner catch and
                    // goes to the outer one below.
                    double val2 = RadixFormat.parseValue(literal);
                    nodes[start].setResult(end, 0, new Complex(val2));
                    return new EvalResult(new Complex(val2));
                }
            } catch (NumberFormatException e) {
                // Scan right-to-left for + or -, preferring the rightmost (lowest precedence).
                for (int i = end; i > start; i--) {
                    // A range reaching this scan splits at its rightmost top-level sign, which
                    // makes subtraction left-associative: "8-3-2" becomes (8-3)-2 = 3. i stops
                    // above start, so a sign at start is handled below as unary.
                    char c = expression.charAt(i);
                    // Characters at a different depth value than start lie inside a nested
                    // group.
                    if (depth[i] != depth[start])
                        // Ignore parenthesized expressions.
                        continue;
                    // isBinarySign rejects a sign that follows another operator or an 'E', so
                    // "2*-3" and "1E-5" are not split here.
                    if (isBinarySign(i)) {
                        if (c == '+') {
                            nodes[start].setSplit(end, 1, i);
                            EvalResult left = parseRange(start, i - 1, x);
                            if (left.isError())
                                return left;
                            EvalResult right = parseRange(i + 1, end, x);
                            if (right.isError())
                                return right;
                            return new EvalResult(Complex.add(left.value, right.value));
                        } else if (c == '-') {
                            nodes[start].setSplit(end, 3, i);
                            EvalResult left = parseRange(start, i - 1, x);
                            if (left.isError())
                                return left;
                            EvalResult right = parseRange(i + 1, end, x);
                            if (right.isError())
                                return right;
                            return new EvalResult(Complex.sub(left.value, right.value));
                        }
                    }
                }
                // Only reached when no top-level binary sign exists, so a leading sign applies to
                // everything after it, including products and powers: "-a*b" becomes -(a*b).
                if (expression.charAt(start) == '+') {
                    nodes[start].setSplit(end, 2, -1);
                    return parseRange(start + 1, end, x);
                } else if (expression.charAt(start) == '-') {
                    nodes[start].setSplit(end, 4, -1);
                    EvalResult right = parseRange(start + 1, end, x);
                    if (right.isError())
                        return right;
                    return new EvalResult(Complex.negate(right.value));
                }
                // Scan right-to-left for * or /.
                for (int i = end; i > start; i--) {
                    if (depth[i] != depth[start])
                        // Ignore parenthesized expressions.
                        continue;
                    char c = expression.charAt(i);
                    // Taking the rightmost operator makes division left-associative: "8/4/2" is
                    // (8/4)/2 = 1. '•' counts as multiplication, and at each position the explicit
                    // operators are tested before implicit multiplication.
                    if (c == '*' || c == '•') {
                        nodes[start].setSplit(end, 5, i);
                        EvalResult left = parseRange(start, i - 1, x);
                        if (left.isError())
                            return left;
                        EvalResult right = parseRange(i + 1, end, x);
                        if (right.isError())
                            return right;
                        return new EvalResult(Complex.multiply(left.value, right.value));
                    } else if (c == '/') {
                        nodes[start].setSplit(end, 6, i);
                        EvalResult left = parseRange(start, i - 1, x);
                        if (left.isError())
                            return left;
                        EvalResult right = parseRange(i + 1, end, x);
                        if (right.isError())
                            return right;
                        return new EvalResult(Complex.divide(left.value, right.value));
                    } else if (c == '!') {
                        // A '!' is accepted only as the last character of the range, once no
                        // other operator splits it (below), so 2*5! is 2*(5!) and 5!^2 is (5!)^2.
                        continue;
                    }
                    // Implicit multiplication splits with the right part starting at i, so a split
                    // at 'π' in "2π" gives 2 × π and one at '(' in "3(4+1)" gives 3 × (4+1).
                    if (needsImplicitMultiply(i)) {
                        nodes[start].setSplit(end, 7, i);
                        EvalResult left = parseRange(start, i - 1, x);
                        if (left.isError())
                            return left;
                        EvalResult right = parseRange(i, end, x);
                        if (right.isError())
                            return right;
                        return new EvalResult(Complex.multiply(left.value, right.value));
                    }
                }
                // Scan left-to-right for ^  (Unary plus and minus were already handled above.)
                for (int i = start; i <= end; i++) {
                    if (depth[i] != depth[start])
                        // Ignore parenthesized expressions.
                        continue;
                    char c = expression.charAt(i);
                    // Taking the leftmost '^' makes powers right-associative: "2^3^2" is 2^(3^2) =
                    // 512. Because the sign and × ÷ scans ran first, "2*3^2" is 2 × 9.
                    if (c == '^') {
                        nodes[start].setSplit(end, 8, i);
                        EvalResult left = parseRange(start, i - 1, x);
                        if (left.isError())
                            return left;
                        EvalResult right = parseRange(i + 1, end, x);
                        if (right.isError())
                            return right;
                        return new EvalResult(Complex.pow(left.value, right.value));
                    }
                }
                // We've reached parentheses. If SQRT.
                if (expression.charAt(start) == '√') {
                    // √ covers the rest of the range only when no operator split it first, so
                    // "√4^2" is (√4)^2 through the '^' split.
                    nodes[start].setSplit(end, 9, -1);
                    EvalResult right = parseRange(start + 1, end, x);
                    if (right.isError())
                        return right;
                    return new EvalResult(Complex.sqrt(right.value));
                }
                // The value before '!' must have a non-negative integer real part; factorial then
                // rejects a non-zero imaginary part with code 3.
                if (expression.charAt(end) == '!') {
                    nodes[start].setSplit(end, 14, end);
                    EvalResult left = parseRange(start, end - 1, x);
                    if (left.isError())
                        return left;
                    Complex v = left.value;
                    if (v.re % 1 != 0 || v.re < 0) {
                        EvalResult r = new EvalResult(ERROR);
                        r.setMessage("阶乘只能作用于自然数");
                        return r; // Error
                    }
                    return factorial(v);
                }
                // Reached only when no top-level operator split the range, so "(1)+(2)" never
                // lands here.
                if (expression.charAt(end) == ')' && expression.charAt(start) == '(') {
                    nodes[start].setSplit(end, 13, -1);
                    return parseRange(start + 1, end - 1, x);
                }
                // Text ending in ')' but not starting with '(' is taken as name(arguments), such
                // as "sin(x)".
                if (expression.charAt(end) == ')') {
                    // Parse the range for function call
                    nodes[start].setSplit(end, 11, -1);
                    return parseFunction(start, end, x);
                }
                // Nothing matched: the literal goes into the message with code 1.
                EvalResult r = new EvalResult(ERROR);
                r.setMessage("无法计算 “" + literal + "”");
                return r; // Error syntax
            }
        }
    }

    // Names with a constant value beside e, π, i, ∞, ° and %; the calculator defines none.
    public static Map<String, String> namedValues() {
        return Collections.emptyMap();
    }

    /**
     * Evaluates the call name(arguments) spanning [start, end]. The name is matched once per start
     * position against FunctionTable.FUNCTIONS by the prefix name + "(", the first match in table
     * order wins, and the slot is cached in funcIndex. Arguments past the function's declared
     * count are evaluated, then the switch runs on table code plus actual argument count.
     */
    public final EvalResult parseFunction(int start, int end, Complex context) {
        String funcName = expression.substring(start, end + 1);
        if (funcIndex[start] < 0) {
            for (int i = 0; i < FunctionTable.FUNCTIONS.length; i++) {
                if (funcName.startsWith(FunctionTable.FUNCTIONS[i].name + "(")) {
                    funcIndex[start] = i;
                    break;
                }
            }
        }

        // 未知函数
        int code = funcIndex[start];
        // No table name matched the text before its '('.
        if (code < 0) {
            EvalResult result = new EvalResult(1);
            result.setMessage("没有函数 “" + funcName.substring(0, funcName.length()) + "”");
            return result;
        }

        // 函数代码
        code = FunctionTable.FUNCTIONS[code].code;

        // 指针定位到左括号
        int p = start + FunctionTable.FUNCTIONS[funcIndex[start]].name.length();

        // 前面这几个实参不在此求值，交给函数自己按原文处理
        int declaredParamCount = FunctionTable.FUNCTIONS[funcIndex[start]].paramCount;

        // 0 代表是空白参数
        int actualArgCount = expression.charAt(p + 1) == ')' ? 0 : argCount[p] + 1;

        // At most nine arguments are accepted; arguments has ten slots.
        if (actualArgCount > 9) {
            EvalResult result = new EvalResult(1);
            result.setMessage("函数 “" + FunctionTable.FUNCTIONS[funcIndex[start]].name + "” 参数错误");
            return result;
        }

        // Slots below declaredParamCount stay null: those leading arguments are handled as source
        // text, and their cases pass p + 1 to closePos[p] - 1, the first argument's range, as the
        // expression to work on.
        Complex[] arguments = new Complex[10];
        int argIndex = 0;
        if (actualArgCount > 0) {
            // This walks from the left parenthesis through each comma by way of closePos, and stops
            // where closePos is negative. Each step evaluates the text strictly between two
            // separators.
            for (int i = p; closePos[i] >= 0; i = closePos[i]) {
                // 只求值约定个数之后的实参表达式
                if (argIndex >= declaredParamCount) {
                    // An argument error keeps its code but gets this function's message instead.
                    EvalResult r = parseRange(i + 1, closePos[i] - 1, context);
                    if (r.isError()) {
                        r.setMessage("函数 “" + FunctionTable.FUNCTIONS[funcIndex[start]].name + "” 参数无效");
                        return r;
                    }
                    else {
                        arguments[argIndex] = r.value;
                    }
                }
                argIndex++;
            }
        }

        // Each case label is the table code plus the argument count, so one function lands in
        // different cases by arity: with code 210, one argument gives 211 (round to integers) and
        // two give 212 (round to a number of decimals). A combination with no case falls to the
        // default error.
        switch (code + actualArgCount) {
            case 11:
                return new EvalResult(Complex.exp(arguments[0]));
            case 21:
                return new EvalResult(Complex.log(arguments[0]));
            case 31:
                return new EvalResult(new Complex(arguments[0].re));
            case 41:
                return new EvalResult(new Complex(arguments[0].im));
            case 51:
                return new EvalResult(Complex.sqrt(arguments[0]));
            case 61:
                return new EvalResult(arguments[0].abs());
            case 71:
                return new EvalResult(new Complex(arguments[0].normSquared()));
            case 81:
                return new EvalResult(arguments[0].argValue());
            case 91:
                return new EvalResult(Complex.sin(arguments[0]));
            case 101:
                return new EvalResult(Complex.cos(arguments[0]));
            case 111:
                // Only an exact real part of 90 is refused, and only in degree mode
                // (AngleConfig.angleMode 1). Every other value goes to Complex.tan.
                if (AngleConfig.angleMode == 1) {
                    if (arguments[0].re == 90) {
                        EvalResult result = new EvalResult(1);
                        result.setMessage("表达式错误");
                        return result;
                    }
                    else {
                        return new EvalResult(Complex.tan(arguments[0]));
                    }
                }
                else {
                    return new EvalResult(Complex.tan(arguments[0]));
                }
            case 121:
                return new EvalResult(Complex.asin(arguments[0]));
            case 131:
                return new EvalResult(Complex.acos(arguments[0]));
            case 141:
                return new EvalResult(Complex.atan(arguments[0]));
            case 151:
                return new EvalResult(Complex.gamma(arguments[0]));
            case 161:
                return new EvalResult(new Complex(Math.floor(arguments[0].re), Math.floor(arguments[0].im)));
            case 171:
                return new EvalResult(new Complex(Math.ceil(arguments[0].re), Math.ceil(arguments[0].im)));
            case 180:
                // With no argument this returns whatever the one-argument form last stored in
                // regValue.
                return new EvalResult(regValue);
            case 181:
                regValue = arguments[0];
                return new EvalResult(arguments[0]);
            case 191:
                return new EvalResult(new Complex(arguments[0].re, -arguments[0].im));
            case 200:
                // Both parts are drawn independently from [0, 1).
                return new EvalResult(new Complex(Math.random(), Math.random()));
            case 201:
                return new EvalResult(new Complex(arguments[0].re * Math.random(), arguments[0].im * Math.random()));
            case 211:
                return new EvalResult(new Complex(Math.round(arguments[0].re), Math.round(arguments[0].im)));
            case 212:
                // Decimals are rounded and must lie in 0..15. For round(3.14159, 2): pow10 = 100,
                // 314.159 rounds to 314, and 314 / 100 = 3.14.
                double decimals = Math.round(arguments[1].re);
                if (decimals < 0) {
                    EvalResult result = new EvalResult(1);
                    result.setMessage("设置的精度过低");
                    return result;
                }
                else if (decimals > 15) {
                    EvalResult result = new EvalResult(1);
                    result.setMessage("设置的精度过高");
                    return result;
                }

                double pow10 = Math.pow(10, decimals);
                return new EvalResult(new Complex(
                            Math.round(arguments[0].re * pow10) / pow10,
                            Math.round(arguments[0].im * pow10) / pow10
                        ));
            case 222:
                // The first argument is the expression text and the second the point; derivativeAt
                // evaluates that text with x set to nearby points.
                return derivativeAt(
                        p + 1,
                        closePos[p] - 1,
                        arguments[1]
                );
            case 223:
                return directionalDerivative(
                        p + 1,
                        closePos[p] - 1,
                        arguments[1],
                        arguments[2]
                );
            case 232:
                return limit(
                        p + 1,
                        closePos[p] - 1,
                        arguments[1]
                );
            case 233:
                return limitAlongDirection(
                        p + 1,
                        closePos[p] - 1,
                        arguments[1],
                        arguments[2]
                );
            case 242:
                // Substitution: evaluates the first argument with x bound to the second argument's
                // value.
                return parseRange(
                        p + 1,
                        closePos[p] - 1,
                        arguments[1]
                );
            case 251:
                // With no start value given, each part of the start is drawn from [-1, 1).
                return solve(
                        p + 1,
                        closePos[p] - 1,
                        new Complex(Math.random() * 2 + -1, Math.random() * 2 + -1)
                );
            case 252:
                return solve(
                        p + 1,
                        closePos[p] - 1,
                        arguments[1]
                );
            case 263:
                return integrate(
                        p + 1,
                        closePos[p] - 1,
                        arguments[1],
                        arguments[2]
                );
            case 273:
                return sum(
                        p + 1,
                        closePos[p] - 1,
                        arguments[1],
                        arguments[2]
                );
            case 282:
                return new EvalResult(perm(arguments[0], arguments[1]));
            case 292:
                return new EvalResult(comb(arguments[0], arguments[1]));
            case 300:
                // setBase(10) resets digits to floor(35 × ln 2 / ln 10) = 10 and maxDigits to 15;
                // the result has code 0 and only a message.
                EvalResult.setBase(10);
                EvalResult result = new EvalResult(0);
                result.setMessage("精度设置为 " + EvalResult.digits + " 位小数");
                return result;
            case 301:
                if (arguments[0].im != 0) {
                    return new EvalResult(3);
                }

                // The digit count is rounded and must lie in 0..maxDigits; out-of-range requests
                // return code 1 with value 1.
                int digit = (int) Math.round(arguments[0].re);

                if (digit < 0) {
                    EvalResult result2 = new EvalResult(1);
                    result2.setValue(new Complex(1));
                    result2.setMessage("精度过低");
                    return result2;
                }

                if (digit > EvalResult.maxDigits) {
                    EvalResult result2 = new EvalResult(1);
                    result2.setValue(new Complex(1));
                    result2.setMessage("设置的精度过高，最大精度是 " + EvalResult.maxDigits + " 位小数");
                    return result2;
                }
                EvalResult.digits = digit;
                result = new EvalResult(0);
                result.setMessage("精度设置为 " + digit + " 位小数");
                return result;
            case 310:
                EvalResult.setBase(10);
                result = new EvalResult(0);
                result.setMessage("输出进制被设置为 10 进制，精度为 " + EvalResult.digits + " 位小数");
                return result;
            case 311:
                if (arguments[0].im != 0) {
                    return new EvalResult(3);
                }
                int radix = (int) Math.round(arguments[0].re);

                // Only bases 2 to 10, 12 and 16 are accepted. For base 16, setBase gives digits =
                // floor(35 / 4) = 8 and maxDigits = floor(52 / 4) = 13.
                if ((radix >= 2 && radix <= 10) || radix == 12 || radix == 16) {
                    EvalResult.setBase(radix);
                    result = new EvalResult(0);
                    result.setMessage("输出进制被设置为 " + radix + " 进制，精度为 " + EvalResult.digits + " 位小数");
                    return result;
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setValue(new Complex(1));
                    result2.setMessage("函数的参数无效");
                    return result2;
                }
            case 321:
                return new EvalResult(Complex.cbrt(arguments[0]));
            case 331:
                return new EvalResult(Complex.log10(arguments[0]));
            case 342:
                return new EvalResult(Complex.max(arguments[0], arguments[1]));
            case 352:
                return new EvalResult(Complex.min(arguments[0], arguments[1]));
            case 361:
                if (arguments[0].re % 1 == 0 && !(arguments[0].re < 0)) {
                    return factorial(arguments[0]);
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setMessage("阶乘函数的参数必须是自然数");
                    return result2;
                }
            case 371:
                if (arguments[0].re % 1 == 0 && !(arguments[0].re <= 0)) {
                    return nthPrime(arguments[0]);
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setMessage("寻找质数的参数必须是正整数");
                    return result2;
                }
            case 381:
                if (arguments[0].re % 1 == 0 && !(arguments[0].re <= 0)) {
                    return new EvalResult(checkPrime(arguments[0]));
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setMessage("参数必须是正整数");
                    return result2;
                }
            case 392:
                if (arguments[0].re % 1 == 0 && arguments[1].re % 1 == 0
                        && !(arguments[0].re <= 0) && !(arguments[1].re <= 0)) {
                    return gcd(arguments[0], arguments[1]);
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setMessage("参数必须是正整数");
                    return result2;
                }
            case 402:
                if (arguments[0].re % 1 == 0 && arguments[1].re % 1 == 0
                        && !(arguments[0].re <= 0) && !(arguments[1].re <= 0)) {
                    return lcm(arguments[0], arguments[1]);
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setMessage("参数必须是正整数");
                    return result2;
                }
            case 412:
                return new EvalResult(Complex.logBase(arguments[0], arguments[1]));
            case 421:
                if (arguments[0].im != 0) {
                    return new EvalResult(3);
                }
                return new EvalResult(new Complex(Math.signum(arguments[0].re)));
            case 430:
                return new EvalResult(new Complex(Math.round(Math.random())));
            case 431:
                if (arguments[0].im != 0) {
                    return new EvalResult(3);
                }
                // Rounding random × n gives an integer from 0 to n for positive n.
                return new EvalResult(new Complex(Math.round(Math.random() * arguments[0].re)));
            case 432:
                if (arguments[0].im != 0 || arguments[1].im != 0) {
                    return new EvalResult(3);
                }
                // Rounds a point drawn between a and b, so both ends can appear.
                return new EvalResult(new Complex(Math.round(arguments[0].re + Math.random() * (arguments[1].re - arguments[0].re))));
            case 442:
                if (arguments[0].im != 0 || arguments[1].im != 0) {
                    return new EvalResult(3);
                }
                // Java's % keeps the sign of the dividend: -7 mod 3 gives -1.
                return new EvalResult(new Complex(arguments[0].re % arguments[1].re));
            case 452:
                // The b-th root as a^(1/b).
                return new EvalResult(Complex.pow(arguments[0], Complex.divide(new Complex(1), arguments[1])));
            case 461:
                // cot has its pole at 0 (where 1/tan gives ∞); at 90 it is 0.
                if (AngleConfig.angleMode == 1) {
                    if (arguments[0].re == 0) {
                        EvalResult result2 = new EvalResult(1);
                        result2.setMessage("表达式错误");
                        return result2;
                    }
                    return new EvalResult(Complex.cot(arguments[0]));
                }
                return new EvalResult(Complex.cot(arguments[0]));
            case 471:
                return new EvalResult(Complex.acot(arguments[0]));
            // A known function called with an argument count it has no case for.
            default:
                result = new EvalResult(1);
                result.setMessage("函数 “" + FunctionTable.FUNCTIONS[funcIndex[start]].name + "” 参数错误");
                return result;
        }
    }

    // Retries the root search with a shrinking relaxation factor and a growing iteration limit
    public EvalResult solve(int i1, int i2, Complex x0) {
        // omega takes 1, 0.7, 0.49 and so on while above 0.05, up to nine passes, and the
        // iteration limit grows as 1500 / √omega: 1500 at omega 1, about 2143 at 0.49. When the
        // inner solve gives up without an error it returns code 0 with a NaN value rather than a
        // root.
        for(double omega = 1; omega > 0.05; omega*=0.7) {
            if(!running) return new EvalResult(2);
            EvalResult result = solve(i1, i2, x0, new Complex(omega), (int) Math.round(1500 / Math.sqrt(omega)));
            // An error from the inner solve, such as its code 1 for a NaN step on the first pass,
            // ends the search at once.
            if(result.isError()) return result;
            else if(result.value.isValid() && !result.value.isInfinite())
                return result;
            else if(result.getCode() == -1) break;
            else if(omega == 1) result.setWarning("尝试 Under-Relaxation 方法");
        }
        // No pass returned a usable root.
        EvalResult result = new EvalResult(1);
        result.setMessage("寻找函数零点 " + expression.substring(i1, i2 + 1) + " 失败");
        return result;
    }

    // Runs with step eps and 2 * eps, then combines both as (4 * r1 - r2) / 3
    public EvalResult richardsonDerivative(int start, int end, Complex point, Complex step) {
        // If the central difference has error c·h², then r1 = D + c·h² and r2 = D + 4c·h², and
        // (4·r1 - r2) / 3 = D cancels that term. An invalid first estimate gives code -1, which
        // isError does not count as an error.
        EvalResult result = centralDifference(start, end, point, step);
        if(result.isError()) return result;
        else if(!result.value.isValid()) return new EvalResult(-1);
        EvalResult result2 = centralDifference(start, end, point, new Complex(step.re * 2, step.im * 2));
        if(result2.isError()) return result2;
        return new EvalResult(Complex.divide(new Complex(result.value.re * 4 - result2.value.re, result.value.im * 4 - result2.value.im), new Complex(3)));
    }

    // Tells whether an implicit multiplication sits between the characters at pos - 1 and pos
    public final boolean needsImplicitMultiply(int pos) {
        if(pos == 0) return false;
        char ch = expression.charAt(pos), lastCh = expression.charAt(pos - 1);
        boolean lastRightBracket = (lastCh == ')' || lastCh == '∞' || lastCh == 'π' || lastCh == '°' || lastCh == '!' || lastCh == '%');
        boolean lastNumber = (lastCh >= '0' && lastCh <= '9') || lastCh == '.';
        boolean lastBaseMarker = RadixFormat.isBaseMarker(lastCh);
        boolean lastFunc = (lastCh >= 'a' && lastCh <= 'z');
        boolean currentNumber = (ch >= '0' && ch <= '9') || ch == '.';
        if((ch >= 'a' && ch <= 'z' || ch == '(') && ((lastNumber || lastRightBracket) || lastBaseMarker)) return true;
        if(currentNumber && (lastRightBracket || lastFunc)) return true;
        if((ch == '∞' || ch == 'π' || ch == '°' || ch == '%' || ch == 'Γ' || ch == '√' || ch == '!') && ((lastNumber || lastRightBracket) || (lastBaseMarker || lastFunc))) return true;
        return false;
    }

    // Greatest common divisor of two real values by repeated remainder (Euclid)
    public final EvalResult gcd(Complex a, Complex b) {
        if(a.im != 0 || b.im != 0) return new EvalResult(3);
        double x = a.re, y = b.re;
        // For example, 12 and 8 become 8 and 4, then 4 and 0, giving 4. Zero and negative values
        // end too: 0 and 6 give 6, -4 and 6 give 2.
        while(y != 0) {
            // This is checked every pass, so clearing running ends a long loop.
            if (!running)
                return new EvalResult(2);
            double r = x % y;
            x = y;
            y = r;
        }
        // abs makes the result non-negative whatever the signs of the inputs.
        return new EvalResult(new Complex(Math.abs(x)));
    }

    // combInPlace changes the real parts of what it gets, and an argument may be a cached literal or a
    // shared constant such as Complex.PI, so it gets copies.
    public Complex comb(Complex left, Complex right) {
        return combInPlace(new Complex(left.re, left.im), new Complex(right.re, right.im));
    }

    // Binary and unary operator symbols, including bullet multiplication and square root.
    public final boolean isOperator(char c) {
        return "+-*\u2022/^\u221a".indexOf(c) != -1;
    }

    /**
     * Ratio left! / (left - right)!, computed by factorialRatio: for 5 and 2 it multiplies 5 then
     * 4 and returns 20.
     */
    public Complex perm(Complex left, Complex right) {
        // left is passed twice: into Complex.sub and again, as a copy, as factorialRatio's first
        // argument, since factorialRatio changes its real part and left may be cached or shared.
        return factorialRatio(new Complex(left.re, left.im), Complex.sub(left, right));
    }

    // Recursive adaptive evaluation over an interval: splits at the midpoint until the
    // estimate converges or the depth limit is reached. An infinite upper bound is
    // replaced by a finite point derived from the lower bound.
    public EvalResult integrateAdaptive(int start, int end, Complex interval1, Complex interval2, Complex interval3, double precision, int depth) {
        // Refuses to run before prepare().
        if (!initialized)
            return new EvalResult(2);
        // A real infinite lower bound returns code 1 with value 0; integrate moves such a bound to
        // the upper side before calling here.
        if (Double.isInfinite(interval1.re)) {
            EvalResult result = new EvalResult(1);
            result.setValue(new Complex(0.0));
            return result;
        }
        Complex mid_diff;
        // With an infinite upper bound the split point gets a finite real part grown from |lo.re|:
        // exp(2·|lo.re|) while that doubled value is below 1, else |lo.re| times a fixed factor;
        // lo = 0 gives 1, lo = 3 about 22.17. Its sign follows the infinity and the imaginary part
        // is kept. Past 1e5 this call returns code -1 with value 0.
        if (Double.isInfinite(interval2.re)) {
            double real = Math.abs(interval1.re);
            if (real <= 1e5) {
                double doubled = real * 2;
                real = doubled < 1 ? Math.exp(doubled) : real * 7.3890560989306495;
                double imag = interval1.im;
                if (interval2.re > 0)
                    mid_diff = new Complex(real, imag);
                else
                    mid_diff = new Complex(-real, imag);
            } else {
                EvalResult result = new EvalResult(-1);
                result.setValue(new Complex(0.0));
                return result;
            }
        } else {
            mid_diff = new Complex(
                    (interval1.re + interval2.re) / 2,
                    (interval1.im + interval2.im) / 2
            );
        }
        // Each half gets its own 15-point estimate, and their sum is compared with interval3, the
        // previous estimate for the whole interval.
        Complex current_diff1 = gaussLegendre(start, end, interval1, mid_diff);
        Complex current_diff2 = gaussLegendre(start, end, mid_diff, interval2);
        // The two halves are added; a NaN half (such as one reaching an infinite bound) is left out.
        Complex current_diff = new Complex(0.0);
        if (!current_diff1.isNaN())
            current_diff = Complex.add(current_diff, current_diff1);
        if (!current_diff2.isNaN())
            current_diff = Complex.add(current_diff, current_diff2);

        Complex diff = Complex.sub(interval3, current_diff);
        // Accepts when the two-half sum is within 200 × precision of that estimate.
        if (diff.isFiniteValue() && diff.abs().re < 200 * precision)
            return new EvalResult(current_diff);

        // Otherwise each half recurses with its own estimate and a quarter of the precision, down
        // to depth 20, and the two values are added.
        if (depth < 20) {
            EvalResult result1 = integrateAdaptive(start, end, interval1, mid_diff, current_diff1, precision / 4, depth + 1);
            EvalResult result2 = integrateAdaptive(start, end, mid_diff, interval2, current_diff2, precision / 4, depth + 1);
            return new EvalResult(Complex.add(result1.value, result2.value));
        }
        else {
            // At the depth limit the current sum is kept, with a one-time warning per parser when
            // it still misses by over 1000 × precision.
            EvalResult result = new EvalResult(current_diff);
            if (!failed && diff.abs().re > 1000 * precision) {
                failed = true;
                result.setMessage("某些情况下函数失效");
            }
            return result;
        }
    }

    /**
     * Tells whether the '+' or '-' at i is a binary operator. It is not at position 0, after
     * another operator, or after 'E', which keeps the signs in "1E-5" and "2*-3" unary.
     */
    public final boolean isBinarySign(int i) {
        if (i == 0)
            return false;

        char ch = expression.charAt(i);
        if (ch != '+' && ch != '-')
            return false;

        char ch_before = expression.charAt(i - 1);
        if (isOperator(ch_before) || ch_before == 'E')
            return false;

        // After a base marker, i is reused to walk the digits that follow the sign. Running to the
        // end of the text answers false, no digits at all answers true, and otherwise the first
        // non-digit decides: true for a base marker, 'A' to 'F' or '.'.
        if (RadixFormat.isBaseMarker(ch_before)) {
            int base = i + 1;
            for (i = base; i < expression.length(); i++) {
                ch_before = expression.charAt(i);
                if (ch_before < '0' || ch_before > '9')
                    break;
            }

            if (i == expression.length())
                return false;

            if (i == base)
                return true;

            return RadixFormat.isBaseMarker(ch_before) || (ch_before >= 'A' && ch_before <= 'F') || ch_before == '.';
        }
        return true;
    }

    // 在 z 附近 8 个偏移点上求值并取平均；各点结果偏差过大时只提示一次
    public EvalResult derivativeAt(int start, int end, Complex z) {
        Complex[] points = new Complex[8];
        Complex sum = new Complex(0.0);
        EvalResult result;
        for (int i = 0; i < 8; i ++) {
            // The eight directions are evenly spaced angles; directionalDerivative rescales each
            // to length EPSILON, so the 1e-05 here only fixes the direction.
            double angle = i * 0.39269908169872414;
            result = directionalDerivative(start, end, z, new Complex(
                    Math.cos(angle) * 1e-05,
                    Math.sin(angle) * 1e-05));
            // The first failing direction's error is returned as is.
            if (result.isError()) {
                return result;
            }
            points[i] = result.value;
            sum = Complex.add(sum, points[i]);
        }
        sum.re /= 8.0;
        sum.im /= 8.0;
        double err = 0.0;
        for (int i = 0; i < 8; i ++) {
            // Each point's relative distance from the mean, |point / mean - 1|, so points that all
            // agree give an err near 0.
            Complex q = Complex.sub(Complex.divide(points[i], sum), new Complex(1.0));
            err += q.abs().re;
        }
        result = new EvalResult(sum);
        // err adds the relative distances of the eight estimates from their mean; above 1e-05 the
        // first call per parser gets a warning, and the mean is still returned.
        if (!warned && err > 1e-05) {
            warned = true;
            result.setMessage("某些情况下函数失效");
        }
        return result;
    }

    /**
     * Trial division by every integer from 2 up to √n: 9 is rejected at 3, while 7 passes 2 and
     * stops since 3 > √7. 1 is not prime; the calling case passes only positive integers.
     */
    public final Complex checkPrime(Complex expr) {
        if (expr.im != 0) {
            Complex ret = new Complex();
            ret.setErrorCode(3);
            return ret;
        }
        if (expr.re == 1)
            return new Complex(false);
        for (int i = 2; i <= Math.sqrt(expr.re); i ++)
            if (expr.re % i == 0) return new Complex(false);
        return new Complex(true);
    }

    // Steps from the start point along the normalized direction with a shrinking step size and
    // returns the point where successive results came closest to each other.
    public EvalResult limitAlongDirection(int start, int end, Complex point,Complex direction) {
        if(direction.re == 0 && direction.im == 0 || !direction.isValid()) {
            EvalResult r = new EvalResult(1);
            r.setMessage("无效的方向值");
            return r;
        }
        // scale starts at 0.1 and shrinks by 0.9 down to 1e-10, at most about 197 samples. log
        // keeps the smallest gap between consecutive extrapolated values and index the later
        // sample of that pair; more than 20 steps without a smaller gap end the walk.
        List<Complex> l = new ArrayList<>();
        double log = 1e200;
        int index = -1;
        double magnitudeGradient = direction.abs().re;
        double scale = 1e-1;

        int cin = 0;
        int maxEulers = 0;
        while (scale >= 1e-10) {
            // Each step extrapolates from samples taken at the current scale along the unit
            // direction.
            EvalResult r = extrapolate(start, end, point, new Complex(direction.re/magnitudeGradient * scale, direction.im/magnitudeGradient * scale));
            if(r.isError()) {
                EvalResult r2 = new EvalResult(1);
                r2.setMessage("未找到极限");
                return r2;
            }
            Complex item = r.value;
            if (cin > 0) {
                Complex v2 = Complex.sub(item, l.get(cin - 1));

                double newLog = v2.abs().re;
                if (newLog < log) {
                    log = newLog;
                    index = cin;
                    maxEulers = 0;
                } else {
                    maxEulers++;
                }
                if (maxEulers > 20) {
                    break;
                }
            }
            l.add(item);
            scale *= 0.9;
            cin++;
        }

        // index stays -1 when no gap was ever below 1e200, for instance when every gap is NaN.
        if (index < 1) {
            EvalResult r = new EvalResult(1);
            r.setMessage("函数在给定点上可能没有收敛");
            return r;
        }

       // The earlier of the two samples with the smallest gap is the answer, accepted only when
       // that gap is at most 1e-5.
       Complex closest = l.get(index - 1);
        if (log > 1e-5) {
            EvalResult r = new EvalResult(1);
            r.setMessage("函数在给定点上可能没有收敛");
            return r;
        }
        return new EvalResult(closest);
    }

    // 迭代求解：先走一步 Newton，再用前两步的割线外推，
    // 若连续 20 次没有更接近则返回目前最好的点
    public EvalResult solve(int beginPos, int endPos, Complex start, Complex factor, int maxIterations) {
        // Takes a Newton step f / f′ from start; a NaN step means the start point cannot be used.
        EvalResult result = parseRange(beginPos, endPos, start);
        if (result.isError()) {
            return result;
        }
        Complex prevStep = Complex.divide(result.value,
                derivativeAt(beginPos, endPos, start).value);
        if (prevStep.isNaN()) {
            EvalResult error = new EvalResult(1);
            error.setMessage("无效的初始值");
            return error;
        }
        Complex previous = start;
        // A step and residual both below 1e-20 mean start was already a root.
        Complex current = Complex.sub(start, prevStep);
        Complex residual = parseRange(beginPos, endPos, current).value;
        if (prevStep.abs().re < 1e-20 && residual.abs().re < 1e-20) {
            return new EvalResult(current);
        }
        // The second step divides by a derivative taken along the first step's direction and
        // length.
        Complex step = Complex.divide(residual,
                richardsonDerivative(beginPos, endPos, current, prevStep).value);
        if (step.isNaN()) {
            EvalResult error = new EvalResult(1);
            error.setMessage("无效的初始值");
            return error;
        }
        EvalResult outcome = new EvalResult(0);
        List<Complex> history = new ArrayList<>();
        double bestDistance = 1E200;
        int bestIndex = -1;
        int iteration = 0;
        int stall = 0;
        while (iteration <= maxIterations) {
            if (!running) {
                return new EvalResult(2);
            }
            // Secant extrapolation on the Newton steps: the line through (previous, prevStep) and
            // (current, step) reaches step 0 at this point, which is then multiplied as a whole by
            // factor, unchanged when factor is 1.
            Complex next = Complex.multiply(Complex.sub(current,
                    Complex.divide(Complex.multiply(Complex.sub(current, previous), step),
                            Complex.sub(step, prevStep))), factor);
            double distance = Complex.sub(current, next).abs().re;
            history.add(next);
            // From the second iteration on, the best point is the one reached by the smallest
            // move; more than 20 moves without improvement, or a non-finite point, end the loop.
            if (iteration > 0) {
                if (distance < bestDistance) {
                    bestIndex = iteration;
                    bestDistance = distance;
                    stall = 0;
                } else {
                    stall++;
                }
                if (!next.isFiniteValue() || stall > 20) {
                    // bestIndex stays -1 when no distance was finite; best is then NaN, and
                    // bestDistance still 1E200 fails the check below.
                    Complex best = bestIndex < 0 ? new Complex() : history.get(bestIndex);
                    // The residual checked is best's own, and a NaN residual fails.
                    if (!(bestDistance > 1e-20) && parseRange(beginPos, endPos, best).value.abs().re <= 1e-18) {
                        return new EvalResult(best);
                    }
                    // Otherwise returns code 0 with a NaN value and a warning.
                    outcome.setWarning("某些情况下函数失效");
                    return outcome;
                }
            }
            residual = parseRange(beginPos, endPos, next).value;
            Complex nextStep = Complex.divide(residual,
                    derivativeAt(beginPos, endPos, next).value);
            // A usable step shifts the window of the last two points and steps forward by one.
            if (!nextStep.isNaN()) {
                iteration++;
                prevStep = step;
                step = nextStep;
                previous = current;
                current = next;
                continue;
            }
            // A NaN step ends the loop: code 1 only on the first relaxation pass (factor 1), so
            // the outer solve stops and reports it; other passes break with the code 0 NaN outcome
            // instead.
            if (factor.re == 1.0) {
                outcome = new EvalResult(1);
                outcome.setMessage("无效的迭代器，某些情况下函数失效");
            }
            break;
        }
        // Also reached when maxIterations runs out, returning that same code 0 result.
        return outcome;
    }

    /**
     * Central difference along step: evaluates point - step first, then point +
     * step, and divides their difference by 2 * step. An error from either side is
     * returned at once, and the second side is only evaluated when the first gives a valid value.
     */
    public EvalResult centralDifference(int start, int end, Complex point,
                               Complex step) {
        EvalResult iResult = parseRange(start, end,
                Complex.sub(point, step));
        if (iResult.isError()) return iResult;

        if (!iResult.value.isValid()) return new EvalResult(-1);

        EvalResult restResult = parseRange(start, end,
                Complex.add(point, step));
        if (restResult.isError()) return restResult;

        // Both parts of step are doubled, e.g. 1+3i becomes 2.0+6.0i, and divide the
        // difference of the two sides.
        Complex result = Complex.divide(Complex.sub(restResult.value,
                iResult.value), new Complex(step.re * 2.0, step.im * 2.0));
        return new EvalResult(result);
    }

    /**
     * Memo for one start index: a list of entries keyed by end index, added by parseRange and
     * searched linearly by nodeAt.
     */
    public class Bucket {
        public List<Entry> items = new ArrayList<>();

        public void setResult(int key, int type, Complex range) {
            // Entries added here always get pivot -1.
            items.add(new Entry(key, type, -1, range));
        }

        /**
         * Records the node type and operator position for parseRange to replay; the value is a
         * fresh Complex that these types never read.
         */
        public void setSplit(int key, int type, int pivot) {
            items.add(new Entry(key, type, pivot, new Complex()));
        }

        // Returns the first entry with the given key, or null if none matches.
        public Entry nodeAt(int k) {
            // Only the first entry for a key is ever returned, so a later entry with the same key
            // has no effect on lookups.
            for (int i = 0; i < items.size(); i++) {
                Entry s = items.get(i);
                if (s.key == k) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * key is the end index, type the parseRange node code, pivot the operator index (-1 where
     * none), and value the number for types 0 and 10.
     */
    public class Entry {
        public int key;
        public int type;
        public int pivot;
        public Complex value;

        public Entry(int key, int type, int pivot, Complex value) {
            this.key = key;
            this.type = type;
            this.pivot = pivot;
            this.value = value;
        }
    }

	// Coefficient tables for 15-point Gauss-Legendre quadrature and a helper that
	// integrates the expression's value along the straight segment from a to b.
	// Non-negative nodes on [-1, 1] are COEFFS_A; the negative ones are mirrored in gaussLegendre.
	public Complex gaussLegendre(int start, int end, Complex a, Complex b) {
		// Maps [-1, 1] onto the segment by z = z_ + t·w0 and multiplies the weighted sum by w0.
		// For a = 0, b = 2 and a constant 1, w0 = 1 and the sum is COEFFS_B[0] + 2 × (COEFFS_B[1]
		// + ... + COEFFS_B[7]) = 2, the segment's length.
		Complex b_a = new Complex( b.re-a.re, b.im-a.im );
		// Half the segment: maps [-1, 1] onto [a, b].
		Complex w0 = new Complex( b_a.re/2.0, b_a.im/2.0 );
		Complex wi = w0;
		
		// z_ is the midpoint; xi and yi first hold the mirrored sample points and are then
		// overwritten with the values there.
		Complex z_ = new Complex( (a.re+b.re)/2.0, (a.im+b.im)/2.0 );
		Complex[] xi = new Complex[7]; 
		Complex[] yi = new Complex[7];
		for ( int i = 0 ; i < 7 ; i++ ) {
			xi[i] = new Complex( z_.re+COEFFS_A[i+1]*wi.re, z_.im+COEFFS_A[i+1]*wi.im );
			yi[i] = new Complex( z_.re-COEFFS_A[i+1]*wi.re, z_.im-COEFFS_A[i+1]*wi.im );
		}
		
		Complex center = parseRange(start,end,z_).value;
		Complex y = new Complex( center.re*COEFFS_B[0], center.im*COEFFS_B[0] );
		for ( int i = 0 ; i < 7 ; i++ ) {
			xi[i] = parseRange( start, end, xi[i] ).value;
			yi[i] = parseRange( start, end, yi[i] ).value;
			Complex term = new Complex( (xi[i].re+yi[i].re)*COEFFS_B[i+1], (xi[i].im+yi[i].im)*COEFFS_B[i+1] );
			y = Complex.add(y, term);
		}
		
		return Complex.multiply(y, w0 );
	}

  /**
   * Integrates the range's expression in x along the straight path from lo to hi. NaN bounds get
   * code 1; lo is evaluated once first so an evaluation error there is returned before any
   * quadrature.
   */
  public EvalResult integrate(int start, int end, Complex lo, Complex hi) {
    if (lo.isNaN()) {
      EvalResult invalidLo = new EvalResult(1);
      invalidLo.setMessage("无效的下界");
      return invalidLo;
    }
    if (hi.isNaN()) {
      EvalResult invalidHi = new EvalResult(1);
      invalidHi.setMessage("无效的上界");
      return invalidHi;
    }
    EvalResult loRes = parseRange(start, end, lo);
    if (loRes.isError())
      return loRes;
    // The reversed call gets a finite lower bound, so recursion here stops one level down. An
    // infinite upper bound alone goes straight to the integrateAdaptive call.
    if (Double.isInfinite(lo.re)) {
      if (Double.isInfinite(hi.re)) {
        // Both bounds infinite: split at the mean of the finite imaginary parts.
        double mid =
            ((Complex.isFinite(lo.im) ? lo.im : 0.0)
                        + (Complex.isFinite(hi.im) ? hi.im : 0.0))
                    / 2.0;
        // For -∞ to +∞ with no imaginary parts this is -∞ to 0 plus 0 to +∞, the first of which is
        // then reversed below.
        EvalResult r1 = integrate(start, end, lo, new Complex(0.0, mid));
        EvalResult r2 = integrate(start, end, new Complex(0.0, mid), hi);
        return new EvalResult(Complex.add(r1.value, r2.value));
      } else {
        // Only the lower bound infinite: swap the bounds and negate the result.
        EvalResult rev = integrate(start, end, hi, lo);
        Complex r = rev.value;
        return new EvalResult(new Complex(-r.re, -r.im));
      }
    }
    // The whole-interval Gauss-Legendre estimate is the reference the first integrateAdaptive
    // level compares its two halves against.
    final double tolerance = 1.0000000000000001e-16;
    Complex error = gaussLegendre(start, end, lo, hi);
    return integrateAdaptive(start, end, lo, hi, error, tolerance, 0);
  }

  // Reduces both real parts step by step while multiplying in their ratio; note that n and z are modified.
  public final Complex combInPlace(Complex n, Complex z) {
    // For integer n and z this builds C(n, z) from ratios: comb(5, 2) multiplies 5/2 = 2.5,
    // leaving n = 4 and z = 1; perm(4, 1) = 4 and Γ(2) = 1, so the result is 4 × 2.5 = 10.
    Complex result = new Complex(1.0);
    while (n.re > 1 && z.re > 1) {
      result =
          Complex.multiply(
              new Complex(n.re / z.re), result);
      n.re -= 1;
      z.re -= 1;
      // An invalid product returns at once; a cleared running flag returns a fresh value with
      // error code 2.
      if (!result.isValid()) {
        return result;
      }
      if (!running) {
        Complex stoppedResult = new Complex();
        stoppedResult.setErrorCode(2);
        return stoppedResult;
      }
    }
    // perm and gamma cover what the loop left, including non-integer parts.
    result = Complex.multiply(Complex.divide(perm(n, z), Complex.gamma(new Complex(z.re + 1.0, z.im))), result);
    return result;
  }

    // Estimates the limit at z by stepping towards it along eight directions and
    // averaging the values that settled.
    public EvalResult limit(int start, int end, Complex z) {
        // Starting offset length; each direction shrinks it by 0.9 down to 1e-10.
        double min = 0.1;

        // An infinite point is approached along the real or imaginary axis from its own side
        // through limitAlongDirection.
        if (Double.isInfinite(z.re)) {
            return limitAlongDirection(start, end, z, new Complex(z.re > 0 ? 1 : -1));
        }
        if (Double.isInfinite(z.im)) {
            return limitAlongDirection(start, end, z, new Complex(0, z.im > 0 ? 1 : -1));
        }

        int rootNum = 0;
        Complex center = new Complex(0);
        Complex[] roots = new Complex[8];

        // Directions are at angles πa/8 for a = 0 to 7, half a turn; extrapolate samples both
        // sides of z along each one.
        for (int a = 0; a < 8; a++) {
            int i = 0;
            List<Complex> values = new ArrayList<>();
            double err = 1e200;
            int delayCount = 0;
            int standPos = -1;
            double vecLen = min;

            while (vecLen >= 1e-10) {
                double angle = Math.PI / 8 * a;
                Complex pos = new Complex(Math.cos(angle) * vecLen, Math.sin(angle) * vecLen);

                EvalResult r = extrapolate(start, end, z, pos);
                if (r.isError()) {
                    EvalResult finalR = new EvalResult(1);
                    finalR.setMessage("未找到极限");
                    return finalR;
                }
                Complex y = r.value;

                // err keeps the smallest gap between consecutive values and standPos the later
                // index of that pair.
                if (i > 0) {
                    double e = (Complex.sub(y, values.get(i - 1))).abs().re;
                    if (e < err) {
                        err = e;
                        standPos = i;
                        delayCount = 0;
                    } else {
                        delayCount++;
                    }

                    // Stop once the gap has not shrunk for more than 20 steps
                    if (delayCount > 20) {
                        break;
                    }
                }

                values.add(y);
                vecLen *= 0.9;
                i++;
            }

            // A direction whose best gap exceeds 1e-5 is left out of the average.
            if (err > 1e-5) {
                EvalResult finalR = new EvalResult(-1);
                finalR.setWarning("函数可能没有收敛");
                continue;
            }

            // The earlier value of the closest pair is that direction's estimate.
            Complex root = values.get(standPos - 1);
            center = Complex.add(center, root);
            roots[rootNum++] = root;
        }

        if (rootNum == 0) {
            EvalResult r = new EvalResult(1);
            r.setMessage("未找到极限");
            return r;
        }

        // The mean of the settled directions is returned; total adds each estimate's distance from
        // it and triggers a warning above 1e-5.
        center.re /= rootNum;
        center.im /= rootNum;

        double total = 0;
        for (int i = 0; i < rootNum; i++) {
            total += Complex.sub(roots[i], center).abs().re;
        }

        EvalResult r = new EvalResult(center);
        if (total > 1e-5) {
            r.setWarning("函数可能没有收敛到预期精度");
        }
        return r;
    }

    // Least common multiple of two real values: x * y / gcd(x, y).
    public final EvalResult lcm(Complex x, Complex y) {
        // For 4 and 6, gcd gives 2 and the result is 4 × 6 / 2 = 12. A stopped gcd (code 2) is
        // passed on; a non-zero imaginary part gives code 3.
        if (x.im == 0 && y.im == 0) {
            double a = x.re;
            double b = y.re;

            EvalResult r = gcd(x, y);
            if (r.getCode() == 2) {
                return r;
            }

            return new EvalResult(new Complex(a * b / r.value.re));
        }

        return new EvalResult(3);
    }

    // Returns the n-th prime number, where n is the real part of y.
    public final EvalResult nthPrime(Complex y) {
        if (y.im != 0) {
            return new EvalResult(3);
        }

        // a walks the integers from 2, counting z down at each prime. For n = 3: 2 and 3 are
        // prime, 4 fails at 2, and 5 brings z to 0, so the answer is 5.
        double a = 2;
        double z = y.re;
        while (true) {
            double prime = 1;
            boolean isPrime = true;

            while (true) {
                if (!running) {
                    return new EvalResult(2);
                }

                prime++;
                // Trial divisors run while prime ≤ a / prime, that is while prime² ≤ a.
                if (prime > a / prime) {
                    break;
                }

                if (a % prime == 0) {
                    isPrime = false;
                    break;
                }
            }

            if (isPrime) {
                z--;
                if (z == 0) {
                    return new EvalResult(new Complex(a));
                }
            }

            a++;
        }
    }

    // Steps from a start point along a direction and evaluates the result.
    public EvalResult directionalDerivative(
            int start, int end, Complex point, Complex direction) {
        if ((direction.re == 0 && direction.im == 0) || !direction.isValid()) {
            EvalResult result = new EvalResult(1);
            result.setMessage("无效的方向值");
            return result;
        }

        // 计算方向的单位向量并乘以小位移
        double magnitude = direction.abs().re;
        double unitX = direction.re / magnitude;
        double unitY = direction.im / magnitude;
        Complex adjustedDirection = new Complex(unitX * EPSILON, unitY * EPSILON);

        // 计算起点沿方向移动后的结果
        EvalResult result = richardsonDerivative(start, end, point, adjustedDirection);

        // 出错时直接返回，否则只保留结果类型
        if (result.isError()) {
            return result;
        } else {
            // Rewrapping takes the code from the value's own errorCode rather than from result.
            return new EvalResult(result.value);
        }
    }

    /**
     * Estimates the value approached at z from four samples near it rather than at z itself. For a
     * finite z the weights cancel quadratic terms: with f = A + B·t², the t² parts give ((√2+1)/2
     * − (√2+1)/2)·B·h² = 0, odd terms cancel by symmetry, and the result is A.
     */
    public final EvalResult extrapolate(int start, int end, Complex z, Complex step) {
        boolean inside = z.isFiniteValue();
        Complex p0;
        Complex p1;
        Complex p2;
        Complex p3;
        if (inside) {
            // Sample on both sides of the start point, at the full and the scaled offset
            p0 = Complex.add(z, step);
            p1 = Complex.add(z, Complex.multiply(step, ONE_PLUS_SQRT2));
            p2 = Complex.sub(z, step);
            p3 = Complex.sub(z, Complex.multiply(step, ONE_PLUS_SQRT2));
        } else {
            // Sample at 1, 2, 3 and 4 times the normalized direction
            double length = step.abs().re;
            p0 = new Complex(step.re / length, step.im / length);
            p1 = new Complex(p0.re * 2.0, p0.im * 2.0);
            p2 = new Complex(p0.re * 3.0, p0.im * 3.0);
            p3 = new Complex(p0.re * 4.0, p0.im * 4.0);
        }

        // Samples are tried in order p0 to p3, and the first failed result is returned unchanged,
        // so reordering these checks changes which sample wins.
        EvalResult r0 = parseRange(start, end, p0);
        if (r0.isError()) {
            return r0;
        }
        EvalResult r1 = parseRange(start, end, p1);
        if (r1.isError()) {
            return r1;
        }
        EvalResult r2 = parseRange(start, end, p2);
        if (r2.isError()) {
            return r2;
        }
        EvalResult r3 = parseRange(start, end, p3);
        if (r3.isError()) {
            return r3;
        }

        // Reached only when no sample failed. Opposite samples pair up inside, p0 with p2 and
        // p1 with p3. Outside, the weights -1, 24, -81 and 64 over 6 sum to 1, so four equal
        // samples return that same point.
        Complex point = r0.value;
        Complex point1 = r1.value;
        Complex point2 = r2.value;
        Complex point3 = r3.value;

        // Weighted combination of the four samples
        Complex inside2 = inside
                ? Complex.add(Complex.multiply(Complex.add(point, point2), QUARTER_ONE_PLUS_SQRT2),
                        Complex.multiply(Complex.add(point1, point3), QUARTER_ONE_MINUS_SQRT2))
                : new Complex((-point.re
                        + point1.re * 24.0
                        - point2.re * 81.0
                        + point3.re * 64.0) / 6.0,
                        (-point.im
                        + point1.im * 24.0
                        - point2.im * 81.0
                        + point3.im * 64.0) / 6.0);
        return new EvalResult(inside2);
    }

	/*
	 * 求和：从 lower 到 upper，实部每次加 1，对 step 的结果求和；
	 * 下界为负无穷时从 upper 开始，实部每次减 1
	 * 虚部沿 lower 到 upper 的直线随实部线性变化
	 * 返回 EvalResult
	 */
	public EvalResult sum(int start, int end, Complex lower, Complex upper) {
		// Sums the expression over x from lower to upper in steps of 1 in the real part; sum(f, 1,
		// 5) adds f(1) through f(5). forInfinite marks an infinite bound, where the loop also
		// stops after more than 1000 consecutive terms below 1e-16 in size.
		boolean forInfinite = false;
		if (lower.re == Double.POSITIVE_INFINITY || lower.re == Double.NEGATIVE_INFINITY
				|| upper.re == Double.POSITIVE_INFINITY || upper.re == Double.NEGATIVE_INFINITY) {
			forInfinite = true;
		}
		if (upper.re < lower.re) {
			// 如果上界小于下界
			EvalResult cannotOperation = new EvalResult(1);
			cannotOperation.setMessage("上界小于下界");
			return cannotOperation;
		}
		Complex sum = new Complex(0.0);
		Complex x = new Complex(0.0);
		// 虚部随实部线性变化的斜率
		double dx = (upper.im - lower.im) / (upper.re - lower.re);
		// Equal real parts make dx 0/0 or ±∞, so such bounds also get this error.
		if (!Complex.isFinite(dx)) {
			EvalResult cannotOperation = new EvalResult(1);
			cannotOperation.setMessage("无法运算求和的路径");
			return cannotOperation;
		}
		// -∞ + 1 stays -∞, so a lower bound of -∞ is summed from the upper bound down.
		Complex from = lower.re == Double.NEGATIVE_INFINITY ? upper : lower;
		x.re = from.re;
		int countForInifinite = 0;
		while (x.re <= upper.re) {
			if (!running) {
				return new EvalResult(2);
			}
			// x is one Complex changed in place; its imaginary part follows the straight line from
			// the starting bound.
			x.im = (x.re - from.re) * dx + from.im;
			EvalResult result = parseRange(start, end, x);
			if (result.isError()) {
				return result;
			}
			// A non-finite term returns the sum so far with a warning naming x.
			if (!result.value.isValid()) {
				EvalResult er = new EvalResult(sum);
				er.setWarning("求和时发现错误 x=" + x.toString() + " ，求和可能不是有限的");
				return er;
			}
			if (forInfinite) {
				// 如果计算负无穷到实常数或是正无穷到实常数
				if (result.value.abs().re < 1e-16) {
					countForInifinite += 1;
				} else {
					countForInifinite = 0;
				}
				if (countForInifinite > 1000) {
					break;
				}
			}
			sum = Complex.add(sum, result.value);
			// Counting down from upper for a -∞ lower bound keeps x.re <= upper.re true, so only
			// the small-term rule or running ends that loop.
			x.re += from == lower ? 1.0 : -1.0;
		}

		return new EvalResult(sum);
	}

	/*
	 * 功能描述: 进位数，向高位 传入需要进位的数组，和修改的终点
	 */
	public final void carry(int[] Digits, int endIndex) {
		// Normalizes Digits[0..endIndex] to single decimal digits from the low end. Below endIndex
		// the carry is added to the next slot on its pass; at endIndex the overflow is spread into
		// new higher slots, which the caller's array must have room for.
		int carry = 0;
		for (int i = 0; i <= endIndex; i++) {
			Digits[i] += carry;
			if (Digits[i] <= 9) {
				carry = 0;
			} else if (Digits[i] > 9 && i < endIndex) { // 数位进位是从低向高
				carry = Digits[i] / 10;
				Digits[i] = Digits[i] % 10;
			} else if (Digits[i] > 9 && i >= endIndex) { // 如果是历程末尾，则要考虑超出有效数字的长度
				while (Digits[i] > 9) {
					carry = Digits[i] / 10;
					Digits[i] = Digits[i] % 10;
					i++;
					Digits[i] = carry;
				}
			}
		}
	}

	/**
	 * Decrements lower.re and upper.re in place, so callers see the changed values
	 * afterwards. While running is false, factorialRatio stops at the first step and returns a fresh
	 * term with error code 2.
	 */
	public final Complex factorialRatio(Complex lower, Complex upper) {
		// Computes lower! / upper! by walking both down: the larger one contributes its own
		// factor, and when they are within 1 of each other their ratio is taken. perm(5, 2) calls
		// it with 5 and 3: factors 5 and 4 bring lower to 3, then 3/3 and 2/2 leave both at 1 and
		// the result 20.
		Complex result = new Complex(1.0);
		while (true) {
			if (!(lower.re > 1 && upper.re > 1))
				break;
			if (lower.re - upper.re >= 1) {
				result = Complex.multiply(new Complex(lower.re), result);
				--lower.re;
			} else {
				if (upper.re - lower.re >= 1) {
					result = Complex.divide(result, new Complex(upper.re));
					--upper.re;
				} else {
					result = Complex.multiply(new Complex(lower.re
							/ upper.re), result);
					--lower.re;
					--upper.re;
				}
			}
			// An invalid result ends the call at once; otherwise the loop repeats while running
			// is set.
			if (!result.isValid())
				return result;
			if (running)
				continue;
			result = new Complex();
			result.setErrorCode(2);
			return result;
		}
		// Unequal leftovers, such as from non-integer arguments, are finished with Γ(lower + 1) /
		// Γ(upper + 1).
		if (lower.re != upper.re || lower.im != upper.im)
			result = Complex.multiply(Complex.divide(Complex.gamma(new Complex(
					lower.re + 1, lower.im)), Complex.gamma(new Complex(
					upper.re + 1, upper.im))), result);
		return result;
	}

	/**
	 * Called by prepare(); the fresh buckets drop every cached split.
	 */
	public final void initArrays() {
		// Both arrays get one slot per character of expression, which must be non-null; every
		// funcIndex slot starts at -1.
		funcIndex = new int[expression.length()];
		nodes = new Bucket[expression.length()];
		for (int i = 0; i < nodes.length; ++i) {
			nodes[i] = new Bucket();
			funcIndex[i] = -1;
		}
	}

}
