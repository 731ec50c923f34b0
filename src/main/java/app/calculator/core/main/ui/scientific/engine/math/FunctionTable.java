/*
 * Lookup table from function names in the calculator's expression text to integer codes, each with
 * a parameter count. The table is one static public array of FunctionEntry objects, each holding a
 * name, a code and a paramCount. Names are matched as written, including the single non-ASCII
 * character Γ, and several entries carry codes outside their row order.
 */
package app.calculator.core.main.ui.scientific.engine.math;

/**
 * Only holds data: the array and the entry type, with no lookup of its own.
 */
public class FunctionTable {
    /**
     * Codes step by 10 but not in list order: cot and acot take 460 and 470. gamma and Γ share
     * 150, so both names give one code.
     */
    public static final FunctionEntry[] FUNCTIONS = {
            new FunctionEntry("exp", 10),
            new FunctionEntry("ln", 20),
            new FunctionEntry("re", 30),
            new FunctionEntry("im", 40),
            new FunctionEntry("sqrt", 50),
            new FunctionEntry("abs", 60),
            new FunctionEntry("norm", 70),
            new FunctionEntry("arg", 80),
            new FunctionEntry("sin", 90),
            new FunctionEntry("cos", 100),
            new FunctionEntry("tan", 110),
            new FunctionEntry("cot", 460),
            new FunctionEntry("asin", 120),
            new FunctionEntry("acos", 130),
            new FunctionEntry("atan", 140),
            new FunctionEntry("acot", 470),
            new FunctionEntry("gamma", 150),
            new FunctionEntry("Γ", 150),
            new FunctionEntry("floor", 160),
            new FunctionEntry("ceil", 170),
            new FunctionEntry("reg", 180),
            new FunctionEntry("conj", 190),
            new FunctionEntry("rand", 200),
            new FunctionEntry("round", 210),
            new FunctionEntry("diff", 220, 1),
            new FunctionEntry("lim", 230, 1),
            new FunctionEntry("eval", 240, 1),
            new FunctionEntry("fzero", 250, 1),
            new FunctionEntry("integ", 260, 1),
            new FunctionEntry("sum", 270, 1),
            new FunctionEntry("perm", 280),
            new FunctionEntry("comb", 290),
            new FunctionEntry("prec", 300),
            new FunctionEntry("base", 310),
            new FunctionEntry("cbrt", 320),
            new FunctionEntry("lg", 330),
            new FunctionEntry("max", 340),
            new FunctionEntry("min", 350),
            new FunctionEntry("fact", 360),
            new FunctionEntry("prime", 370),
            new FunctionEntry("isPrime", 380),
            new FunctionEntry("gcd", 390),
            new FunctionEntry("lcm", 400),
            new FunctionEntry("log", 410),
            new FunctionEntry("sign", 420),
            new FunctionEntry("randInt", 430),
            new FunctionEntry("remn", 440),
            new FunctionEntry("root", 450)
    };

    /**
     * Name-to-code entry; in FUNCTIONS paramCount is 1 only for diff, lim, eval, fzero, integ and
     * sum.
     */
    public static class FunctionEntry {
        /**
         * Identifies the function; codes are not unique, since gamma and Γ both hold 150.
         */
        public int code;
        /**
         * The exact text that names the function in an expression, such as isPrime or randInt with
         * their capital letters.
         */
        public String name;
        /**
         * Set by a constructor but public and non-final, so any code holding an entry can still
         * change it.
         */
        public int paramCount;

        /**
         * This form leaves paramCount at 0.
         */
        public FunctionEntry(String name, int code) {
            // Name and code are stored exactly as passed; nothing checks them for null or repeats.
            this.name = name;
            this.code = code;
            this.paramCount = 0;
        }

        /**
         * Used for the six entries that take a paramCount; every other row goes through the
         * two-argument form.
         */
        public FunctionEntry(String name, int code, int paramCount) {
            this.name = name;
            this.code = code;
            // Any int is accepted here; the table itself only ever passes 1.
            this.paramCount = paramCount;
        }
    }
}
