/*
 * Returns single-element iterators holding the Android main-dispatcher factory and the Android
 * exception pre-handler. Each call builds a fresh instance, and the two methods share no state and
 * need no call order.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * Supplies fixed coroutine service implementations instead of looking them up
 * through {@link java.util.ServiceLoader}.
 */
public final class CoroutineServiceLoader {

    public static Iterator<MainDispatcherFactory> mainDispatcherFactoryIterator() {
        try {
            // Arrays.asList over a one-element array gives a fixed-size list, so the iterator
            // yields exactly one new factory per call and rejects remove.
            final List<MainDispatcherFactory> services = Arrays.asList(
                new MainDispatcherFactory[]{new AndroidDispatcherFactory()}
            );
            return services.iterator();
        } catch (Throwable ex) {
            // Any constructor failure, errors included, surfaces as the unchecked
            // ServiceConfigurationError; its message is null when the cause has none.
            throw new ServiceConfigurationError(ex.getMessage(), ex);
        }
    }
    
    public static Iterator<CoroutineExceptionHandler> exceptionHandlerIterator() {
        try {
            // The same one-element pattern, with a new pre-handler instance on every call.
            final List<CoroutineExceptionHandler> services = Arrays.asList(
                new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}
            );
            return services.iterator();
        } catch (Throwable ex) {
            throw new ServiceConfigurationError(ex.getMessage(), ex);
        }
    }
}
