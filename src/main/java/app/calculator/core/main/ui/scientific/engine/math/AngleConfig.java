package app.calculator.core.main.ui.scientific.engine.math;

/**
 * The solver's angle unit, set by CalculatorEngine: 1 for its degrees label (the science page's
 * "角度制"), 2 for its radians label ("弧度制").
 */
public class AngleConfig {
  /**
   * Global to every instance. When it is 1, the trigonometric methods convert their input
   * from degrees.
   * The inverse trigonometric methods then give their result in degrees.
   */
  public static int angleMode = 1;
}
