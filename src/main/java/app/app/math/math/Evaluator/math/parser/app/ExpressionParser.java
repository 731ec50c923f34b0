package app.app.math.math.Evaluator.math.parser.app;

import java.util.ArrayList;
import java.util.List;

// Limit estimation and integer helpers (least common multiple, n-th prime) that work on
// Complex values and return EvalResult values.
public class ExpressionParser {
    public volatile boolean running;

    // Estimates the limit at z by stepping towards it along eight directions and
    // averaging the values that settled.
    public EvalResult findRoots(int seedA, int seedB, Complex z) {
        double min = 0.1;

        if (Double.isInfinite(z.re)) {
            return limitAtInfinity(seedA, seedB, z, new Complex(z.re > 0 ? 1 : -1));
        }
        if (Double.isInfinite(z.im)) {
            return limitAtInfinity(seedA, seedB, z, new Complex(0, z.im > 0 ? 1 : -1));
        }

        int rootNum = 0;
        Complex center = new Complex(0);
        Complex[] roots = new Complex[8];

        for (int a = 0; a < 8; a++) {
            int i = 0;
            List<Complex> values = new ArrayList<>();
            double err = 1e200;
            int delayCount = 0;
            int standPos = -1;
            double vecLen = min;

            // Starting at 0.1 and shrinking by 0.9 per step, this allows about 197 steps before
            // the length drops below 1e-10.
            while (vecLen >= 1e-10) {
                // The angles run from 0 to 7π/8 in steps of π/8, so all eight directions lie in
                // the upper half-plane.
                double angle = Math.PI / 8 * a;
                Complex pos = new Complex(Math.cos(angle) * vecLen, Math.sin(angle) * vecLen);

                EvalResult r = evaluateNear(seedA, seedB, z, pos);
                if (r.isFailed()) {
                    // One failed evaluation ends the whole estimate, not just this direction.
                    EvalResult finalR = new EvalResult(1);
                    finalR.setError("未找到极限");
                    return finalR;
                }
                Complex y = r.value;

                if (i > 0) {
                    double e = (Complex.subtract(y, values.get(i - 1))).normalize().re;
                    if (e < err) {
                        err = e;
                        standPos = i;
                        delayCount = 0;
                    } else {
                        delayCount++;
                    }

                    // Stop once the gap has not shrunk for more than 20 steps
                    if (delayCount > 20) {
                        break;
                    }
                }

                values.add(y);
                vecLen *= 0.9;
                i++;
            }

            if (err > 1e-5) {
                EvalResult finalR = new EvalResult(-1);
                finalR.setWarning("函数可能没有收敛");
                continue;
            }

            // standPos is the step whose gap to the previous value was smallest; this takes the
            // earlier value of that pair. Reaching here means err fell below 1e-5, so standPos was
            // set and is at least 1.
            Complex root = values.get(standPos - 1);
            center = Complex.add(center, root);
            roots[rootNum++] = root;
        }

        if (rootNum == 0) {
            EvalResult r = new EvalResult(1);
            r.setError("未找到极限");
            return r;
        }

        // rootNum is at least 1 here, so the mean is defined.
        center.re /= rootNum;
        center.im /= rootNum;

        double total = 0;
        for (int i = 0; i < rootNum; i++) {
            total += Complex.subtract(roots[i], center).magnitude();
        }

        EvalResult r = new EvalResult(center);
        if (total > 1e-5) {
            r.setWarning("函数可能没有收敛到预期精度");
        }
        return r;
    }

    // Least common multiple of two real values: x * y / gcd(x, y).
    public final EvalResult combine(Complex x, Complex y) {
        if (x.im == 0 && y.im == 0) {
            double a = x.re;
            double b = y.re;

            EvalResult r = gcd(x, y);
            if (r.getCode() == 2) {
                return r;
            }

            // For 4 and 6 the gcd is 2, giving 4 * 6 / 2 = 12.
            return new EvalResult(new Complex(a * b / r.value.re));
        }

        return new EvalResult(3);
    }

    // Returns the n-th prime number, where n is the real part of y.
    public final EvalResult solvePower(Complex y) {
        if (y.im != 0) {
            return new EvalResult(3);
        }

        double a = 2;
        double z = y.re;
        while (true) {
            double prime = 1;
            boolean isPrime = true;

            while (true) {
                // running must be true before the call. Clearing it ends the search with code 2.
                if (!running) {
                    return new EvalResult(2);
                }

                prime++;
                // This is prime * prime > a, so trial division stops at √a. For a = 9, 3 divides
                // it before the stop.
                if (prime > a / prime) {
                    break;
                }

                if (a % prime == 0) {
                    isPrime = false;
                    break;
                }
            }

            if (isPrime) {
                z--;
                // z must start as a positive integer to reach exactly 0. Otherwise only clearing
                // running ends the loop.
                if (z == 0) {
                    return new EvalResult(new Complex(a));
                }
            }

            a++;
        }
    }
}
