/*
 * Represents a complex number for the scientific calculator engine as public re and im doubles,
 * plus an error code and cached display text. Arithmetic and functions are static and return their
 * results rather than changing their operands. Trigonometric functions read the global
 * AngleConfig.angleMode, converting inputs from degrees or giving inverse results in degrees when
 * it is 1, while exp, log and pow always work in radians. NaN marks an undefined result, and
 * toString formats through EvalResult's radix and digit settings.
 */
package app.calculator.core.main.ui.scientific.engine.math;

import android.text.TextUtils;

public class Complex
{
  /**
   * Public and mutable; argValue and gamma write im directly.
   */
  public double re, im;
  /**
   * Set to 3 by max, min and arg when an operand is not real; otherwise 0.
   */
  public int errorCode = 0;
  /**
   * Once non-empty, toString returns it unchanged, so later changes to re or im do not show in the
   * printed text.
   */
  public String text = "";

    /**
     * These shared instances are returned directly by some operations, such as divide and gamma
     * returning INFINITY, so callers must not mutate results.
     */
    public static Complex E = new Complex(Math.E);
    public static Complex PI = new Complex(Math.PI);
    public static Complex I = new Complex(0, 1);
    public static Complex INFINITY = new Complex(Double.POSITIVE_INFINITY);
    /**
     * Lanczos approximation parameters.
     */
    public static double LANCZOS_COEFFS[] = {
            676.5203681218851,
            -1259.1392167224028,
            771.3234287776531,
            -176.6150291621406,
            12.507343278686905,
            -0.13857109526572012,
            9.984369578019572e-6,
            1.5056327351493116e-7
    };

    /**
     * Coefficients of the series used for arguments near zero.
     */
    public static double ZETA_COEFFS[] = {
            -0.5772156649015329,
            0.9890559953279725,
            0.9074790760808862,
            0.9817280868344002,
            0.9819950689031453,
            0.9931491146212761,
    };

          public Complex(double re, double im) {
    this.re = re;
    this.im = im;
  }

  public static Complex sub(Complex a, Complex b) {
    return new Complex(a.re - b.re, a.im - b.im);
  }

  /**
   * Returns a raised to b as exp(b·log a). A zero base gives 0 for Re b > 0, INFINITY for a
   * negative real b, and NaN otherwise.
   */
  public static Complex pow(Complex a, Complex b) {
    // After the zero base, |a| below 1 with exponent +∞ and |a| above 1 with exponent −∞ are
    // forced to exactly 0 rather than going through exp(b·log a).
    if (a.re == 0.0D && a.im == 0.0D) {
      if (b.re > 0.0D) return new Complex(0.0D);
      if (b.re < 0.0D && b.im == 0.0D) return INFINITY;
      else return new Complex();
    }
    else if (a.abs().re < 1.0D && b.re == Double.POSITIVE_INFINITY) return new Complex(0.0D);
    else if (a.abs().re > 1.0D && b.re == Double.NEGATIVE_INFINITY) return new Complex(0.0D);
    else return exp(multiply(b, log(a)));
  }

  public static Complex cos(Complex z) {
    // In degree mode both parts are converted to radians, so cos(60) becomes cos(π/3) = 0.5.
    double d = z.re;
    double e = z.im;
    if (AngleConfig.angleMode == 1) { d = Math.toRadians(d); e = Math.toRadians(e); }
    // cos(a+bi) = cos a·cosh b - i·sin a·sinh b
    return new Complex(Math.cos(d) * Math.cosh(e), -Math.sin(d) * Math.sinh(e));
  }

  public static Complex max(Complex a, Complex b) {
    // Only real operands are compared. Any imaginary part yields NaN with error code 3.
    if (a.im == 0.0D && b.im == 0.0D) return new Complex(Math.max(a.re, b.re));
    Complex complex = new Complex();
    complex.setErrorCode(3);
    return complex;
  }

