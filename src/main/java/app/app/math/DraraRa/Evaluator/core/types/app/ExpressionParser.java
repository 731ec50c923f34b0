package app.app.math.DraraRa.Evaluator.core.types.app;

public class ExpressionParser {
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


  public boolean traced = false;

  public String label;
  public int[] indices;


  /**
   * Volatile, so a write from another thread is seen by refine's loop.
   */
  public volatile boolean cancelled;



  public EvalResult evaluateRange(int depth, int maxDepth, Complex lo, Complex hi) {
    if (lo.isInvalid()) {
      EvalResult invalidLo = new EvalResult(1);
      invalidLo.setMessage("无效的下界");
      return invalidLo;
    }
    if (hi.isInvalid()) {
      EvalResult invalidHi = new EvalResult(1);
      invalidHi.setMessage("无效的上界");
      return invalidHi;
    }
    // An error at the lower bound is returned before any splitting.
    EvalResult loRes = evaluateSingle(depth, maxDepth, lo);
    if (loRes.isError())
      return loRes;
    // The reversed call gets a finite lower bound, so recursion here stops one level down. An
    // infinite upper bound alone goes straight to integrateSegment.
    if (Double.isInfinite(lo.re)) {
      if (Double.isInfinite(hi.re)) {
        // Both bounds infinite: split at the mean of the finite imaginary parts.
        double mid =
            ((Complex.isFinite(lo.im) ? lo.im : 0.0)
                        + (Complex.isFinite(hi.im) ? hi.im : 0.0))
                    / 2.0;
        // Non-finite imaginary parts count as 0, so lo.im = NaN and hi.im = 4 split at 0 + 2i.
        EvalResult r1 = evaluateRange(depth, maxDepth, lo, new Complex(0.0, mid));
        EvalResult r2 = evaluateRange(depth, maxDepth, new Complex(0.0, mid), hi);
        return new EvalResult(Complex.add(r1.value, r2.value));
      } else {
        // Only the lower bound infinite: swap the bounds and negate the result.
        EvalResult rev = evaluateRange(depth, maxDepth, hi, lo);
        Complex r = rev.value;
        return new EvalResult(new Complex(-r.re, -r.im));
      }
    }
    final double tolerance = 1.0000000000000001e-16;
    Complex error = estimateError(depth, maxDepth, lo, hi);
    return integrateSegment(depth, maxDepth, lo, hi, error, tolerance, 0);
  }

  // Reduces both real parts step by step while multiplying in their ratio; note that n and z are modified.
  public final Complex refine(Complex n, Complex z) {
    Complex result = new Complex(1.0);
    // Each pass multiplies by n.re / z.re and lowers both by 1. For example, 3.5 and 2 give a
    // factor of 1.75 and stop at 2.5 and 1.
    while (n.re > 1 && z.re > 1) {
      result =
          Complex.multiply(
              new Complex(n.re / z.re), result);
      n.re -= 1;
      z.re -= 1;
      if (!result.isValid()) {
        return result;
      }
      if (!cancelled) {
        Complex stoppedResult = new Complex();
        stoppedResult.setStatus(2);
        return stoppedResult;
      }
    }
    result = Complex.multiply(Complex.divide(combine(n, z), Complex.gamma(new Complex(z.re + 1.0, z.im))), result);
    return result;
  }
}
