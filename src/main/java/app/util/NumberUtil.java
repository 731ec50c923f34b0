/*
 * Checks whether strings parse as floating-point numbers, reporting parse failures as false rather
 * than as exceptions.
 */
package app.util;

public class NumberUtil {
    public static boolean isNumber(String input) {
        return isFloat(input) || isDoubleWithDot(input);
    }

    public static boolean isFloat(String value) {
        try {
            // Accepts forms like "NaN", "1e5" or "2f"; a null value throws NullPointerException,
            // which is not caught here.
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isDoubleWithDot(String value) {
        try {
            Double.parseDouble(value);
            return value.contains(".");
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