  public static Complex sin(Complex z) {
    // In degree mode sin(30) becomes sin(π/6) = 0.5.
    double d = z.re;
    double e = z.im;
    if (AngleConfig.angleMode == 1) { d = Math.toRadians(d); e = Math.toRadians(e); }
    // sin(a+bi) = sin a·cosh b + i·cos a·sinh b
    return new Complex(Math.sin(d) * Math.cosh(e), Math.cos(d) * Math.sinh(e));
  }

  public static Complex log10(Complex z) {
    // Divides natural logs, so log10(100) is 4.605/2.303 = 2.
    return divide(log(z), log(new Complex(10.0D)));
  }

  public static Complex acos(Complex z) {
    double d = z.re;
        // Math.acos is NaN outside [−1, 1], so acos(2) is NaN; in degree mode acos(0.5) gives 60.
        d = Math.acos(d);
    if (AngleConfig.angleMode == 1) d = Math.toDegrees(d);
    return new Complex(d, z.im);
  }

  public static boolean isFinite(double x) {
    return !Double.isNaN(x) && !Double.isInfinite(x);
  }

  public static Complex logBase(Complex a, Complex b) {
    // The first argument is the base: logBase(2, 8) is ln 8 / ln 2 = 3.
    return divide(log(b), log(a));
  }

  public static Complex multiply(Complex a, Complex b) {
    return new Complex(a.re * b.re - a.im * b.im, a.re * b.im + a.im * b.re);
  }

  public static Complex cbrt(Complex z) {
    // Goes through pow, so it gives the principal root: cbrt(−8) is about 1+1.732i.
    return pow(z, divide(new Complex(1.0D), new Complex(3.0D)));
  }

  public static Complex negate(Complex z) {
    return new Complex(-z.re, -z.im);
  }

  public static Complex tan(Complex z) {
    // A complex argument takes sin/cos; a real one keeps Math.tan.
    if (z.im != 0.0D) return divide(sin(z), cos(z));
    double d = z.re;
    // Real branch: in degree mode tan(45) becomes Math.tan(π/4), about 1.
    if (AngleConfig.angleMode == 1) d = Math.toRadians(d);
    d = Math.tan(d);
    return new Complex(d, z.im);
  }

  public static String formatDouble(double x) {
    if (Double.isNaN(x)) return "nan";
    if (Double.isInfinite(x)) return x > 0.0D ? "∞" : "-∞";
    // Only base 10 at full precision uses Double.toString; any other radix or a reduced digit
    // count goes through RadixFormat.
    if (EvalResult.radix == 10 && EvalResult.digits == EvalResult.maxDigits) return Double.toString(x);
    return RadixFormat.formatBase(x, EvalResult.radix, EvalResult.digits);
  }

  public Complex() {
    re = Double.NaN;
    im = Double.NaN;
  }

  public Complex(double x) {
    re = x;
    im = 0.0D;
  }

  /**
   * Unparsable text gives a NaN real part, but toString still returns the original text.
   */
  public Complex(String value) {
    text = value;
    try {
      re = Double.parseDouble(value);
    } catch (Exception e) {
      re = Double.NaN;
    }
    im = 0.0D;
  }

  public Complex(boolean value) {
    // true is 1 and false is 0, and the word is kept as display text.
    re = (value ? 1.0D : 0.0D);
    im = 0.0D;
    text = (value ? "true" : "false");
  }

  public static Complex add(Complex a, Complex b) {
    return new Complex(a.re + b.re, a.im + b.im);
  }

  /**
   * Computes a·conj(b/|b|)/|b| so no |b|² is ever formed and large operands do not overflow.
   * Nonzero over zero returns the shared INFINITY object, and 0/0 falls through to NaN.
   */
  public static Complex divide(Complex a, Complex b) {
    double d1 = a.abs().re;
    double d2 = b.abs().re;
    if (d1 > 0.0D && d2 == 0.0D) return INFINITY;
    // A finite numerator over an infinite denominator is forced to exactly 0 instead of the NaN
    // that inf/inf would give.
    if (Double.isInfinite(d2) && isFinite(d1)) return new Complex(0.0D);
    // For b = 3+4i, |b| is 5 and the unit vector is 0.6+0.8i; with a = 25 the result is (25·0.6)/5
    // + (−25·0.8)/5·i = 3−4i.
    Complex complex = new Complex(b.re / d2, b.im / d2);
    return new Complex((a.re * complex.re + a.im * complex.im) / d2, (a.im * complex.re - a.re * complex.im) / d2);
  }

