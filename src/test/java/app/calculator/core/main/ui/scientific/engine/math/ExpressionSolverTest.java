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
        assertEquals("3", solve("10-4-3"));
        assertEquals("-4", solve("-2^2"));
        assertEquals("-6", solve("2*-3"));
        assertEquals("5", solve("0--5"));
        assertEquals("8", solve("2(3+1)"));
        assertEquals("0.5", solve("50%"));
        assertEquals("0.3", solve("0.1+0.2"));
    }

    @Test
    public void angleModeAppliesToTrigAndInverseTrig() {
        AngleConfig.angleMode = 1;
        assertEquals("90", solve("asin(1)"));
        assertEquals("45", solve("atan(1)"));
        assertEquals("45", solve("acot(1)"));
        assertEquals("0", solve("cot(90)"));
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
        assertEquals("14400", solve("5!^2"));
        assertEquals("表达式错误", solve("3.5!"));
    }

    @Test
    public void errorsGiveTheEngineTexts() {
        assertArrayEquals(new String[]{"表达式错误", "false"}, ExpressionSolver.solve("3+"));
        assertEquals("表达式错误", solve("(1+2"));
        assertEquals("表达式错误", solve(""));
        assertEquals("表达式错误", solve("√(0-4)"));
        assertEquals("Infinity", solve("1/0"));
        assertEquals("NaN", solve("0/0"));
    }
}
