/*
 * Calls ExpressionSolver.solve directly and checks element 0 of the returned array, the text the
 * display would show; element 1 is "false" for a failed solve. The solver reads the static
 * AngleConfig.angleMode, so cases that switch it rely on the After hook to restore degrees.
 */
package app.calculator.core.main.ui.scientific.engine.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The solver's rules, on the text CalculatorEngine sends. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionSolverTest {

    @After
    public void resetAngle() {
        AngleConfig.angleMode = 1;
    }

    private static String solve(String text) {
        return ExpressionSolver.solve(text)[0];
    }

    @Test
    public void operatorsBindByPrecedence() {
        assertEquals("14", solve("2+3*4"));
        // Left to right: (10-4)-3 = 3, not 10-(4-3) = 6.
        assertEquals("3", solve("10-4-3"));
        // Power binds before the leading minus: -(2^2) = -4.
        assertEquals("-4", solve("-2^2"));
        assertEquals("-6", solve("2*-3"));
        assertEquals("5", solve("0--5"));
        // A number before a bracket multiplies: 2×4 = 8.
        assertEquals("8", solve("2(3+1)"));
        assertEquals("0.5", solve("50%"));
        // Shows 0.3, not the binary sum 0.30000000000000004.
        assertEquals("0.3", solve("0.1+0.2"));
    }

    @Test
    public void angleModeAppliesToTrigAndInverseTrig() {
        AngleConfig.angleMode = 1;
        assertEquals("90", solve("asin(1)"));
        assertEquals("45", solve("atan(1)"));
        assertEquals("45", solve("acot(1)"));
        assertEquals("0", solve("cot(90)"));
        // tan(90°) fails, while cot(90°) above gives 0.
        assertEquals("表达式错误", solve("tan(90)"));
        AngleConfig.angleMode = 2;
        assertEquals("-0.9880316241", solve("sin(30)"));
        assertEquals("1.570796327", solve("asin(1)"));
    }

    @Test
    public void factorialIsExactAndBindsTighterThanProduct() {
        assertEquals("1", solve("0!"));
        assertEquals("2432902008176640000", solve("20!"));
        assertEquals("240", solve("2*5!"));
        // Factorial before power: 120² = 14400.
        assertEquals("14400", solve("5!^2"));
        assertEquals("表达式错误", solve("3.5!"));
    }

    @Test
    public void errorsGiveTheEngineTexts() {
        assertArrayEquals(new String[]{"表达式错误", "false"}, ExpressionSolver.solve("3+"));
        assertEquals("表达式错误", solve("(1+2"));
        assertEquals("表达式错误", solve(""));
        assertEquals("表达式错误", solve("√(0-4)"));
        // Division by zero here gives Infinity and NaN, not the error text.
        assertEquals("Infinity", solve("1/0"));
        assertEquals("NaN", solve("0/0"));
    }

    @Test
    public void reEvaluatedTermsKeepTheirErrorsAndValues() {
        // sum evaluates its term once per x from the ranges cached on the first pass.
        assertEquals("表达式错误", solve("sum(1+(2-x)!,0,3)"));
        // comb(5,2) = 10, added for x = 1, 2 and 3: 30.
        assertEquals("30", solve("sum(comb(5,2),1,3)"));
        // The result is dropped; the next line checks that π still evaluates to its own value
        // after being passed to perm.
        solve("perm(π,1)");
        assertEquals("3.141592654", solve("π"));
    }

    @Test
    public void sumsAndIntegralsAddTheirParts() {
        // 1 + 1/2 + 1/4 + … = 2.
        assertEquals("2", solve("sum(2^x,-∞,0)"));
        assertEquals("0.5", solve("integ(x,0,1)"));
    }

    @Test
    public void rootSearchFromAFlatStartFailsWithTheErrorText() {
        // x^2-4 has slope 0 at 0, so no Newton step can be taken from there.
        assertEquals("表达式错误", solve("fzero(x^2-4,0)"));
    }

    @Test
    public void gcdOfAWholeNumberBeyond2To53Ends() throws InterruptedException {
        // Run aside, so a search that never ends fails the test instead of stopping the run.
        final String[] result = {null};
        // 10^17 is above 2^53 ≈ 9.007×10^15; its digit sum is 1, so it shares no factor with 3 and
        // the gcd is 1.
        Thread thread = new Thread(() -> result[0] = solve("gcd(100000000000000000,3)"));
        // A daemon thread does not keep the JVM alive if the search never returns.
        thread.setDaemon(true);
        thread.start();
        thread.join(20000);
        assertEquals("1", result[0]);
    }
}
