/*
 * Turns calculator keypresses into two parallel texts: a display formula with locale grouping for
 * the screen, and an ungrouped evaluation expression that is handed to ExpressionSolver. onInput
 * sorts each key and routes most of them through handleFunction, while onAction handles clear and
 * backspace. Each track holds a committed part (displayFormula, evalExpression) plus a number
 * still being typed (displayNumber, rawNumber). An operator waits in pendingOperator until a later
 * key commits it. The '=' key reaches evaluate, which closes brackets, rewrites symbols for the
 * solver and formats the result back into both tracks; screen changes are pushed to the Listener.
 */
package app.calculator.core.main.ui.scientific.engine;

import java.math.BigDecimal;
import java.text.NumberFormat;

import app.config.CJSDAConfig;
import app.calculator.core.main.ui.scientific.engine.math.AngleConfig;
import app.calculator.core.main.ui.scientific.engine.math.ExpressionSolver;
import app.charging.history.Logger;

/**
 * All input state lives in public mutable fields shared by every method, so calls must come one at
 * a time in keypress order. The NumberFormat's maximum fraction digits is shared too: digit entry
 * sets it to 30 and evaluate sets it to the configured precision, so the +/- and % keys format
 * with whichever was set last.
 */
public class CalculatorEngine {
    /**
     * Most input paths call this without a null check, so input arriving before setListener throws
     * NullPointerException on those paths.
     */
    public Listener listener;
    /** 当前运算表达式展示值 */
    public String formulaDisplay = "";
    /** 当前输入展示值 */
    public String displayFormula = "";
    /** 清空标识 */
    public int actionClear = 1;
    /** 退格标识 */
    public int actionBackspace = 2;
    /** 当前待入展示值 */
    public String pendingOperator = "";
    /** 弧度标签 */
    public String radiansLabel = "Radians";
    /** 角度标签 */
    public String degreesLabel = "degrees";
    /** 默认采用角度 */
    public String angleUnit = degreesLabel;
    /** 数字格式化工具 */
    public NumberFormat numberFormat = NumberFormat.getInstance();
    /** 格式化值 */
    public String displayNumber = "";
    /** 原始值 */
    public String rawNumber = "";
    /** 当前表达式求值 */
    public String evalExpression = "";
    /** 阶乘的数值是否过大 */
    public boolean factorialTooLarge = false;
    /** 是否刚执行过 = */
    public boolean justEvaluated = false;

    /**
     * setFormula receives the upper formula line, which carries a trailing '=' once evaluated.
     * setDisplay receives the current input line or an error text, and setResult receives the
     * final value. onUppercase is forwarded unchanged from the '大写' key.
     */
    public interface Listener {
        /** 设置公式文本 */
        void setFormula(String text);

        /** 大写按钮回调 */
        void onUppercase();

        /** 设置表达式结果 */
        void setResult(String result);

        /** 设置显示文本 */
        void setDisplay(String text);
    }