  public static Complex asin(Complex z) {
    double d = z.re;
    // Math.asin is NaN outside [−1, 1]; in degree mode asin(0.5) gives about 30.
    d = Math.asin(d);
    if (AngleConfig.angleMode == 1) d = Math.toDegrees(d);
    return new Complex(d, z.im);
  }


  public static Complex log(Complex z)
  {
    // Principal logarithm, ln|z| + i·arg z. Zero gives a NaN imaginary part.
    return new Complex(Math.log(z.abs().re), z.argValue().re);
  }

  public static Complex min(Complex a, Complex b) {
    // Same rule as max: a non-real operand gives NaN with error code 3.
    if (a.im == 0.0D && b.im == 0.0D) return new Complex(Math.min(a.re, b.re));
    Complex complex = new Complex();
    complex.setErrorCode(3);
    return complex;
  }

  public static Complex acot(Complex z) {
    // Computed as π/2 − atan x, so results lie between 0 and π: acot(1) is π/4 (45 in degree mode)
    // and acot(−1) is 3π/4 (135).
    double d = z.re;
    d = Math.atan(d);
    if (AngleConfig.angleMode == 1) return new Complex(Math.toDegrees((Math.PI / 2.0) - d), z.im);
    return new Complex((Math.PI / 2.0) - d, z.im);
  }

  public static Complex exp(Complex z) {
    double d1 = 0.0D;
    // Returns exactly 0 so that 0·cos(im) cannot become NaN when im is not finite.
    if (z.re == Double.NEGATIVE_INFINITY) return new Complex(d1);
    // Uses e^a·(cos b + i·sin b) with b in radians whatever the angle mode, so pow and log do not
    // depend on it.
    double d2 = Math.exp(z.re);
    return new Complex(d2 * Math.cos(z.im), d2 * Math.sin(z.im));
  }

