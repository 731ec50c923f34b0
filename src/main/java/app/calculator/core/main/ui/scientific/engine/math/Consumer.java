package app.calculator.core.main.ui.scientific.engine.math;

public class Consumer {
    /**
     * Codes step by 10 but not in list order: cot and acot take 460 and 470. gamma and Γ share
     * 150, so both names give one code.
     */
    public static final Function0[] FUNCTIONS = {
            new Function0("exp", 10),
            new Function0("ln", 20),
            new Function0("re", 30),
            new Function0("im", 40),
            new Function0("sqrt", 50),
            new Function0("abs", 60),
            new Function0("norm", 70),
            new Function0("arg", 80),
            new Function0("sin", 90),
            new Function0("cos", 100),
            new Function0("tan", 110),
            new Function0("cot", 460),
            new Function0("asin", 120),
            new Function0("acos", 130),
            new Function0("atan", 140),
            new Function0("acot", 470),
            new Function0("gamma", 150),
            new Function0("Γ", 150),
            new Function0("floor", 160),
            new Function0("ceil", 170),
            new Function0("reg", 180),
            new Function0("conj", 190),
            new Function0("rand", 200),
            new Function0("round", 210),
            new Function0("diff", 220, 1),
            new Function0("lim", 230, 1),
            new Function0("eval", 240, 1),
            new Function0("fzero", 250, 1),
            new Function0("integ", 260, 1),
            new Function0("sum", 270, 1),
            new Function0("perm", 280),
            new Function0("comb", 290),
            new Function0("prec", 300),
            new Function0("base", 310),
            new Function0("cbrt", 320),
            new Function0("lg", 330),
            new Function0("max", 340),
            new Function0("min", 350),
            new Function0("fact", 360),
            new Function0("prime", 370),
            new Function0("isPrime", 380),
            new Function0("gcd", 390),
            new Function0("lcm", 400),
            new Function0("log", 410),
            new Function0("sign", 420),
            new Function0("randInt", 430),
            new Function0("remn", 440),
            new Function0("root", 450)
    };

    /**
     * Name-to-code entry; in FUNCTIONS paramCount is 1 only for diff, lim, eval, fzero, integ and
     * sum.
     */
    public static class Function0 {
        public int code;
        public String name;
        public int paramCount;

        /**
         * This form leaves paramCount at 0.
         */
        public Function0(String name, int code) {
            this.name = name;
            this.code = code;
            this.paramCount = 0;
        }

        public Function0(String name, int code, int paramCount) {
            this.name = name;
            this.code = code;
            this.paramCount = paramCount;
        }
    }
}
