package app.calculator.core.main.ui.scientific.engine.math;

import static org.junit.Assert.assertEquals;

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

    @Test
    public void equalsShowsTheResultOrTheErrorText() {
        assertEquals("15", press("1", "2", "+", "3", "="));
        assertEquals("0.3333333333", press("1", "÷", "3", "="));
        // The science page starts in degrees (AngleConfig.angleMode 1).
        assertEquals("0.5", press("sin", "3", "0", "="));
        assertEquals("25", press("5", "x2", "="));
        assertEquals("3", press("3√", "2", "7", "="));
        assertEquals("1", press("7", "mod", "3", "="));
        assertEquals("120", press("5", "!", "="));
        assertEquals("9", press("(", "1", "+", "2", ")", "×", "3", "="));
        assertEquals("表达式错误", press("1", "÷", "0", "="));
        assertEquals("表达式错误", press("3", "+", "="));
        assertEquals("表达式错误", press("(", "1", "+", "2", ")", ")", "="));
    }
}
