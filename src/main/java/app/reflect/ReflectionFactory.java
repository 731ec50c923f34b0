/*
 * Produces Kotlin reflection objects. It wraps a Java class or package in a new ClassReference or
 * PackageReference. Function and property references come back unchanged, since they already
 * implement the reflection interfaces. Lambdas are named by their function interface.
 */
package app.reflect;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.PackageReference;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;
import kotlin.reflect.KMutableProperty1;
import kotlin.reflect.KProperty1;

public class ReflectionFactory {

    public KDeclarationContainer getOrCreateKotlinPackage(Class<?> type, String name) {
        return new PackageReference(type, name);
    }

    public KClass createKotlinClass(Class<?> type) {
        return new ClassReference(type);
    }

    public String functionName(FunctionBase function) {
        // For a generic interface, toString gives
        // "kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>", which is returned as
        // "Function1<java.lang.String, kotlin.Unit>". A raw interface prints as "interface
        // kotlin.jvm.functions.Function1", which lacks the prefix and comes back whole.
        String className = function.getClass().getGenericInterfaces()[0].toString();
        // drop the 21-character "kotlin.jvm.functions." prefix
        return className.startsWith("kotlin.jvm.functions.") ? className.substring(21) : className;
    }

    public String lambdaName(Lambda lambda) {
        return functionName(lambda);
    }

    public KFunction asFunction(FunctionReference function) {
        return function;
    }

    public KProperty1 fieldProperty(PropertyReference1 field) {
        return field;
    }

    public KMutableProperty1 mutableProperty(MutablePropertyReference1 field) {
        return field;
    }
}
