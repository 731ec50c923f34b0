/*
 * Converts an amount string into Chinese uppercase money text. toChinese strips commas, splits at
 * the first dot and turns each side into an int array through toDigitArray. formatInteger writes a
 * digit and a unit for each nonzero digit, while zeros add only group units and 零; formatDecimal
 * writes 角 and 分. hasNonZeroIntegerPart is read once, before formatInteger, to decide whether a
 * zero in the 万 place still writes 万.
 */
package app.util;

public class NumberFormatter {
    public static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    /**
     * Indexed by a digit's position from the right, so at most 16 integer digits fit; 万 and 亿
     * start each four-digit group.
     */
    public static final String[] UNITS = {"元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾",
            "佰", "仟", "万", "拾", "佰", "仟"};
    public static final String[] DECIMAL_UNITS = {"角", "分"};

    /**
     * Tests the 万 group, the four digits left of the last four; "100000000" checks "0000" and
     * gives false.
     */
    public static boolean hasNonZeroIntegerPart(String input) {
        int i = input.length();
        if (i <= 4) {
            return false;
        }
        // Nine or more digits read the four just left of the last four, so "123456789" reads
        // "2345". Five to eight digits read everything left of the last four, so "12345" reads
        // "1".
        int num = i > 8 ? Integer.parseInt(input.substring(i - 8, i - 4)) : Integer.parseInt(input.substring(0, i - 4));
        return num > 0;
    }

    /**
     * [1,0,0,5] gives 壹仟零伍元.
     */
    public static String formatInteger(int[] array, boolean flag) {
        // As an example, "100000" with flag true gives 壹拾 for the 1, then 万 for the zero in the 万
        // place, nothing for the next three zeros and 元 for the last, giving 壹拾万元. An empty array
        // gives an empty string.
        StringBuffer sb = new StringBuffer("");
        int length = array.length;
        for (int i = 0; i < length; i++) {
            String unit = "";
            if (array[i] == 0) {
                // A zero writes only a group unit (万, 亿, the 万 group when it is nonzero, or 元),
                // plus 零 before a nonzero digit.
                if (length - i == 13)
                    unit = UNITS[4];
                else if (length - i == 9)
                    unit = UNITS[8];
                else if ((length - i == 5) && flag)
                    unit = UNITS[4];
                else if ((length - i) == 1)
                    unit = UNITS[0];
                // The length check keeps array[i + 1] in bounds on the last digit.
                if ((length - i) > 1 && array[i + 1] != 0)
                    unit += DIGITS[0];
            }
            // A nonzero digit takes its own place unit, so a 5 in the 万 place writes 伍万 whatever
            // flag says.
            if (array[i] != 0)
                unit = DIGITS[array[i]] + UNITS[(length - i) - 1];
            sb.append(unit);
        }
        return sb.toString();
    }

    // Converts a decimal amount to Chinese uppercase currency notation
    public static String toChinese(String number) {
        String integerDigits = "";
        String integerPart = "", decimalPart = "";
        number = number.replaceAll(",", "");

        // A leading dot means no integer part and so no 元.
        if (number.indexOf(".") > 0) {
            integerPart = number.substring(0, number.indexOf("."));
            decimalPart = number.substring(number.indexOf(".") + 1);
        } else if (number.indexOf(".") == 0) {
            decimalPart = number.substring(1);
        } else {
            integerPart = number;
        }

        // An integer part of just "0" is left out
        if (integerPart.equals("") || !integerPart.equals("0"))
            integerDigits = integerPart;

        // The limit is the 16 entries of UNITS.
        if (integerDigits.length() > UNITS.length) {
            // Callers get text here rather than an exception.
            System.out.println(number + ":超出处理能力");
            return "数值太大无法转换";
        }

        int[] intArray = toDigitArray(integerDigits);
        boolean hasNonZeroInteger = hasNonZeroIntegerPart(integerDigits);

        int[] decArray = toDigitArray(decimalPart);

        String integerChinese = formatInteger(intArray, hasNonZeroInteger);
        String decimalChinese = formatDecimal(decArray);

        // As an example, "1,005.30" splits into "1005" and "30", giving 壹仟零伍元 and 叁角, so 壹仟零伍元叁角;
        // "0.5" gives only 伍角.
        return integerChinese + decimalChinese;
    }

    public static int[] toDigitArray(String s) {
        int[] digits = new int[s.length()];
        int i = 0;
        for (; i < s.length(); ) {
            // Any non-digit, such as a minus sign, throws NumberFormatException.
            digits[i] = Integer.parseInt(s.substring(i, i + 1));
            i++;
        }
        return digits;
    }

    public static String formatDecimal(int[] array) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < array.length; i++) {
            // Only 角 and 分 exist: later digits are cut, not rounded, and a zero digit writes
            // nothing.
            if (i == 2) {
                break;
            }
            sb.append((array[i] == 0) ? "" : DIGITS[array[i]] + DECIMAL_UNITS[i]);
        }
        return sb.toString();
    }
}
