package app.app.DraraRa.DraraRa.Evaluator.tree.function.app;

public class ExpressionParser {

    public static final double[] WEIGHTS = {
            0.2025782419255613,
            0.19843148532711158,
            0.1861610000155622,
            0.16626920581699392,
            0.13957067792615432,
            0.10715922046717194,
            0.07036604748810812,
            0.03075324199611727
    };

    public String expr;
    public int[] funcIndex;

    public volatile boolean ready;
    public boolean initialized = false;

    public int[] positions;
    // 从左括号或逗号到下一个逗号或右括号的位置，没有时为负
    public int[] next;
    // 左括号处记录的逗号个数
    public int[] argCount;

    public final EvalResult parseFunction(int start, int end, Node context) {
        String funcName = expr.substring(start, end + 1);
        // funcIndex caches the table slot per start position, and a negative value means it has
        // not been looked up yet. The first entry whose name plus "(" prefixes the text wins, so
        // table order decides ties.
        if (funcIndex[start] < 0) {
            for (int i = 0; i < FunctionTable.table.length; i++) {
                if (funcName.startsWith(FunctionTable.table[i].name + "(")) {
                    funcIndex[start] = i;
                    break;
                }
            }
        }

        // 未知函数
        int code = funcIndex[start];
        if (code < 0) {
            EvalResult result = new EvalResult(1);
            result.setMessage("没有函数 “" + funcName.substring(0, funcName.length()) + "”");
            return result;
        }

        // 函数代码
        code = FunctionTable.table[code].code;

        // 指针定位到左括号
        int p = start + FunctionTable.table[funcIndex[start]].name.length();

        // 前面这几个实参不在此求值，交给函数自己按原文处理
        int declaredParamCount = FunctionTable.table[funcIndex[start]].maxArgs;

        // 0 代表是空白参数
        int actualArgCount = expr.charAt(p + 1) == ')' ? 0 : argCount[p] + 1;

        // Capping the count at 9 keeps code + count below the next multiple of ten, so one
        // function's arity never lands on another function's case. The check runs before any
        // argument is evaluated.
        if (actualArgCount > 9) {
            EvalResult result = new EvalResult(1);
            result.setMessage("函数 “" + FunctionTable.table[funcIndex[start]].name + "” 参数错误");
            return result;
        }

        // Ten slots cover the at most 9 arguments allowed above.
        Node[] arguments = new Node[10];
        int argIndex = 0;
        if (actualArgCount > 0) {
            // This walks from the left parenthesis through each comma by way of next, and stops
            // where next is negative. Each step evaluates the text strictly between two
            // separators.
            for (int i = p; next[i] >= 0; i = next[i]) {
                // 只求值约定个数之后的实参表达式
                if (argIndex >= declaredParamCount) {
                    EvalResult r = parseArgs(i + 1, next[i] - 1, context);
                    if (r.isError()) {
                        r.setMessage("函数 “" + FunctionTable.table[funcIndex[start]].name + "” 参数无效");
                        return r;
                    }
                    else {
                        arguments[argIndex] = r.value;
                    }
                }
                argIndex++;
            }
        }

        // The switch key is the function's code plus its argument count, so one function gets a
        // separate case per arity. For example, 210 + 2 gives 212, rounding to a set number of
        // decimals, while 210 + 1 gives 211, plain rounding. Any arity without a case falls to
        // default.
        switch (code + actualArgCount) {
            case 11:
                return new EvalResult(Node.reciprocal(arguments[0]));
            case 21:
                return new EvalResult(Node.negate(arguments[0]));
            case 31:
                return new EvalResult(new Node(arguments[0].real));
            case 41:
                return new EvalResult(new Node(arguments[0].imag));
            case 51:
                return new EvalResult(Node.sqrt2(arguments[0]));
            case 61:
                return new EvalResult(arguments[0].cbrt());
            case 71:
                return new EvalResult(arguments[0].exp());
            case 81:
                return new EvalResult(arguments[0].ln());
            case 91:
                return new EvalResult(Node.sin(arguments[0]));
            case 101:
                return new EvalResult(Node.cos(arguments[0]));
            case 111:
                // Only an exact real part of 90 is refused, and only when Node.kind is 1. Every
                // other value goes to Node.tan.
                if (Node.kind == 1) {
                    if (arguments[0].real == 90) {
                        EvalResult result = new EvalResult(1);
                        result.setMessage("表达式错误");
                        return result;
                    }
                    else {
                        return new EvalResult(Node.tan(arguments[0]));
                    }
                }
                else {
                    return new EvalResult(Node.tan(arguments[0]));
                }
            case 121:
                return new EvalResult(Node.asin(arguments[0]));
            case 131:
                return new EvalResult(Node.acos(arguments[0]));
            case 141:
                return new EvalResult(Node.atan(arguments[0]));
            case 151:
                return new EvalResult(Node.sinh(arguments[0]));
            case 161:
                return new EvalResult(new Node(Math.floor(arguments[0].real), Math.floor(arguments[0].imag)));
            case 171:
                return new EvalResult(new Node(Math.ceil(arguments[0].real), Math.ceil(arguments[0].imag)));
            case 180:
                // With no argument this returns whatever the one-argument form last stored in
                // lastNode.
                return new EvalResult(lastNode);
            case 181:
                lastNode = arguments[0];
                return new EvalResult(arguments[0]);
            case 191:
                return new EvalResult(new Node(arguments[0].real, -arguments[0].imag));
            case 200:
                return new EvalResult(new Node(Math.random(), Math.random()));
            case 201:
                return new EvalResult(new Node(arguments[0].real * Math.random(), arguments[0].imag * Math.random()));
            case 211:
                return new EvalResult(new Node(Math.round(arguments[0].real), Math.round(arguments[0].imag)));
            case 212:
                // The decimal count is rounded first and must fall within 0 to 15.
                double decimals = Math.round(arguments[1].real);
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

                // Real and imaginary parts are rounded separately. With 2 decimals, 3.14159
                // becomes round(314.159) / 100 = 3.14.
                double pow10 = Math.pow(10, decimals);
                return new EvalResult(new Node(
                            Math.round(arguments[0].real * pow10) / pow10,
                            Math.round(arguments[0].imag * pow10) / pow10
                        ));
            case 222:
                return derivative(
                        p + 1,
                        next[p] - 1,
                        arguments[1]
                );
            case 223:
                return integral(
                        p + 1,
                        next[p] - 1,
                        arguments[1],
                        arguments[2]
                );
            case 232:
                return sum(
                        p + 1,
                        next[p] - 1,
                        arguments[1]
                );
            case 233:
                return product(
                        p + 1,
                        next[p] - 1,
                        arguments[1],
                        arguments[2]
                );
            case 242:
                return parseArgs(
                        p + 1,
                        next[p] - 1,
                        arguments[1]
                );
            case 251:
                // Without a start value, both parts of the starting point are drawn from [-1, 1).
                return solve(
                        p + 1,
                        next[p] - 1,
                        new Node(Math.random() * 2 + -1, Math.random() * 2 + -1)
                );
            case 252:
                return solve(
                        p + 1,
                        next[p] - 1,
                        arguments[1]
                );
            case 263:
                return fit(
                        p + 1,
                        next[p] - 1,
                        arguments[1],
                        arguments[2]
                );
            case 273:
                return transform(
                        p + 1,
                        next[p] - 1,
                        arguments[1],
                        arguments[2]
                );
            case 282:
                return new EvalResult(combine(arguments[0], arguments[1]));
            case 292:
                return new EvalResult(mod(arguments[0], arguments[1]));
            case 300:
                EvalResult.setBase(10);
                EvalResult result = new EvalResult(0);
                result.setMessage("精度设置为 " + EvalResult.digits + " 位小数");
                return result;
            case 301:
                // A complex argument returns result code 3 with no message set.
                if (arguments[0].imag != 0) {
                    return new EvalResult(3);
                }

                // The precision must lie between 0 and EvalResult.maxDigits. These errors also
                // carry the value 1.
                int digit = (int) Math.round(arguments[0].real);

                if (digit < 0) {
                    EvalResult result2 = new EvalResult(1);
                    result2.setValue(new Node(1));
                    result2.setMessage("精度过低");
                    return result2;
                }

                if (digit > EvalResult.maxDigits) {
                    EvalResult result2 = new EvalResult(1);
                    result2.setValue(new Node(1));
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
                if (arguments[0].imag != 0) {
                    return new EvalResult(3);
                }
                int radix = (int) Math.round(arguments[0].real);

                // Only radixes 2 to 10, 12 and 16 are accepted.
                if ((radix >= 2 && radix <= 10) || radix == 12 || radix == 16) {
                    EvalResult.setBase(10);
                    result = new EvalResult(0);
                    result.setMessage("输出进制被设置为 " + radix + " 进制，精度为 " + EvalResult.digits + " 位小数");
                    return result;
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setValue(new Node(1));
                    result2.setMessage("函数的参数无效");
                    return result2;
                }
            case 321:
                return new EvalResult(Node.abs(arguments[0]));
            case 331:
                return new EvalResult(Node.log(arguments[0]));
            case 342:
                return new EvalResult(Node.max(arguments[0], arguments[1]));
            case 352:
                return new EvalResult(Node.min(arguments[0], arguments[1]));
            case 361:
                // The real part must be a whole number that is not negative. NaN fails here
                // because NaN % 1 is NaN.
                if (arguments[0].real % 1 == 0 && !(arguments[0].real < 0)) {
                    return factorial(arguments[0]);
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setMessage("阶乘函数的参数必须是自然数");
                    return result2;
                }
            case 371:
                if (arguments[0].real % 1 == 0 && !(arguments[0].real <= 0)) {
                    return primeFactors(arguments[0]);
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setMessage("寻找质数的参数必须是正整数");
                    return result2;
                }
            case 381:
                if (arguments[0].real % 1 == 0 && !(arguments[0].real <= 0)) {
                    return new EvalResult(divisors(arguments[0]));
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setMessage("参数必须是正整数");
                    return result2;
                }
            case 392:
                // Both real parts must be whole and greater than zero.
                if (arguments[0].real % 1 == 0 && arguments[1].real % 1 == 0
                        && !(arguments[0].real <= 0) && !(arguments[1].real <= 0)) {
                    return gcd(arguments[0], arguments[1]);
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setMessage("参数必须是正整数");
                    return result2;
                }
            case 402:
                if (arguments[0].real % 1 == 0 && arguments[1].real % 1 == 0
                        && !(arguments[0].real <= 0) && !(arguments[1].real <= 0)) {
                    return lcm(arguments[0], arguments[1]);
                }
                else {
                    EvalResult result2 = new EvalResult(1);
                    result2.setMessage("参数必须是正整数");
                    return result2;
                }
            case 412:
                return new EvalResult(Node.hypot(arguments[0], arguments[1]));
            case 421:
                if (arguments[0].imag != 0) {
                    return new EvalResult(3);
                }
                return new EvalResult(new Node(Math.signum(arguments[0].real)));
            case 430:
                // This yields only 0 or 1.
                return new EvalResult(new Node(Math.round(Math.random())));
            case 431:
                if (arguments[0].imag != 0) {
                    return new EvalResult(3);
                }
                // This rounds to a whole number between 0 and the argument. For example, 6 gives 0
                // to 6.
                return new EvalResult(new Node(Math.round(Math.random() * arguments[0].real)));
            case 432:
                if (arguments[0].imag != 0 || arguments[1].imag != 0) {
                    return new EvalResult(3);
                }
                // This rounds a uniform value between the two bounds. For example, (1, 6) gives 1
                // to 6.
                return new EvalResult(new Node(Math.round(arguments[0].real + Math.random() * (arguments[1].real - arguments[0].real))));
            case 442:
                if (arguments[0].imag != 0 || arguments[1].imag != 0) {
                    return new EvalResult(3);
                }
                // Java's % keeps the sign of the dividend, so (-7, 3) gives -1.
                return new EvalResult(new Node(arguments[0].real % arguments[1].real));
            case 452:
                // The n-th root is taken as x to the power 1/n, so (8, 3) gives 2.
                return new EvalResult(Node.pow(arguments[0], Node.divide(new Node(1), arguments[1])));
            case 461:
                if (Node.kind == 1) {
                    if (arguments[0].real == 90) {
                        EvalResult result2 = new EvalResult(1);
                        result2.setMessage("表达式错误");
                        return result2;
                    }
                    return new EvalResult(Node.sec(arguments[0]));
                }
                return new EvalResult(Node.sec(arguments[0]));
            case 471:
                return new EvalResult(Node.log10(arguments[0]));
            default:
                // This is reached when the argument count matches no case for this function.
                result = new EvalResult(1);
                result.setMessage("函数 “" + FunctionTable.table[funcIndex[start]].name + "” 参数错误");
                return result;
        }
    }
}
