package app.calculator.core.main.ui.scientific.engine.math;

/**
 * Represents the result of an evaluation.
 */
public class EvalResult {
    public int code;
    public Complex value = new Complex(0.0);
    // Message text of a result that is not a plain value, or a warning attached to one
    public String message = "";

    // number of significant digits in the current radix that fit into 35 bits
    public static int digits = 10;
    // number of significant digits in the current radix that fit into 52 bits
    public static int maxDigits = 15;
    public static int radix = 10;

    /**
     * value must be greater than 1; both counts floor k*ln2/ln(value), so radix 10 gives 10 and
     * 15, radix 16 gives 8 and 13.
     */
    public static void setBase(int value) {
        radix = value;
        digits = (int) Math.floor(35 * Math.log(2) / Math.log(value));
        maxDigits = (int) Math.floor(52 * Math.log(2) / Math.log(value));
    }

    public EvalResult(int n) {
        code = n;
        value = new Complex(Double.NaN, Double.NaN);
    }


    public EvalResult(Complex f) {
        value = f;
        code = f.errorCode;
    }

    public boolean isError() {
        // Zero or a negative code reports false.
        return code > 0;
    }

    public int getCode() {
        return code;
    }

    public EvalResult setMessage(String text) {
        message = text;
        return this;
    }

    public EvalResult setWarning(String text) {
        message += text;
        return this;
    }

    public EvalResult setValue(Complex f) {
        value = f;
        return this;
    }
}