    /**
     * 设置监听
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 输入解析
     */
    public void onAction(int action) {
        // Any operator still pending is committed first. Example: after '1', '2', '+', the formula
        // becomes '12+', so backspace then removes the '+' and hands '12' back as the editable
        // number.
        displayFormula += pendingOperator;
        evalExpression += pendingOperator;
        factorialTooLarge = false;
        pendingOperator = "";
        // Clear empties both tracks and the formula line; justEvaluated is left as it is.
        if (action == actionClear) {
            formulaDisplay = "";
            displayFormula = "";
            rawNumber = "";
            evalExpression = "";
            displayNumber = "";
            listener.setDisplay("");
            listener.setFormula(formulaDisplay);
        } else if (action == actionBackspace) {
            // Backspace edits the display track and the evaluation track separately with the same
            // steps, because their texts differ by grouping commas. A number in progress loses its
            // last character first.
            if (!displayNumber.isEmpty()) {//展示值不为空
                displayNumber = displayNumber.substring(0, (displayNumber.length() - 1));
            } else if (!displayFormula.isEmpty()) {
                String lastChild = displayFormula.substring(displayFormula.length() - 1);
                // A trailing non-digit such as ')', '!' or an operator is dropped. The run of
                // digits, dots and commas just before it moves back into displayNumber so it can
                // be edited again. Example: '12+3)' becomes formula '12+' with number '3'.
                // Multi-letter names lose one character per press, so 'sin(' becomes 'sin'.
                if (!lastChild.matches("[0-9]")) {
                    for (int index = displayFormula.length() - 1; index >= 0; index--) {
                        // Reaching the start means everything before the removed character was
                        // number text, e.g. '12+' becomes number '12' with an empty formula.
                        if (index == 0) {
                            displayNumber = displayFormula.substring(0, displayFormula.length() - 1);
                            displayFormula = "";
                            break;
                        }
                        String idx = displayFormula.substring(index - 1, index);
                        // The display groups digits with ",", which belongs to the number here.
                        if (!idx.matches("[0-9.,]")) {
                            displayNumber = displayFormula.substring(index, displayFormula.length() - 1);
                            displayFormula = displayFormula.substring(0, index);
                            break;
                        }
                    }
                } else {
                    // A trailing digit, such as a result left in the formula by evaluate, is
                    // simply dropped.
                    displayFormula = displayFormula.substring(0, (displayFormula.length() - 1));
                }
            }
            if (!rawNumber.isEmpty()) {
                rawNumber = rawNumber.substring(0, (rawNumber.length() - 1));
            } else if (!evalExpression.isEmpty()) {
                String lastChild = evalExpression.substring(evalExpression.length() - 1);
                if (!lastChild.matches("[0-9]")) {
                    // Same scan as on the display track, except that ',' does not count as number
                    // text, because numbers on this track are built without grouping.
                    for (int index = evalExpression.length() - 1; index >= 0; index--) {
                        if (index == 0) {
                            rawNumber = evalExpression.substring(0, evalExpression.length() - 1);
                            evalExpression = "";
                            break;
                        }
                        String idx = evalExpression.substring(index - 1, index);
                        if (!idx.matches("[0-9.]")) {
                            rawNumber = evalExpression.substring(index, evalExpression.length() - 1);
                            evalExpression = evalExpression.substring(0, index);
                            break;
                        }
                    }
                } else {
                    evalExpression = evalExpression.substring(0, (evalExpression.length() - 1));
                }
            }
            // Only the display track is shown; the pending operator was already committed, so
            // nothing else needs adding.
            listener.setDisplay(displayFormula + displayNumber);
        }
    }

    /**
     * 自动补充缺失的括号
     */
    public final void balanceParentheses() {
        // Counts brackets in the formula line and appends one ')' per unmatched '('; surplus ')'
        // are left alone. Example: 'sin(30' has one '(' and no ')', so it becomes 'sin(30)'.
        int leftCount = 0;
        int rightCount = 0;
        for (int index = 0; index < formulaDisplay.length(); index++) {
            if (formulaDisplay.charAt(index) == '(') {
                leftCount++;
            }
            if (formulaDisplay.charAt(index) == ')') {
                rightCount++;
            }
        }
        for (int missing = leftCount - rightCount; missing > 0; missing--) {
            formulaDisplay += ")";
        }
        leftCount = 0;
        rightCount = 0;
        // The evaluation expression is counted on its own, so each text is closed by its own
        // count.
        for (int index = 0; index < evalExpression.length(); index++) {
            if (evalExpression.charAt(index) == '(') {
                leftCount++;
            }
            if (evalExpression.charAt(index) == ')') {
                rightCount++;
            }
        }
        for (int missing = leftCount - rightCount; missing > 0; missing--) {
            evalExpression += ")";
        }
        // The trailing '=' marks the formula line as finished; it replaces the formula that
        // evaluate set just before this call.
        listener.setFormula(formulaDisplay + "=");
    }

