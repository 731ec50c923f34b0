package Evaluator.calc.math.core.engine.expr.parser.app;

public class ExpressionParser {
    public volatile boolean running;
    public DraraRa[] terms;
    public String expression;
    public int index;

    // Retries the root search with a shrinking relaxation factor and a growing iteration limit
    public EvalResult findRootRelaxed(int i1, int i2, DraraRa x0) {
        // Omega runs 1, 0.7, 0.49 and so on down to about 0.058, which is nine attempts. Each
        // later attempt damps the step more and gets more iterations.
        for(double omega = 1; omega > 0.05; omega*=0.7) {
            if(!running) return new EvalResult(2);
            // The iteration limit scales as 1 / sqrt(omega). For example, omega 1 gives 1500 and
            // omega 0.49 gives about 2143.
            EvalResult result = findRootWithRelaxation(i1, i2, x0, new DraraRa(omega), (int) Math.round(1500 / Math.sqrt(omega)));
            if(result.isError()) return result;
            else if(result.value.isValid() && !result.value.isInfinite())
                return result;
            else if(result.getCode() == -1) break;
            else if(omega == 1) result.addHint("尝试 Under-Relaxation 方法");
        }
        EvalResult result = new EvalResult(1);
        result.setErrorMessage("寻找函数零点 " + expression.substring(i1, i2 + 1) + " 失败");
        return result;
    }

    // Runs with step eps and 2 * eps, then combines both as (4 * r1 - r2) / 3
    public EvalResult findRoot(int i1, int i2, DraraRa x0, DraraRa eps) {
        EvalResult result = findRootWithStep(i1, i2, x0, eps);
        if(result.isError()) return result;
        else if(!result.value.isValid()) return new EvalResult(-1);
        EvalResult result2 = findRootWithStep(i1, i2, x0, new DraraRa(eps.re * 2, eps.im * 2));
        if(result2.isError()) return result2;
        // Richardson extrapolation cancels an error term proportional to the step squared. For
        // example, r1 = 1.01 and r2 = 1.04 give (4.04 - 1.04) / 3 = 1.0.
        return new EvalResult(DraraRa.divide(new DraraRa(result.value.re * 4 - result2.value.re, result.value.im * 4 - result2.value.im), new DraraRa(3)));
    }

    // Tells whether an implicit multiplication sits between the characters at pos - 1 and pos
    public final boolean needsImplicitMultiply(int pos) {
        if(pos == 0) return false;
        char ch = expression.charAt(pos), lastCh = expression.charAt(pos - 1);
        boolean lastRightBracket = (lastCh == ')' || lastCh == '∞' || lastCh == 'π' || lastCh == '°' || lastCh == '!' || lastCh == '%');
        boolean lastNumber = (lastCh >= '0' && lastCh <= '9') || lastCh == '.';
        boolean lastImaginary = CharHelper.isImaginaryUnit(lastCh);
        boolean lastFunc = (lastCh >= 'a' && lastCh <= 'z');
        boolean currentNumber = (ch >= '0' && ch <= '9') || ch == '.';
        // For example, "2(", "2sin", ")(" and "i(" each get a multiply.
        if((ch >= 'a' && ch <= 'z' || ch == '(') && ((lastNumber || lastRightBracket) || lastImaginary)) return true;
        // For example, ")2" and "x2" each get a multiply.
        if(currentNumber && (lastRightBracket || lastFunc)) return true;
        if((ch == '∞' || ch == 'π' || ch == '°' || ch == '%' || ch == 'Γ' || ch == '√' || ch == '!') && ((lastNumber || lastRightBracket) || (lastImaginary || lastFunc))) return true;
        return false;
    }

    // Greatest common divisor of two real values by repeated subtraction
    public final EvalResult gcdOf(DraraRa a, DraraRa b) {
        if(a.im != 0 || b.im != 0) return new EvalResult(3);
        double x = a.re, y = b.re;
        // For example, 12 and 8 become 4 and 8, then 4 and 4, giving 4.
        while(x != y) {
            // This is checked every pass, so clearing running ends a long subtraction loop.
            if (!running)
                return new EvalResult(2);
            if(x > y) x -= y;
            else y -= x;
        }
        return new EvalResult(new DraraRa(x));
    }
}
