package runtime.reflect;

/**
 * Something that can be called: a function or a property getter.
 */
public interface PropertyContract {
    String getName();
}