    /**
     * 当前输入检查
     *
     * @param text 当前内容
     */
    public void onInput(String text) {
        // Constants, functions, powers, mod and brackets first commit the pending operator and the
        // typed number to both tracks, then append their own token through handleFunction. The
        // number fields are cleared only after handleFunction returns, so the '!' case still sees
        // the digits just typed.
        if (text.equals("π") || text.equals("e")
                || text.equals("sin") || text.equals("!")
                || text.equals("cos") || text.equals("tan")
                || text.equals("cot") || text.equals("lg")
                || text.equals("^") || text.equals("√")
                || text.equals("sin-1") || text.equals("cos-1")
                || text.equals("tan-1") || text.equals("cot-1")
                || text.equals("ln") || text.equals("x2")
                || text.equals("x3") || text.equals("2√")
                || text.equals("3√") || text.equals("mod")
                || text.equals("(") || text.equals(")")) {
            justEvaluated = false;
            displayFormula += pendingOperator;
            displayFormula += displayNumber;
            evalExpression += pendingOperator;
            evalExpression += rawNumber;
            handleFunction(text);
            displayNumber = "";
            rawNumber = "";
            pendingOperator = "";
        } else if (text.equals("大写")) {
            // This key only forwards to the listener and leaves all input state untouched.
            handleFunction(text);
        } else if (text.equals(radiansLabel) || text.equals(degreesLabel)) {
            // An angle-unit key commits the typed input like a function key, but it adds no token
            // and updates no display. It only records the label and switches the shared static
            // AngleConfig mode.
            justEvaluated = false;
            displayFormula += pendingOperator;
            displayFormula += displayNumber;
            evalExpression += pendingOperator;
            evalExpression += rawNumber;
            angleUnit = text;
            if (text.equals(radiansLabel)) {
                // AngleConfig.angleMode is set to 2 for the radians label and 1 for the degrees
                // label.
                AngleConfig.angleMode = 2;
            } else {
                AngleConfig.angleMode = 1;
            }
            displayNumber = "";
            rawNumber = "";
            pendingOperator = "";
        } else if (text.equals(".") || text.equals("%")
                || text.equals("+/-")) {
            // These three keys act on the number still being typed, so nothing is committed first.
            justEvaluated = false;
            handleFunction(text);
        } else if (text.equals("=")) {
            // The typed number is committed and the formula is copied into formulaDisplay for the
            // top line before evaluating. displayNumber is not cleared here; evaluate clears it
            // after a solver result.
            displayFormula += pendingOperator;
            displayFormula += displayNumber;
            evalExpression += pendingOperator;
            evalExpression += rawNumber;
            formulaDisplay = displayFormula;
            rawNumber = "";
            pendingOperator = "";
            listener.setDisplay(formulaDisplay);
            handleFunction(text);
        } else if (text.equals("0") || text.equals("1")
                || text.equals("2") || text.equals("3")
                || text.equals("4") || text.equals("5")
                || text.equals("6") || text.equals("7")
                || text.equals("8") || text.equals("9")) {
            //刚执行过=的逻辑
            if (justEvaluated) {
                // After '=', a digit starts a new calculation by dropping the previous result from
                // both committed tracks. An operator instead clears justEvaluated and continues
                // from the result.
                evalExpression = "";
                displayFormula = "";
                justEvaluated = false;
            }
            displayFormula += pendingOperator;
            evalExpression += pendingOperator;//更新求值表达式
            rawNumber += text;
            // Leading zeros are collapsed: '0' then '0' gives '00', which formats as '0', so
            // rawNumber is reset to '0'. Only a typed '0' triggers this, so '0' then '5' keeps
            // rawNumber '05' while the screen shows '5'.
            if (!rawNumber.contains(".")) {
                BigDecimal bigDecimal1 = new BigDecimal(rawNumber);
                if (numberFormat.format(bigDecimal1).equals("0")) {
                    if (text.equals("0")) {
                        rawNumber = "0";
                    }
                }
            }
            // rawNumber always ends in the digit just typed here. A decimal ending in 0 is shown
            // as typed because formatting would drop trailing zeros ('1.50' would show as '1.5').
            // Other numbers get locale grouping with up to 30 fraction digits, e.g. '12345' shows
            // as '12,345' where the locale groups with commas.
            if (rawNumber.contains(".") && (rawNumber.endsWith("0"))) {
                displayNumber = rawNumber;
            } else {
                BigDecimal bigDecimal = new BigDecimal(rawNumber);
                //设置保留小数位数
                numberFormat.setMaximumFractionDigits(30);
                displayNumber = numberFormat.format(bigDecimal);
            }
            pendingOperator = "";
            listener.setDisplay(displayFormula + displayNumber);
        } else if (text.equals("+") || text.equals("×")
                || text.equals("÷") || text.equals("-")) {
            justEvaluated = false;
            //输入数字后，若重复插入操作符，不进行后续操作
            if (pendingOperator.matches("[+×÷-]")) {
                return;
            }
            // Except for '-', which may start a negative number, an operator typed before anything
            // else gets a left operand of 0, so '+' then '5' builds '0+5'.
            if (!text.equals("-")) {
                if (displayNumber.isEmpty() && rawNumber.isEmpty() && displayFormula.isEmpty()) {//若没有输入数字，用户直接输入操作符，默认0
                    displayNumber = "0";
                    rawNumber = "0";
                }
            }
            displayFormula += displayNumber;
            evalExpression += rawNumber;//更新求值表达式
            rawNumber = "";
            displayNumber = "";
            // The operator is held rather than committed so a repeated press can be rejected; the
            // screen shows it appended.
            pendingOperator = text;
            listener.setDisplay(displayFormula + text);
        }
    }

