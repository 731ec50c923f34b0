package runtime.reflect;

public interface MutableProperty extends ReadOnlyProperty {
    void set(Object receiver, Object value);
}
