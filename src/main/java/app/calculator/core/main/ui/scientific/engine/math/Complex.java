package app.calculator.core.main.ui.scientific.engine.math;

import android.text.TextUtils;

public class Complex
{
  public double re, im;
  public int errorCode = 0;
  public String text = "";

    /**
     * These shared instances are returned directly by some operations, such as divide and invert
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

  public static Complex sub(Complex paramFunction0, Complex paramFunction01) {
    return new Complex(paramFunction0.re - paramFunction01.re, paramFunction0.im - paramFunction01.im);
  }

  /**
   * Returns a raised to b as exp(b·log a). A zero base gives 0 for Re b > 0, INFINITY for a
   * negative real b, and NaN otherwise.
   */
  public static Complex max(Complex paramFunction0, Complex paramFunction01) {
    if (paramFunction0.re == 0.0D && paramFunction0.im == 0.0D) {
      if (paramFunction01.re > 0.0D) return new Complex(0.0D);
      if (paramFunction01.re < 0.0D && paramFunction01.im == 0.0D) return INFINITY;
      else return new Complex();
    }
    else if (paramFunction0.abs().re < 1.0D && paramFunction01.re == Double.POSITIVE_INFINITY) return new Complex(0.0D);
    else if (paramFunction0.abs().re > 1.0D && paramFunction01.re == Double.NEGATIVE_INFINITY) return new Complex(0.0D);
    else return exp(multiply(paramFunction01, log(paramFunction0)));
  }

  public static Complex cos(Complex paramFunction0) {
    double d = paramFunction0.re;
    double e = paramFunction0.im;
    if (AngleConfig.angleMode == 1) { d = Math.toRadians(d); e = Math.toRadians(e); }
    // cos(a+bi) = cos a·cosh b - i·sin a·sinh b
    return new Complex(Math.cos(d) * Math.cosh(e), -Math.sin(d) * Math.sinh(e));
  }

  public static Complex maximum(Complex paramFunction0, Complex paramFunction01) {
    // Only real operands are compared. Any imaginary part yields NaN with error code 3.
    if (paramFunction0.im == 0.0D && paramFunction01.im == 0.0D) return new Complex(Math.max(paramFunction0.re, paramFunction01.re));
    Complex complex = new Complex();
    complex.setErrorCode(3);
    return complex;
  }

  public static Complex sin(Complex paramFunction0) {
    double d = paramFunction0.re;
    double e = paramFunction0.im;
    if (AngleConfig.angleMode == 1) { d = Math.toRadians(d); e = Math.toRadians(e); }
    // sin(a+bi) = sin a·cosh b + i·cos a·sinh b
    return new Complex(Math.sin(d) * Math.cosh(e), Math.cos(d) * Math.sinh(e));
  }

  public static Complex log10(Complex paramFunction0) {
    return divide(log(paramFunction0), log(new Complex(10.0D)));
  }

  public static Complex acos(Complex paramFunction0) {
    double d = paramFunction0.re;
        d = Math.acos(d);
    if (AngleConfig.angleMode == 1) d = Math.toDegrees(d);
    return new Complex(d, paramFunction0.im);
  }

  public static boolean isFinite(double paramDouble) {
    return !Double.isNaN(paramDouble) && !Double.isInfinite(paramDouble);
  }

  public static Complex logBase(Complex paramFunction0, Complex paramFunction01) {
    return divide(log(paramFunction01), log(paramFunction0));
  }

  public static Complex multiply(Complex paramFunction0, Complex paramFunction01) {
    return new Complex(paramFunction0.re * paramFunction01.re - paramFunction0.im * paramFunction01.im, paramFunction0.re * paramFunction01.im + paramFunction0.im * paramFunction01.re);
  }

  public static Complex cbrt(Complex paramFunction0) {
    return max(paramFunction0, divide(new Complex(1.0D), new Complex(3.0D)));
  }