    /**
     * 计算逻辑
     */
    public final void evaluate() {
        // Set first, so the next digit starts a fresh calculation whatever the outcome, including
        // an error.
        justEvaluated = true;
        listener.setFormula(formulaDisplay);
        //自动补充缺失的括号
        balanceParentheses();
        // Display symbols become solver syntax. replaceAll takes a regex, but these patterns hold
        // no special characters, since '-' outside brackets is literal. 'mod' becomes ',' so that
        // its two operands can be passed to remn as arguments.
        evalExpression = evalExpression.replaceAll("×", "*");
        evalExpression = evalExpression.replaceAll("÷", "/");//对表达式进行替换
        evalExpression = evalExpression.replaceAll("mod", ",");
        evalExpression = evalExpression.replaceAll("sin-1", "asin");
        evalExpression = evalExpression.replaceAll("cos-1", "acos");
        evalExpression = evalExpression.replaceAll("tan-1", "atan");
        evalExpression = evalExpression.replaceAll("cot-1", "acot");
        try {
            //阶乘的数值超过两位数时，显示值太大了，超出范围
            if (factorialTooLarge) {
                // Resetting the flag lets the next expression evaluate normally. The solver is not
                // called, and the typed-number fields are not reset on this path.
                factorialTooLarge = false;
                listener.setDisplay("值太大了，超出范围");
                listener.setResult("值太大了，超出范围");
            } else {
                String[] dataArray;
                // Example: '7mod3' has become '7,3' here and is sent as 'remn(7,3)'.
                if (evalExpression.contains(",")) {
                    //表达式存在mod函数
                    dataArray = ExpressionSolver.solve("remn(" + evalExpression + ")");
                } else {
                    dataArray = ExpressionSolver.solve(evalExpression);
                }
                // solve returns the result text in element 0 and a flag in element 1. When the
                // flag is 'true', the text is shown unchanged and neither track is rewritten.
                if (dataArray[1].equals("true")) {
                    listener.setDisplay(dataArray[0]);
                    listener.setResult(dataArray[0]);
                } else {
                    // Infinite results, NaN, complex NaN and the solver's own error text all show
                    // the generic expression-error message.
                    if (dataArray[0].equals("∞") || dataArray[0].equals("表达式错误")
                            || dataArray[0].equals("nan+nan*i") || dataArray[0].equals("Infinity")
                            || dataArray[0].equals("-Infinity") || dataArray[0].equals("NaN")) {
                        listener.setDisplay("表达式错误");
                        listener.setResult("表达式错误");
                    } else if (dataArray[0].contains("E")) {
                        // Scientific-notation results are kept as text in the formula and the
                        // evaluated expression, so the next operator continues from them.
                        displayFormula = dataArray[0];
                        evalExpression = dataArray[0];
                        listener.setDisplay(dataArray[0]);
                        listener.setResult(dataArray[0]);
                    } else if (dataArray[0].contains("值太大了，超出范围")) {
                        // The out-of-range message goes to the display only, leaving the result
                        // line as it was.
                        listener.setDisplay(dataArray[0]);
                    } else {
                        // A plain number becomes the new evaluation expression, so an operator
                        // typed next continues from it. Precision comes from CJSDAConfig.getPoint,
                        // where 0 selects 10 fraction digits.
                        evalExpression = dataArray[0];
                        BigDecimal resultBigDecimal = new BigDecimal(evalExpression);
                        //设置保留小数位数
                        numberFormat.setMaximumFractionDigits(
                                (CJSDAConfig.getInstance().getPoint() == 0 ? 10
                                        : CJSDAConfig.getInstance().getPoint()));
                        //更新数字显示和表达式
                        displayNumber = numberFormat.format(resultBigDecimal);
                        // The display track gets the grouped form: result '1234.5' gives
                        // evalExpression '1234.5' and displayFormula '1,234.5' in a comma-grouping
                        // locale. A zero result leaves displayFormula empty instead.
                        if (displayNumber.equals("0.0") || displayNumber.equals("0")) {
                            displayFormula = "";
                        } else {
                            displayFormula = displayNumber;
                        }
                        listener.setDisplay(displayNumber);
                        listener.setResult(displayNumber);
                    }
                }
                // Cleared for every solver outcome, so the next key begins a new number.
                rawNumber = "";
                displayNumber = "";
            }

        } catch (Exception e) {
            // Any exception, such as NumberFormatException when BigDecimal meets non-numeric
            // solver text, is logged and the screen is left as it was.
            Logger.log(e.toString());
            e.printStackTrace();
        }
        //去除结果的末尾.0
        if (!evalExpression.isEmpty()) {
            // indexOf finds the first '.0', which is removed only when that first match is the
            // final two characters. Thus '12.0' becomes '12', while '1.05' is unchanged.
            int endIndex = evalExpression.indexOf(".0");
            if ((endIndex == (evalExpression.length() - 2))) {
                evalExpression = evalExpression.replace(".0", "");
            }
        }
    }

