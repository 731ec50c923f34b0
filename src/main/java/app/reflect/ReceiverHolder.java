package app.reflect;

/**
 * Stands for "no bound receiver".
 */
public final class ReceiverHolder {
    public static final Object KIND = new ReceiverHolder();

    private ReceiverHolder() {
    }
}
