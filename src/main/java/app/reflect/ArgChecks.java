/*
 * Holds three check hooks taking an int kind; every body is empty, so calls have no effect.
 */
package app.reflect;

/**
 * Check hooks that intentionally do nothing.
 */
public class ArgChecks {
    public static void checkFirst(int kind) {

    }

    public static void checkSecond(int kind) {

    }

    public static void checkThird(int kind) {

    }
}