    /**
     * 基础功能逻辑处理
     */
    public final void handleFunction(String text) {
        // Each key appends its token to both tracks and refreshes the display. Trig, inverse trig,
        // ln and lg add their name plus '(' so the argument follows; the bracket is closed by ')'
        // or, on '=', by balanceParentheses.
        switch (text) {
            case "sin":
                evalExpression += text + "(";
                displayFormula += text + "(";
                listener.setDisplay(displayFormula);
                break;
            case "cos":
                evalExpression += text + "(";
                displayFormula += text + "(";
                listener.setDisplay(displayFormula);
                break;
            case "tan":
                evalExpression += text + "(";
                displayFormula += text + "(";
                listener.setDisplay(displayFormula);
                break;
            case "cot":
                evalExpression += text + "(";
                displayFormula = displayFormula + text + "(";
                listener.setDisplay(displayFormula);
                break;
            case "sin-1":
                evalExpression += text + "(";
                displayFormula = displayFormula + text + "(";
                listener.setDisplay(displayFormula);
                break;
            case "cos-1":
                evalExpression += text + "(";
                displayFormula = displayFormula + text + "(";
                listener.setDisplay(displayFormula);
                break;
            case "tan-1":
                evalExpression += text + "(";
                displayFormula = displayFormula + text + "(";
                listener.setDisplay(displayFormula);
                break;
            case "cot-1":
                evalExpression += text + "(";
                displayFormula = displayFormula + text + "(";
                listener.setDisplay(displayFormula);
                break;
            case "π":
                // Constants and brackets are appended as they are.
                evalExpression = evalExpression + text;
                displayFormula += text;
                listener.setDisplay(displayFormula);
                break;
            case "e":
                evalExpression = evalExpression + text;
                displayFormula += text;
                listener.setDisplay(displayFormula);
                break;
            case "(":
                evalExpression = evalExpression + text;
                displayFormula += text;
                listener.setDisplay(displayFormula);
                break;
            case ")":
                evalExpression = evalExpression + text;
                displayFormula += text;
                listener.setDisplay(displayFormula);
                break;
            case "ln":
                evalExpression = evalExpression + text + "(";
                displayFormula = displayFormula + text + "(";
                listener.setDisplay(displayFormula);
                break;
            case "lg":
                evalExpression = evalExpression + text + "(";
                displayFormula = displayFormula + text + "(";
                listener.setDisplay(displayFormula);
                break;
            case "√":
                // √, 2√, mod, ^ and ! are added only when canAppendOperand allows, meaning the
                // formula is empty or ends in a digit, e or π. Otherwise, as after ')' or a
                // committed '+', the key has no effect.
                if (canAppendOperand()) {
                    evalExpression = evalExpression + text;
                    displayFormula += text;
                    listener.setDisplay(displayFormula);
                }
                break;
            case "2√":
                if (canAppendOperand()) {
                    evalExpression = evalExpression + text;
                    displayFormula += text;
                    listener.setDisplay(displayFormula);
                }
                break;
            case "3√":
                // The cube root is shown as '3√(' but sent to the solver as 'cbrt(', and it is
                // appended without the canAppendOperand check.
                evalExpression = evalExpression + "cbrt(";
                displayFormula += "3√(";
                listener.setDisplay(displayFormula);
                break;
            case "mod":
                if (canAppendOperand()) {
                    evalExpression = evalExpression + text;
                    displayFormula = displayFormula + text;
                    listener.setDisplay(displayFormula);
                }
                break;
            case "!":
                if (canAppendOperand()) {
                    // rawNumber still holds the text typed before '!'. More than two characters
                    // sets the flag that makes evaluate show out-of-range instead of solving.
                    // '100' is flagged, and so is '1.5', because the dot counts.
                    if (rawNumber.length() > 2) {
                        factorialTooLarge = true;
                    } else {
                        factorialTooLarge = false;
                    }
                    evalExpression = evalExpression + text;
                    displayFormula += text;
                    listener.setDisplay(displayFormula);
                }
                break;
            case "x2":
                // x² and x³ are written as '^2' and '^3' without the canAppendOperand check.
                evalExpression = evalExpression + "^2";
                displayFormula = displayFormula + "^2";
                listener.setDisplay(displayFormula);
                break;
            case "x3":
                evalExpression = evalExpression + "^3";
                displayFormula = displayFormula + "^3";
                listener.setDisplay(displayFormula);
                break;
            case "^":
                if (canAppendOperand()) {
                    evalExpression = evalExpression + text;
                    displayFormula = displayFormula + text;
                    listener.setDisplay(displayFormula);
                }
                break;
            case "大写":
                listener.onUppercase();
                break;
            case "+/-":
                if (!rawNumber.isEmpty()) {
                    if (!rawNumber.equals("0")) {
                        // Negation goes through the solver, so a typed '5' is sent as '0-5'. A
                        // rawNumber of '0' is left as it is.
                        String[] dataArray = ExpressionSolver.solve("0-" + rawNumber);
                        if (dataArray[0].equals("∞") || dataArray[0].equals("表达式错误")
                                || dataArray[0].equals("nan+nan*i") || dataArray[0].equals("Infinity")
                                || dataArray[0].equals("-Infinity")) {
                            listener.setDisplay("表达式错误");
                            listener.setResult("表达式错误");
                            return;
                        }
                        BigDecimal resultBigDecimal = new BigDecimal(dataArray[0]);
                        displayNumber = numberFormat.format(resultBigDecimal);
                        // rawNumber takes the formatted value with grouping commas removed so that
                        // it stays parseable, e.g. '-1,234' becomes '-1234'.
                        rawNumber = displayNumber.replaceAll(",", "");
                        double f = Double.parseDouble(rawNumber);
                        if (f < 0) {
                            // Negative values are bracketed on the display only, e.g. '(-5)',
                            // while rawNumber stays '-5'.
                            displayNumber = "(" + displayNumber + ")";
                        }
                        listener.setDisplay(displayFormula + displayNumber);
                    }
                }
                //处理数值末尾去0
                if (!rawNumber.isEmpty()) {
                    // Removes a final '.0' from rawNumber, matched in the same way as in evaluate.
                    int endIndex = rawNumber.indexOf(".0");
                    if ((endIndex == (rawNumber.length() - 2))) {
                        rawNumber = rawNumber.replace(".0", "");
                    }
                }
                break;
            case ".":
                // A dot goes into the current number if it has none, or starts the next number
                // right after an operator. With no number typed and no operator waiting, it goes
                // onto the formula end (for example a previous result) only if the formula
                // contains no dot anywhere.
                if ((!displayNumber.isEmpty() || !pendingOperator.isEmpty()) && !displayNumber.contains(".")) {
                    displayNumber += ".";
                    rawNumber += ".";
                } else if (displayNumber.isEmpty() && !displayFormula.isEmpty() && !displayFormula.contains(".")) {
                    displayFormula += ".";
                    evalExpression += ".";
                }
                // The pending operator is shown between formula and number because it is not
                // committed until the next digit. A dot after '+' makes rawNumber '.', which the
                // next digit turns into '.5', and BigDecimal parses that as 0.5.
                listener.setDisplay(displayFormula + pendingOperator + displayNumber);
                break;
            case "%":
                if (!rawNumber.isEmpty()) {
                    // The percentage is computed by the solver on the typed number alone. The
                    // result replaces the typed number, grouped in displayNumber and ungrouped in
                    // rawNumber.
                    String[] dataArray = ExpressionSolver.solve(rawNumber + "%");
                    if (dataArray[0].equals("∞") || dataArray[0].equals("表达式错误")
                            || dataArray[0].equals("nan+nan*i") || dataArray[0].equals("Infinity")
                            || dataArray[0].equals("-Infinity")) {
                        listener.setDisplay("表达式错误");
                        listener.setResult("表达式错误");
                        return;
                    }
                    BigDecimal resultBigDecimal = new BigDecimal(dataArray[0]);
                    displayNumber = numberFormat.format(resultBigDecimal);
                    rawNumber = displayNumber.replaceAll(",", "");
                    listener.setDisplay(displayFormula + displayNumber);
                }
                break;
            case "=":
                // onInput has already committed the typed number, so pressing '=' with no input at
                // all does nothing.
                if (!displayFormula.isEmpty()) {
                    evaluate();
                }
                break;
        }
    }

    /**
     * 表达式为空，或末尾为数字、e、π时返回true
     */
    public final boolean canAppendOperand() {
        // Only the last displayed character is tested: '12' or '2π' allows the token, while '12+'
        // or 'sin(' does not.
        if (!displayFormula.isEmpty()) {
            String lastChild = displayFormula.substring(displayFormula.length() - 1);
            return lastChild.matches("[0-9eπ]");
        }
        return true;
    }
}
