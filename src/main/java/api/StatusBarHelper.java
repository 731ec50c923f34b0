package api;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Marks a service method whose callback runs on the calling thread; DefaultStatusBarHelper is its
 * instance.
 */
@Documented
@Target(METHOD)
@Retention(RUNTIME)
public @interface StatusBarHelper {
}
