package runtime.reflect;

public interface ReflectFunction extends PropertyContract {
    Object call(Object... args);
}