  public static Complex negate(Complex paramFunction0) {
    return new Complex(-paramFunction0.re, -paramFunction0.im);
  }

  public static Complex tan(Complex paramFunction0) {
    // A complex argument takes sin/cos; a real one keeps Math.tan.
    if (paramFunction0.im != 0.0D) return divide(sin(paramFunction0), cos(paramFunction0));
    double d = paramFunction0.re;
    if (AngleConfig.angleMode == 1) d = Math.toRadians(d);
    d = Math.tan(d);
    return new Complex(d, paramFunction0.im);
  }

  public static String formatDouble(double paramDouble) {
    if (Double.isNaN(paramDouble)) return "nan";
    if (Double.isInfinite(paramDouble)) return paramDouble > 0.0D ? "∞" : "-∞";
    if (EvalResult.radix == 10 && EvalResult.digits == EvalResult.maxDigits) return Double.toString(paramDouble);
    return RadixFormat.formatBase(paramDouble, EvalResult.radix, EvalResult.digits);
  }

  public Complex() {
    re = Double.NaN;
    im = Double.NaN;
  }

  public Complex(double paramDouble) {
    re = paramDouble;
    im = 0.0D;
  }

  /**
   * Unparsable text gives a NaN real part, but toString still returns the original text.
   */
  public Complex(String paramString) {
    text = paramString;
    try {
      re = Double.parseDouble(paramString);
    } catch (Exception e) {
      re = Double.NaN;
    }
    im = 0.0D;
  }

  public Complex(boolean paramBoolean) {
    re = (paramBoolean ? 1.0D : 0.0D);
    im = 0.0D;
    text = (paramBoolean ? "true" : "false");
  }

  public static Complex add(Complex paramFunction0, Complex paramFunction01) {
    return new Complex(paramFunction0.re + paramFunction01.re, paramFunction0.im + paramFunction01.im);
  }

  /**
   * Computes a·conj(b/|b|)/|b| so no |b|² is ever formed and large operands do not overflow.
   * Nonzero over zero returns the shared INFINITY object, and 0/0 falls through to NaN.
   */
  public static Complex divide(Complex paramFunction0, Complex paramFunction01) {
    double d1 = paramFunction0.abs().re;
    double d2 = paramFunction01.abs().re;
    if (d1 > 0.0D && d2 == 0.0D) return INFINITY;
    // A finite numerator over an infinite denominator is forced to exactly 0 instead of the NaN
    // that inf/inf would give.
    if (Double.isInfinite(d2) && isFinite(d1)) return new Complex(0.0D);
    Complex complex = new Complex(paramFunction01.re / d2, paramFunction01.im / d2);
    return new Complex((paramFunction0.re * complex.re + paramFunction0.im * complex.im) / d2, (paramFunction0.im * complex.re - paramFunction0.re * complex.im) / d2);
  }

  public static Complex asin(Complex paramFunction0) {
    double d = paramFunction0.re;
    d = Math.asin(d);
    if (AngleConfig.angleMode == 1) d = Math.toDegrees(d);
    return new Complex(d, paramFunction0.im);
  }


  public static Complex log(Complex paramFunction0)
  {
    // Principal logarithm, ln|z| + i·arg z. Zero gives a NaN imaginary part.
    return new Complex(Math.log(paramFunction0.abs().re), paramFunction0.argValue().re);
  }

  public static Complex min(Complex paramFunction0, Complex paramFunction01) {
    if (paramFunction0.im == 0.0D && paramFunction01.im == 0.0D) return new Complex(Math.min(paramFunction0.re, paramFunction01.re));
    Complex complex = new Complex();
    complex.setErrorCode(3);
    return complex;
  }

  public static Complex acot(Complex paramFunction0) {
    double d = paramFunction0.re;
    d = Math.atan(d);
    if (AngleConfig.angleMode == 1) return new Complex(Math.toDegrees((Math.PI / 2.0) - d), paramFunction0.im);
    return new Complex((Math.PI / 2.0) - d, paramFunction0.im);
  }

