/*
 * Reads and writes numbers in radices other than ten. parseValue accepts text with a radix marker
 * character and an optional decimal exponent, or falls back to parseTilde for the digits~radix
 * form. Both paths end in parseWithBase, which sums digit values from digitValue around the point.
 * formatBase goes the other way: it chooses plain or scientific form, has formatDigits produce the
 * rounded digits, and appends the same marker for a non-decimal radix. The marker string appears
 * in three places, and its positions must stay equal to the radix values.
 */
package app.calculator.core.main.ui.scientific.engine.math;

public class RadixFormat {
    // The position of a marker character in the marker string is the radix it stands for
    public static double parseValue(String input) throws NumberFormatException {
        // Stays 0 when no character of the input is a marker.
        int base = 0;
        int i;
        for (i = 0; i < input.length(); i++) {
            // Indexes 0 and 1 are spaces, so a marker found yields base 2 to 16; a space gives 0
            // and is not taken as a marker.
            base = "  \u2475\u2476\u2477\u2478\u2479\u247A\u247B\u247C\u247D\u247E\u247F\u2480\u2481\u2482\u2483".indexOf(input.charAt(i));
            if (base > 0) {
                break;
            }
        }
        // Reaching the end means no marker was found; -1 signals that case to the checks below.
        if (i == input.length()) {
            i = -1;
        }
        // A marker with no digits before it is rejected.
        if (i == 0) {
            throw new NumberFormatException();
        }
        // Without a marker the text must use the digits~radix form.
        if (i < 0) {
            return parseTilde(input);
        }
        // The exponent after the marker is decimal and scales by the radix: "101", the base-2
        // marker and "3" give 5 × 2³ = 40.
        int exponent = (i == input.length() - 1) ? 0 : Integer.parseInt(input.substring(i + 1));
        // The digits before the marker are read in the marker's radix.
        double value = parseWithBase(input.substring(0, i), base);
        return value * Math.pow(base, exponent);
    }

    /**
     * Also true for a space, because the marker string begins with two spaces.
     */
    public static boolean isBaseMarker(char c) {
        return "  \u2475\u2476\u2477\u2478\u2479\u247A\u247B\u247C\u247D\u247E\u247F\u2480\u2481\u2482\u2483".indexOf(c) != -1;
    }

    public static double parseWithBase(String input, int base) throws NumberFormatException {
        int i;
        // Finds the point, or stops at the text's length when there is none.
        for (i = 0; i < input.length() && input.charAt(i) != '.'; i++) {
        }
        double val = 0;
        double pw = 1;
        // No sign is handled; "-" reaches digitValue and throws. "1.1" in base 2 gives 1.5.
        for (int j = i - 1; j >= 0; j--) {
            val += digitValue(input.charAt(j), base) * pw;
            pw *= base;
        }
        pw = 1;
        // Steps past the point. With no point, i becomes length + 1 and the fraction loop does not
        // run.
        i++;
        for (int j = i; j < input.length(); j++) {
            // Each fraction digit weighs one more power of 1/base: "0.11" in base 2 adds 0.5 +
            // 0.25.
            pw /= base;
            val += digitValue(input.charAt(j), base) * pw;
        }
        return val;
    }

    // Parses "digits~radix"
    public static double parseTilde(String input) throws NumberFormatException {
        int i = input.indexOf('~');
        // The tilde needs digits on both sides.
        if (i <= 0 || i >= input.length() - 1) {
            throw new NumberFormatException();
        }
        // Throws NumberFormatException when the text after the tilde is not a decimal integer.
        int base = Integer.parseInt(input.substring(i + 1));
        // Only radices 2 to 10, 12 and 16 pass; "FF~16" gives 255.
        if (base < 2 || base > 10) {
            if (base != 12 && base != 16) {
                throw new NumberFormatException();
            }
        }
        return parseWithBase(input.substring(0, i), base);
    }

    /**
     * Gives the value of one digit character, checked against the radix: 'A' in base 16 gives 10,
     * and '9' in base 8 throws.
     */
    public static int digitValue(char c, int base) throws NumberFormatException {
        int v;
        // Only uppercase A to F count; lowercase throws.
        if (c >= '0' && c <= '9') {
            v = c - '0';
        } else if (c >= 'A' && c <= 'F') {
            v = c - 'A' + 10;
        } else {
            throw new NumberFormatException();
        }
        if (v >= base) {
            throw new NumberFormatException();
        }
        return v;
    }

