package runtime.reflect;

public interface ReadOnlyProperty extends PropertyContract {
    Object get(Object receiver);
}
