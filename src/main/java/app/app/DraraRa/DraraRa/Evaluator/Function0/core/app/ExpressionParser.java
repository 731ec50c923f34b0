package app.app.DraraRa.DraraRa.Evaluator.Function0.core.app;

public class ExpressionParser {
    public Function0[] values;
    public boolean warned = false;
    public int[] sieve;

    // 在 expr 附近 8 个偏移点上求值并取平均；各点结果偏差过大时只提示一次
    public EvalResult sample(int func, int channel, Function0 expr) {
        Function0[] points = new Function0[8];
        Function0 sum = new Function0(0.0);
        EvalResult result;
        for (int i = 0; i < 8; i ++) {
            // Angles step by pi/8, so the eight offsets of radius 1e-05 run from 0 to 7pi/8.
            double angle = i * 0.39269908169872414;
            result = evaluateAt(func, channel, expr, new Function0(
                    Math.cos(angle) * 1e-05,
                    Math.sin(angle) * 1e-05));
            // The first converged point is returned as is, skipping the average and the warning.
            if (result.hasConverged()) {
                return result;
            }
            points[i] = result.value;
            sum = Function0.add(sum, points[i]);
        }
        sum.re /= 8.0;
        sum.im /= 8.0;
        double err = 0.0;
        for (int i = 0; i < 8; i ++) {
            Function0 q = Function0.divide(points[i], sum);
            err += q.abs();
        }
        result = new EvalResult(sum);
        // warned is never reset, so this warning appears at most once per parser.
        if (!warned && err > 1e-05) {
            warned = true;
            result.setError("某些情况下函数失效");
        }
        return result;
    }

    public final Function0 checkPrime(Function0 expr) {
        if (expr.im != 0) {
            Function0 ret = new Function0();
            ret.setPower(3);
            return ret;
        }
        if (expr.re == 1)
            return new Function0(false);
        // Trial division up to sqrt(re); for 9 the loop stops at 3.
        for (int i = 2; i <= Math.sqrt(expr.re); i ++)
            if (expr.re % i == 0) return new Function0(false);
        return new Function0(true);
    }
}