    /**
     * digit is the count of significant places. With radix 10 and digit 10, 5 prints as "5", while
     * 1e12 goes to E notation.
     */
    public static String formatBase(double x, int radix, int digit) {
        // NaN and the infinities get fixed texts first; the normalizing loops below would never
        // end on an infinite value.
        if (Double.isNaN(x)) {
            return "nan";
        }
        if (x == Double.POSITIVE_INFINITY) {
            return "\u221E";
        }
        if (x == Double.NEGATIVE_INFINITY) {
            return "-\u221E";
        }

        String s;
        String sign;
        int exponent;

        s = "";
        sign = "";
        if (x >= 0) {
            sign = "";
        } else {
            sign = "-";
        }
        x = Math.abs(x);
        // Plain notation only for zero or radix^-digit < x < radix^digit.
        boolean scientific = x != 0 && (x >= Math.pow(radix, digit) || x <= Math.pow(radix, -digit));

        if (!scientific) {
            s = formatDigits(x, radix, digit);
            if (radix != 10) {
                // The character at index radix names the radix for a reader; radix 10 gets no
                // marker.
                s += "  \u2475\u2476\u2477\u2478\u2479\u247A\u247B\u247C\u247D\u247E\u247F\u2480\u2481\u2482\u2483".charAt(radix);
            }
        } else {
            exponent = 0;
            // Normalizes the mantissa into [1, radix); the exponent is written in decimal.
            while (x >= radix) {
                x /= radix;
                exponent++;
            }
            while (x < 1) {
                x *= radix;
                exponent--;
            }
            // The marker doubles as the exponent separator, and parseValue reads it back in the
            // same way.
            s = formatDigits(x, radix, digit) + (radix == 10 ? "E" : "  \u2475\u2476\u2477\u2478\u2479\u247A\u247B\u247C\u247D\u247E\u247F\u2480\u2481\u2482\u2483".charAt(radix)) + exponent;

        }
        return sign + s;
    }

    public static String formatDigits(double x, long radix, int digit) {
        // Slot 0 is kept for a carry out of the leading digit; digit must stay below 99.
        int[] digits = new int[100];
        // Counts the integer digits: 255 in radix 16 gives floor(1.998) + 1 = 2.
        int intLength = (int) Math.floor(Math.log(x) / Math.log(radix)) + 1;
        // Values below 1 have a negative log, so there are no integer digits.
        if (intLength < 0) {
            intLength = 0;
        }
        // The integer part is split off so it can be written digit by digit; x keeps only the
        // fraction.
        long whole = (long) Math.floor(x);
        x -= whole;
        String s = "";
        // Fills slots intLength down to 1 starting from the lowest digit; slot 0 gets what
        // remains, which is normally 0.
        for (int i = intLength; i >= 0; i--) {
            digits[i] = (int) (whole % radix);
            whole /= radix;
        }
        // Fraction digits fill the slots after the integer ones, up to digit + 1, which is one
        // past the last kept place.
        for (int i = intLength + 1; i <= digit + 1; i++) {
            x *= radix;
            digits[i] = (int) Math.floor(x);
            x -= digits[i];
        }
        // Round on the first dropped digit and carry upward
        if (digits[digit + 1] * 2 >= radix) {
            // 9.5 with digit 1 carries into slot 0 and prints "10".
            digits[digit]++;
            for (int i = digit; i > 0 && digits[i] == radix; i--) {
                digits[i] = 0;
                digits[i - 1]++;
            }
        }
        // Only trailing fraction zeros are dropped, never integer digits.
        for (int i = digit; i >= 0 && i > intLength; i--) {
            if (digits[i] > 0) {
                break;
            }
            // Shrinking digit makes the print loop stop before the trailing zeros.
            digit--;
        }
        for (int i = 0; i <= digit; i++) {
            // Slot 0 is printed only when it took a carry or there are no integer digits, so 0.5
            // prints as "0.5".
            if ((intLength <= 0) || (i != 0) || (digits[0] != 0)) {
                s += "0123456789ABCDEF".charAt(digits[i]);
            }
            // The point goes after the last integer slot and is left out when no digits follow it.
            if (i == intLength && i < digit) {
                s += ".";
            }
        }
        // Pads with zeros when the integer part is longer than digit.
        for (int i = digit + 1; i <= intLength; i++) {
            s += "0";
        }
        return s;
    }
}