  public static Complex exp(Complex paramFunction0) {
    double d1 = 0.0D;
    // Returns exactly 0 so that 0·cos(im) cannot become NaN when im is not finite.
    if (paramFunction0.re == Double.NEGATIVE_INFINITY) return new Complex(d1);
    double d2 = Math.exp(paramFunction0.re);
    return new Complex(d2 * Math.cos(paramFunction0.im), d2 * Math.sin(paramFunction0.im));
  }

  public static Complex invert(Complex paramFunction0) {
    if ((paramFunction0.re == Double.POSITIVE_INFINITY) && (paramFunction0.im == 0.0D)) return INFINITY;
    Complex result;
    // Far negative arguments are not recursed. Integers give INFINITY and all other values give 0.
    if (paramFunction0.re < -310.0D) {
      if (paramFunction0.re == Double.NEGATIVE_INFINITY) {
        if (paramFunction0.im == 0.0D) {
          result = new Complex();
        } else {
          result = new Complex(0.0D);
        }
      } else if (paramFunction0.re == Math.floor(paramFunction0.re) && paramFunction0.im == 0.0D) {
        result = INFINITY;
      } else {
        result = new Complex(0.0D);
      }
    } else if (paramFunction0.re < -0.5D) {
      // Shifts the argument up into the range handled below and then divides by each skipped
      // factor. For -2.3, floorN is 3, the shifted value is 0.7, and the result is divided by
      // -0.3, -1.3 and -2.3.
      int floorN = (int) Math.floor(-paramFunction0.re) + 1;
      result = new Complex(paramFunction0.re + floorN, paramFunction0.im);
      result = invert(result);
      // 조기 종료: 이미 무한대나 NaN이면 반복문 종료
      for (int i = floorN - 1; i >= 0 && result.isFiniteValue(); --i) {
        Complex inc = new Complex(paramFunction0.re + i, paramFunction0.im);
        result = divide(result, inc);
      }
    } else if (paramFunction0.re > 142) {
        // Shifts the argument down to at most 142 and multiplies the skipped factors back in. For
        // 150.5, floorN is 9, so 141.5 is evaluated and then multiplied by 149.5 down to 141.5.
        double floorN = Math.ceil(paramFunction0.re - 142);
        long lng = (long)floorN;
        result = new Complex(paramFunction0.re - floorN, paramFunction0.im);
        result = invert(result);
        if (result.re != 0 || result.im != 0) {
            // 조기 종료: 이미 무한대나 NaN이면 반복문 종료
            for (long i = 1; i <= lng && result.isFiniteValue(); i++) {
                Complex inc = new Complex(paramFunction0.re - i, paramFunction0.im);
                result = multiply(result, inc);
            }
        }
    } else if (Math.abs(paramFunction0.re) < 0.001D && Math.abs(paramFunction0.im) < 0.01D) {
        result = new Complex(0.0D);
        // Horner evaluation. The multiply comes before the add, so ZETA_COEFFS[0] ends up as the
        // constant term and ZETA_COEFFS[5] as the z⁵ term.
        for (int i = ZETA_COEFFS.length - 1; i >= 0; --i) {
            result = multiply(result, paramFunction0);
            result = new Complex(result.re + ZETA_COEFFS[i], result.im);
        }
        result = add(result, divide(new Complex(1), paramFunction0));
    } else if (paramFunction0.re < 0.5D && Math.abs(paramFunction0.im) <= 220) {
        // Reflection branch. It evaluates the 1 - z side, which has real part above 0.5, so it
        // does not recurse back here. sin takes degrees in degree mode, so πz is passed as 180z.
        Complex oneMinus = sin(multiply(AngleConfig.angleMode == 1 ? new Complex(180.0D) : PI, paramFunction0));
        Complex gamma = invert(sub(new Complex(1), paramFunction0));
        result = divide(PI, multiply(oneMinus , gamma));
    } else {
        // Lanczos branch. The sum starts from the fixed leading term and adds one
        // LANCZOS_COEFFS[i]/(z+i) term per coefficient.
        paramFunction0 = new Complex(paramFunction0.re - 1, paramFunction0.im);
        Complex series = new Complex(0.9999999999998099);
        for (int i = 0; i < LANCZOS_COEFFS.length; ++i) {
            Complex inc = new Complex(paramFunction0.re + i + 1, paramFunction0.im);
            series = add(series, divide(new Complex(LANCZOS_COEFFS[i]), inc));
        }
        Complex t = new Complex(paramFunction0.re + LANCZOS_COEFFS.length - 0.5, paramFunction0.im);
        double sqrt2Pi = Math.sqrt(2 * Math.PI);
        Complex powerMinus = exp(multiply(new Complex(paramFunction0.re + 0.5, paramFunction0.im), log(t)));
        powerMinus = multiply(powerMinus, new Complex(sqrt2Pi));
        result = multiply(multiply(exp(negate(t)), powerMinus), series);
    }
    // toString prints an infinite real part with a NaN imaginary part as a bare ∞ or -∞.
    if (Double.isInfinite(result.re) && !isFinite(result.im)) {
        result.im = Double.NaN;
    }
    return result;
  }