  /**
   * Picks a method by where z lies: direct values far left, recurrence shifts below −0.5 or above
   * 142, a series near 0, reflection below 0.5, and Lanczos otherwise. Each recursive path reaches
   * a non-recursive branch within two further calls; for example, −0.6 shifts to 0.4, which
   * reflects to 0.6.
   */
  public static Complex gamma(Complex z) {
    if ((z.re == Double.POSITIVE_INFINITY) && (z.im == 0.0D)) return INFINITY;
    Complex result;
    // Far negative arguments are not recursed. Integers give INFINITY and all other values give 0.
    if (z.re < -310.0D) {
      if (z.re == Double.NEGATIVE_INFINITY) {
        if (z.im == 0.0D) {
          // Negative infinity on the real axis yields NaN, while with a nonzero imaginary part it
          // yields 0.
          result = new Complex();
        } else {
          result = new Complex(0.0D);
        }
      } else if (z.re == Math.floor(z.re) && z.im == 0.0D) {
        result = INFINITY;
      } else {
        result = new Complex(0.0D);
      }
    } else if (z.re < -0.5D) {
      // Shifts the argument up into the range handled below and then divides by each skipped
      // factor. For -2.3, floorN is 3, the shifted value is 0.7, and the result is divided by
      // -0.3, -1.3 and -2.3.
      int floorN = (int) Math.floor(-z.re) + 1;
      result = new Complex(z.re + floorN, z.im);
      result = gamma(result);
      // 조기 종료: 이미 무한대나 NaN이면 반복문 종료
      for (int i = floorN - 1; i >= 0 && result.isFiniteValue(); --i) {
        Complex inc = new Complex(z.re + i, z.im);
        result = divide(result, inc);
      }
    } else if (z.re > 142) {
        // Shifts the argument down to at most 142 and multiplies the skipped factors back in. For
        // 150.5, floorN is 9, so 141.5 is evaluated and then multiplied by 149.5 down to 141.5.
        double floorN = Math.ceil(z.re - 142);
        long lng = (long)floorN;
        result = new Complex(z.re - floorN, z.im);
        result = gamma(result);
        if (result.re != 0 || result.im != 0) {
            // 조기 종료: 이미 무한대나 NaN이면 반복문 종료
            for (long i = 1; i <= lng && result.isFiniteValue(); i++) {
                Complex inc = new Complex(z.re - i, z.im);
                result = multiply(result, inc);
            }
        }
    } else if (Math.abs(z.re) < 0.001D && Math.abs(z.im) < 0.01D) {
        result = new Complex(0.0D);
        // Horner evaluation. The multiply comes before the add, so ZETA_COEFFS[0] ends up as the
        // constant term and ZETA_COEFFS[5] as the z⁵ term.
        for (int i = ZETA_COEFFS.length - 1; i >= 0; --i) {
            result = multiply(result, z);
            result = new Complex(result.re + ZETA_COEFFS[i], result.im);
        }
        // Adds 1/z, so Γ(0.0005) ≈ 2000 − 0.577 ≈ 1999.42.
        result = add(result, divide(new Complex(1), z));
    } else if (z.re < 0.5D && Math.abs(z.im) <= 220) {
        // Reflection branch. It evaluates the 1 - z side, which has real part above 0.5, so it
        // does not recurse back here. sin takes degrees in degree mode, so πz is passed as 180z.
        Complex sinPiZ = sin(multiply(AngleConfig.angleMode == 1 ? new Complex(180.0D) : PI, z));
        Complex gammaOneMinusZ = gamma(sub(new Complex(1), z));
        // For z = 0.25 this is π / (0.7071 · 1.2254) ≈ 3.6256.
        result = divide(PI, multiply(sinPiZ , gammaOneMinusZ));
    } else {
        // Lanczos branch. The sum starts from the fixed leading term and adds one
        // LANCZOS_COEFFS[i]/(z+i) term per coefficient.
        z = new Complex(z.re - 1, z.im);
        Complex series = new Complex(0.9999999999998099);
        for (int i = 0; i < LANCZOS_COEFFS.length; ++i) {
            Complex inc = new Complex(z.re + i + 1, z.im);
            series = add(series, divide(new Complex(LANCZOS_COEFFS[i]), inc));
        }
        // With z already lowered by one, t = z + 7.5 for the eight coefficients, and the result is
        // √(2π)·t^(z+0.5)·e^(−t)·series.
        Complex t = new Complex(z.re + LANCZOS_COEFFS.length - 0.5, z.im);
        double sqrt2Pi = Math.sqrt(2 * Math.PI);
        Complex powerMinus = exp(multiply(new Complex(z.re + 0.5, z.im), log(t)));
        powerMinus = multiply(powerMinus, new Complex(sqrt2Pi));
        result = multiply(multiply(exp(negate(t)), powerMinus), series);
    }
    // toString prints an infinite real part with a NaN imaginary part as a bare ∞ or -∞.
    if (Double.isInfinite(result.re) && !isFinite(result.im)) {
        result.im = Double.NaN;
    }
    return result;
  }

  public static Complex atan(Complex z) {
    double d = z.re;
    // Math.atan accepts every real, so atan(1) is π/4, or 45 in degree mode.
    d = Math.atan(d);
    if (AngleConfig.angleMode == 1) d = Math.toDegrees(d);
    return new Complex(d, z.im);
  }

  public static Complex cot(Complex z) {
        // tan(0) is 0, so cot(0) becomes the shared INFINITY via divide; in degree mode cot(90) is
        // 1 over Math.tan(π/2) ≈ 1.633e16, about 6e−17.
        Complex tanRes = tan(z);
    return divide(new Complex(1.0D), tanRes);
  }

