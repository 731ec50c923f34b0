package app.app.net.net.eval.net.math.app;

/**
 * Represents the result of an evaluation.
 */
public class EvalResult {
    public int count;
    public EvalValue function = new EvalValue(0.0);

    // number of significant digits in the current radix that fit into 35 bits
    public static int digitsFor35Bits = 10;
    // number of significant digits in the current radix that fit into 52 bits
    public static int digitsFor52Bits = 15;
    public static int radix = 10;

    /**
     * value must be greater than 1; both counts floor k*ln2/ln(value), so radix 10 gives 10 and
     * 15, radix 16 gives 8 and 13.
     */
    public static void setRadix(int value) {
        radix = value;
        digitsFor35Bits = (int) Math.floor(35 * Math.log(2) / Math.log(value));
        digitsFor52Bits = (int) Math.floor(52 * Math.log(2) / Math.log(value));
    }

    public EvalResult(int n) {
        count = n;
        function = new EvalValue(Double.NaN, Double.NaN);
    }


    public EvalResult(EvalValue f) {
        function = f;
        count = f.value;
    }

    public boolean hasCount() {
        // Zero or a negative count reports false.
        return count > 0;
    }

    public int getCount() {
        return count;
    }

    public EvalResult withText(String text) {
        return this;
    }

    public EvalResult appendText(String text) {
        function.addString(text);
        return this;
    }

    public EvalResult setFunction(EvalValue f) {
        function = f;
        return this;
    }
}