  public static Complex sqrt(Complex paramFunction0) {
    double d = paramFunction0.re;
    d = Math.atan(d);
    if (AngleConfig.angleMode == 1) d = Math.toDegrees(d);
    return new Complex(d, paramFunction0.im);
  }

  public static Complex cot(Complex paramFunction0) {
        Complex tanRes = tan(paramFunction0);
    return divide(new Complex(1.0D), tanRes);
  }

  public static Complex sqrtComplex(Complex paramFunction0) {
    double d1 = paramFunction0.abs().re;
    if (d1 == 0.0D) {
      return new Complex(0.0D);
    }
    // Half-angle form with cos θ = re/|z|. For -4, d2 = -1, d3 = 1, d4 = 0, so the result is 2i.
    double d2 = paramFunction0.re / d1;
    double d3 = Math.sqrt((1.0D - d2) / 2.0D);
    double d4 = Math.sqrt((1.0D + d2) / 2.0D);
    // Only a strictly negative imaginary part flips the sign, so -0.0 keeps the upper root.
    if (paramFunction0.im < 0.0D) d3 = -d3;
    double d5 = Math.sqrt(d1);
    return new Complex(d5 * d4, d5 * d3);
  }

  public Complex setErrorCode(int paramInt) {
    errorCode = paramInt;
    return this;
  }

  @Override
  public String toString() {
    if (!TextUtils.isEmpty(text)) return text;
    double d = 0.0D;
    if (EvalResult.digits < EvalResult.maxDigits) d = Math.pow(EvalResult.radix, -EvalResult.digits);
    if (Double.isNaN(im) && Double.isInfinite(re)) text = (re > 0.0D ? "∞" : "-∞");

    else if (Math.abs(re) > d || Double.isNaN(re)) {
      text += formatDouble(re);
        if (isFinite(im)) {
            if (Math.abs(im) > d) {
                text += (im > 0.0D ? "+" : "-");
                if (Math.abs(Math.abs(im) - 1.0D) > d)
                    text += formatDouble(Math.abs(im));

                text += "i";
            }
        }
        else {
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
        return !isFinite(re) || !isFinite(im);
  }

  public Complex abs()
  {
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
    return Double.isNaN(re);
  }

  public boolean isValid()
  {
    return !isNaN();
  }

  public void setText(String paramString) {
    text = paramString;
  }

  public Complex arg() {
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
    return new Complex(Math.atan2(im, re));
  }
}
