package com.android.launcher3;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * The errors and type checks {@link RequestMethod} reports with while parsing a service method.
 */
public final class RetrofitUtils {
    private RetrofitUtils() {
    }

    /** An error naming the method, e.g. "... for method Service.getWeather". */
    public static RuntimeException methodError(Method method, String message, Object... args) {
        // The message is a format string, so a literal % must be doubled. Example: "bad %s" with
        // "x" on Service.getWeather gives "bad x", a newline, then "    for method
        // Service.getWeather".
        return new IllegalArgumentException(String.format(message, args) + "\n    for method "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }

    /** An error naming the method and the parameter, counted from 1. */
    public static RuntimeException parameterError(Method method, int index, String message,
            Object... args) {
        // index counts from 0 but is shown from 1, so index 0 gives "(parameter #1)". The suffix
        // is appended before formatting, so args still fill the message's placeholders.
        return methodError(method, message + " (parameter #" + (index + 1) + ")", args);
    }

    /** True if the type holds a type variable or a wildcard anywhere. */
    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(argument)) {
                    return true;
                }
            }
            // Resolvable only when every type argument is: List<String> passes, List<T> does not.
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        if (type instanceof TypeVariable || type instanceof WildcardType) {
            return true;
        }
        // Any other Type implementation, or null, is rejected with an exception rather than
        // counted as resolvable.
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                + "GenericArrayType, but <" + type + "> is of type "
                + (type == null ? "null" : type.getClass().getName()));
    }
}
