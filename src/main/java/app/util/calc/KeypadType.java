/*
 * Enum pairing a keypad with its digit button ids; buttonIds keeps the varargs array as passed, in
 * digit order.
 */
package app.util.calc;

import com.tj.battery.szcjsd.R;

public enum KeypadType {

    /**
     * Ids run from btn_0 to btn_9, so an index into buttonIds equals that digit.
     */
    CALCULATOR(R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9);

    public int[] buttonIds;

    KeypadType(int... ids) {
        this.buttonIds = ids;
    }
}
