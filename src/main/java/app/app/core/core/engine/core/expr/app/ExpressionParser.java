package app.app.core.core.engine.core.expr.app;

/**
 * Parses a source string by splitting sub-ranges at operators. positions[i] is compared against
 * positions[start], and only characters with an equal value may split a range. nodes[start]
 * caches, per end index, the node type and pivot chosen for the range [start, end]. ready must be
 * true before any parsing happens.
 */
public class ExpressionParser {
    public int[] positions;
    public String source;
    public volatile boolean ready;
    public NodeRow[] nodes;
    public boolean unaryAllowed = false;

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
    public EvalResult parseRange(int start, int end, Function0 x) {
        // When ready is false, the result is code 2 and carries no message.
        if (!ready)
            return new EvalResult(2);
        // An empty range is a syntax error. For example, "3+" leaves the right operand as [2, 1].
        if (start > end) {
            EvalResult r = new EvalResult(1);
            r.setMessage("表达式语法错误");
            return r;
        }

        // A cached node replays the split recorded on an earlier visit, so the operator scans
        // below run once per range.
        ParseNode n = nodes[start].nodeAt(end);
        if (n != null) {
            switch (n.type) {
            case 0: /* number */
            case 10: /* constant */
                return new EvalResult(n.value);
            case 1: /* + */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                EvalResult j = parseRange(n.pivot + 1, end, x);
                return new EvalResult(Function0.add(i.value, j.value));
            }
            case 2: /* unary + */
                return parseRange(start + 1, end, x);
            case 3: /* - */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                EvalResult j = parseRange(n.pivot + 1, end, x);
                return new EvalResult(Function0.subtract(i.value, j.value));
            }
            case 4: /* unary - */ {
                EvalResult i = parseRange(start + 1, end, x);
                return new EvalResult(Function0.negate(i.value));
            }
            case 5: /* × */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                EvalResult j = parseRange(n.pivot + 1, end, x);
                return new EvalResult(Function0.multiply(i.value, j.value));
            }
            case 6: /* ÷ */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                EvalResult j = parseRange(n.pivot + 1, end, x);
                return new EvalResult(Function0.divide(i.value, j.value));
            }
            case 7: /* implicit × */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                // The implicit-multiply pivot is the first character of the right factor, so it is
                // not skipped.
                EvalResult j = parseRange(n.pivot, end, x);
                return new EvalResult(Function0.multiply(i.value, j.value));
            }
            case 8: /* ^ */ {
                EvalResult i = parseRange(start, n.pivot - 1, x);
                EvalResult j = parseRange(n.pivot + 1, end, x);
                return new EvalResult(Function0.power(i.value, j.value));
            }
            case 9: /* sqrt */ {
                EvalResult i = parseRange(start + 1, end, x);
                return new EvalResult(Function0.sqrt(i.value));
            }
            case 11: /* unary function call */
                return parseUnary(start, end, x);
            // Only the outer pair of parentheses is dropped.
            case 13: /* parenthesized [start + 1, end - 1] */
                return parseRange(start + 1, end - 1, x);
            }
        }

        // "x" and "reg" are matched before whitespace is stripped. Padded forms reach these checks
        // again after stripping.
        String literal = source.substring(start, end + 1);
        // The variable x evaluates to the value passed in.
        if (literal.equals("x") && (x.isVariable() || x.isParameter()))
            return new EvalResult(x);
        if (literal.equals("reg"))
             return new EvalResult(regValue);
        // Strip whitespace on both sides.
        if (source.charAt(start) == ' ' || source.charAt(start) == '\n' || source.charAt(start) == '\r')
            return parseRange(start + 1, end, x);
        if (source.charAt(end) == ' ' || source.charAt(end) == '\n' || source.charAt(end) == '\r')
            return parseRange(start, end - 1, x);

        final int ERROR = 1;

        Function0 val = null;
        // Check for builtin constants.
        if (literal.equals("e"))
            val = Function0.E;
        else if (literal.equals("π"))
            val = Function0.PI;
        else if (literal.equals("i"))
            val = Function0.I;
        else if (literal.equals("∞"))
            val = Function0.INFINITY;
        else if (literal.equals("°"))
            val = new Function0(Math.PI / 180);
        else if (literal.equals("%"))
            val = new Function0(0.01);
        else {
            String sym = (String) SymbolTable.namedValues().get(literal);
            if (sym != null)
                val = new Function0(sym);
        }

        if (val != null) {
            // Constants are cached as type 10, which the switch above returns directly.
            nodes[start].setResult(end, 10, val);
            return new EvalResult(val);
        } else {
            // Double.parseDouble also accepts "Infinity", "NaN", hex floats like "0x1p3" and
            // exponents like "1e5". Rejecting these letters sends such text to the operator scans
            // instead.
            try {
                // Attempt a simple floating-point format parse, excluding a few specific
                // characters.
                if (literal.indexOf('e') >= 0 || literal.indexOf('I') >= 0 || literal.indexOf('N') >= 0
                        || literal.indexOf('X') >= 0 || literal.indexOf('P') >= 0 || literal.indexOf('x') >= 0
                        || literal.indexOf('p') >= 0)
                    throw new NumberFormatException();
                try {
                    // Trailing D or F type suffixes are also accepted by Double.parseDouble, so
                    // text containing them goes to NumberParser.
                    if (literal.indexOf('D') >= 0 || literal.indexOf('F') >= 0)
                        throw new NumberFormatException();
                    double val2 = Double.parseDouble(literal);
                    nodes[start].setResult(end, 0, new Function0(val2));
                    return new EvalResult(new Function0(val2));
                } catch (NumberFormatException e) {
                    // A NumberFormatException thrown here escapes to the outer handler, which
                    // starts the operator scans.
                    double val2 = NumberParser.toNumber(literal);
                    nodes[start].setResult(end, 0, new Function0(val2));
                    return new EvalResult(new Function0(val2));
                }
            } catch (NumberFormatException e) {
                // Scan right-to-left for + or -, preferring the rightmost (lowest precedence).
                for (int i = end; i > start; i--) {
                    char c = source.charAt(i);
                    // Characters at a different positions value than start lie inside a nested
                    // group.
                    if (positions[i] != positions[start])
                        // Ignore parenthesized expressions.
                        continue;
                    if (isAddSubAt(i)) {
                        if (c == '+') {
                            nodes[start].setSplit(end, 1, i);
                            EvalResult left = parseRange(start, i - 1, x);
                            // The first error found is returned, and the right side is not parsed.
                            if (left.isError())
                                return left;
                            EvalResult right = parseRange(i + 1, end, x);
                            if (right.isError())
                                return right;
                            return new EvalResult(Function0.add(left.value, right.value));
                        } else if (c == '-') {
                            nodes[start].setSplit(end, 3, i);
                            EvalResult left = parseRange(start, i - 1, x);
                            if (left.isError())
                                return left;
                            EvalResult right = parseRange(i + 1, end, x);
                            if (right.isError())
                                return right;
                            return new EvalResult(Function0.subtract(left.value, right.value));
                        }
                    }
                }
                // Signs are handled only after no binary + or - applies. So -2+3 is (-2)+3 = 1,
                // and because ^ binds tighter here, -2^2 is -(2^2) = -4.
                if (source.charAt(start) == '+') {
                    nodes[start].setSplit(end, 2, -1);
                    return parseRange(start + 1, end, x);
                } else if (source.charAt(start) == '-') {
                    nodes[start].setSplit(end, 4, -1);
                    EvalResult right = parseRange(start + 1, end, x);
                    if (right.isError())
                        return right;
                    return new EvalResult(Function0.negate(right.value));
                }
                // Scan right-to-left for * or /.
                for (int i = end; i > start; i--) {
                    if (positions[i] != positions[start])
                        // Ignore parenthesized expressions.
                        continue;
                    char c = source.charAt(i);
                    if (c == '*' || c == '•') {
                        nodes[start].setSplit(end, 5, i);
                        EvalResult left = parseRange(start, i - 1, x);
                        if (left.isError())
                            return left;
                        EvalResult right = parseRange(i + 1, end, x);
                        if (right.isError())
                            return right;
                        return new EvalResult(Function0.multiply(left.value, right.value));
                    } else if (c == '/') {
                        nodes[start].setSplit(end, 6, i);
                        EvalResult left = parseRange(start, i - 1, x);
                        if (left.isError())
                            return left;
                        EvalResult right = parseRange(i + 1, end, x);
                        if (right.isError())
                            return right;
                        return new EvalResult(Function0.divide(left.value, right.value));
                    } else if (c == '!') {
                        nodes[start].setSplit(end, 14, i);
                        EvalResult left = parseRange(start, i - 1, x);
                        if (left.isError())
                            return left;
                        // A '!' is accepted only as the last character of the range.
                        if (i != end) {
                            EvalResult unsupported = new EvalResult(ERROR);
                            unsupported.setMessage("无法计算 “" + literal + "”");
                            return unsupported;
                        } else {
                            Function0 v = left.value;
                            // Only whole, non-negative numbers are accepted, so 3.5! and (-1)!
                            // both fail.
                            if (v.number % 1 != 0 || v.number < 0) {
                                EvalResult r = new EvalResult(ERROR);
                                r.setMessage("阶乘只能作用于自然数");
                                return r; // Error
                            }
                            return factorial(v);
                        }
                    }
                    if (isImplicitMulAt(i)) {
                        nodes[start].setSplit(end, 7, i);
                        EvalResult left = parseRange(start, i - 1, x);
                        if (left.isError())
                            return left;
                        EvalResult right = parseRange(i, end, x);
                        if (right.isError())
                            return right;
                        return new EvalResult(Function0.multiply(left.value, right.value));
                    }
                }
                // Scan left-to-right for ^  (Unary plus and minus were already handled above.)
                for (int i = start; i <= end; i++) {
                    if (positions[i] != positions[start])
                        // Ignore parenthesized expressions.
                        continue;
                    char c = source.charAt(i);
                    if (c == '^') {
                        nodes[start].setSplit(end, 8, i);
                        EvalResult left = parseRange(start, i - 1, x);
                        if (left.isError())
                            return left;
                        EvalResult right = parseRange(i + 1, end, x);
                        if (right.isError())
                            return right;
                        return new EvalResult(Function0.power(left.value, right.value));
                    }
                }
                // We've reached parentheses. If SQRT.
                if (source.charAt(start) == '√') {
                    nodes[start].setSplit(end, 9, -1);
                    EvalResult right = parseRange(start + 1, end, x);
                    if (right.isError())
                        return right;
                    return new EvalResult(Function0.sqrt(right.value));
                }
                if (source.charAt(end) == ')' && source.charAt(start) == '(') {
                    nodes[start].setSplit(end, 13, -1);
                    return parseRange(start + 1, end - 1, x);
                }
                // A closing ')' without an opening '(' at start is treated as a call such as
                // name(...).
                if (source.charAt(end) == ')') {
                    // Parse the range for function call
                    nodes[start].setSplit(end, 11, -1);
                    return parseUnary(start, end, x);
                }
                // Reached when no number, constant, operator, group or call form matches.
                EvalResult r = new EvalResult(ERROR);
                r.setMessage("无法计算 “" + literal + "”");
                return r; // Error syntax
            }
        }
    }

}