  public static Complex sqrt(Complex z) {
    double d1 = z.abs().re;
    if (d1 == 0.0D) {
      return new Complex(0.0D);
    }
    // Half-angle form with cos θ = re/|z|. For -4, d2 = -1, d3 = 1, d4 = 0, so the result is 2i.
    double d2 = z.re / d1;
    double d3 = Math.sqrt((1.0D - d2) / 2.0D);
    double d4 = Math.sqrt((1.0D + d2) / 2.0D);
    // Only a strictly negative imaginary part flips the sign, so -0.0 keeps the upper root.
    if (z.im < 0.0D) d3 = -d3;
    double d5 = Math.sqrt(d1);
    return new Complex(d5 * d4, d5 * d3);
  }

  public Complex setErrorCode(int code) {
    errorCode = code;
    return this;
  }

  @Override
  public String toString() {
    if (!TextUtils.isEmpty(text)) return text;
    double d = 0.0D;
    // d is the smallest magnitude that prints: with radix 10 and 4 digits it is 0.0001, and at
    // full precision it stays 0, so any nonzero part prints.
    if (EvalResult.digits < EvalResult.maxDigits) d = Math.pow(EvalResult.radix, -EvalResult.digits);
    if (Double.isNaN(im) && Double.isInfinite(re)) text = (re > 0.0D ? "∞" : "-∞");

    else if (Math.abs(re) > d || Double.isNaN(re)) {
      text += formatDouble(re);
        if (isFinite(im)) {
            if (Math.abs(im) > d) {
                text += (im > 0.0D ? "+" : "-");
                // A unit imaginary part omits the number, so an imaginary part of 1 prints as +i.
                if (Math.abs(Math.abs(im) - 1.0D) > d)
                    text += formatDouble(Math.abs(im));

                text += "i";
            }
        }
        else {
            // A non-finite imaginary part prints with an explicit *i, as +∞*i, −∞*i or +nan*i.
            text += (!(im < 0.0D) ? "+" : "");
            text += formatDouble(im) + "*i";
        }
    }
    else if (isFinite(im)) { if (Math.abs(im) > d) { text += (im > 0.0D ? "" : "-"); if (Math.abs(Math.abs(im) - 1.0D) > d) text += formatDouble(Math.abs(im)); text += "i"; } else { text += "0"; } } else { text += formatDouble(im) + "*i"; }
    return text;
  }

  public boolean isFiniteValue()
  {
    return (isFinite(re)) && (isFinite(im));
  }

  public boolean isInfinite()
  {
        // True for NaN as well as ±∞ in either part, so it is the exact negation of isFiniteValue.
        return !isFinite(re) || !isFinite(im);
  }

  public Complex abs()
  {
    // Math.hypot avoids overflow in re² + im², so abs(3+4i) is 5 and very large parts stay finite.
    return new Complex(Math.hypot(re, im));
  }
  public double normSquared()
  {
    // Returns +∞ for an infinite part even when the other part is NaN.
    if ((Double.isInfinite(re)) || (Double.isInfinite(im))) return Double.POSITIVE_INFINITY;
    return re * re + im * im;
  }

  public boolean isNaN()
  {
    // Only the real part is tested, so a NaN imaginary part alone still counts as valid through
    // isValid.
    return Double.isNaN(re);
  }

  public boolean isValid()
  {
    return !isNaN();
  }

  public void setText(String value) {
    text = value;
  }

  public Complex arg() {
    // For a real value this returns |re|, so arg(−3) is 3; any imaginary part gives NaN with error
    // code 3.
    if (im != 0.0D) {
      Complex complex = new Complex();
      complex.setErrorCode(3);
      return complex;
    }
    return new Complex(Math.abs(re));
  }

  /**
   * This call mutates the receiver: a -0.0 imaginary part becomes +0.0, so -4 maps to atan2(0.0,
   * -4) = π rather than -π. Zero returns NaN.
   */
  public Complex argValue() {
    if (im == 0.0D) {
      // turns -0.0 into 0.0 before atan2
      im = 0.0D;
      if (re == 0.0D) return new Complex(Double.NaN);
    }
    // atan2 gives the principal angle in (−π, π] in radians whatever the angle mode, so log's
    // imaginary part is always in radians.
    return new Complex(Math.atan2(im, re));
  }
}
