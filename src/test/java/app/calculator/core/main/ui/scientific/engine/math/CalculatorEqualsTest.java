/*
 * Each case builds a new CalculatorEngine, feeds it key labels one at a time through onInput and
 * keeps the last text passed to setResult; the other listener callbacks are ignored.
 * AngleConfig.angleMode is static, so the After hook puts degrees back once each case ends, even a
 * case that failed after switching units.
 */
package app.calculator.core.main.ui.scientific.engine.math;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calculator.core.main.ui.scientific.engine.CalculatorEngine;

/** The calculator's "=" key: key presses go through CalculatorEngine as the pages send them. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorEqualsTest {

    @After
    public void resetAngle() {
        AngleConfig.angleMode = 1;
    }

    private static String press(String... keys) {
        // A one-element array lets the listener write the result; the value stays null if
        // setResult is never called, and a later call replaces an earlier one.
        final String[] result = {null};
        CalculatorEngine engine = new CalculatorEngine();
        engine.setListener(new CalculatorEngine.Listener() {
            @Override public void setFormula(String text) { }
            @Override public void onUppercase() { }
            @Override public void setResult(String text) { result[0] = text; }
            @Override public void setDisplay(String text) { }
        });
        for (String key : keys) {
            engine.onInput(key);
        }
        return result[0];
    }

    /**
     * Splits on single spaces, so "1 0" is the two keys 1 and 0, while "sin" or "Radians" is one
     * key.
     */
    private static String keys(String typed) {
        return press(typed.split(" "));
    }

    @Test
    public void equalsShowsTheResultOrTheErrorText() {
        assertEquals("15", press("1", "2", "+", "3", "="));
        // One third shows ten decimal places.
        assertEquals("0.3333333333", press("1", "÷", "3", "="));
        // The science page starts in degrees (AngleConfig.angleMode 1).
        assertEquals("0.5", press("sin", "3", "0", "="));
        assertEquals("25", press("5", "x2", "="));
        assertEquals("3", press("3√", "2", "7", "="));
        assertEquals("1", press("7", "mod", "3", "="));
        assertEquals("120", press("5", "!", "="));
        assertEquals("9", press("(", "1", "+", "2", ")", "×", "3", "="));
        // Through the engine, division by zero shows the error text, whereas ExpressionSolver
        // alone gives Infinity for 1/0.
        assertEquals("表达式错误", press("1", "÷", "0", "="));
        assertEquals("表达式错误", press("3", "+", "="));
        assertEquals("表达式错误", press("(", "1", "+", "2", ")", ")", "="));
    }

    @Test
    public void dotsAndLargeResultsKeepTheirPlaceInTheNextCalculation() {
        assertEquals("1.5", keys("1 + . 5 ="));
        // The second point after 2.5 is ignored: 1+2.5 = 3.5.
        assertEquals("3.5", keys("1 + 2 . 5 . ="));
        // 2+10000000000 shows as 1E10; "×0" continues from that result, not from "2+…×0".
        assertEquals("0", keys("2 + 1 0 0 0 0 0 × 1 0 0 0 0 0 = × 0 ="));
    }

    @Test
    public void angleTokensSelectTheirUnit() {
        // In radians sin 30 is -0.9880316241.
        assertEquals("-0.9880316241", keys("Radians sin 3 0 ="));
        assertEquals("0.5", keys("degrees sin 3 0 ="));
    }

    @Test
    public void complexTrigGammaRootsAndZero() throws Exception {
        // ln(-1) = πi; in degrees sin(πi°) = i·sinh(π²/180) and cos(πi°) = cosh(π²/180).
        assertEquals("-0.0030094676", keys("sin ln - 1 ) ) x2 ="));
        assertEquals("1.001503603", keys("cos ln - 1 ="));
        // gamma(0.3) ≈ 2.9915690, shown to ten significant digits.
        assertEquals("2.991568988", ExpressionSolver.solve("gamma(0.3)")[0]);
        // The root search starts at 1 and finds the root 2 of x-2.
        assertEquals("2", ExpressionSolver.solve("fzero(x-2,1)")[0]);
        // Zero used to loop for ever; it runs on a pool thread so the case fails instead of hanging.
        assertEquals("0", CompletableFuture.supplyAsync(() -> Complex.formatDouble(0.0)).get(10, TimeUnit.SECONDS));
    }
}
