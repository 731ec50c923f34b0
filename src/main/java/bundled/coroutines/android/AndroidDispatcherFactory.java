package bundled.coroutines.android;

import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * The main-thread dispatcher factory of kotlinx-coroutines-android.
 */
public final class AndroidDispatcherFactory implements MainDispatcherFactory {
    private final MainDispatcherFactory delegate = new kotlinx.coroutines.android.AndroidDispatcherFactory();

    @Override
    public MainCoroutineDispatcher createDispatcher(List<? extends MainDispatcherFactory> allFactories) {
        return delegate.createDispatcher(allFactories);
    }

    @Override
    public int getLoadPriority() {
        return delegate.getLoadPriority();
    }

    @Override
    public String hintOnError() {
        return delegate.hintOnError();
    }
}
