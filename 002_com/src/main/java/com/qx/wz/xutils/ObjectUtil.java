/*
 * Null tests and fail-fast checks. The require forms only delegate to checkNonNull, which throws
 * NullPointerException with the given or default message and otherwise returns its argument, so a
 * check can sit inside an assignment.
 */
package com.qx.wz.xutils;

/** Null checks used across the SDK. */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean nonNull(Object object) {
        return object != null;
    }

    public static <T> T checkNonNull(T object) {
        return checkNonNull(object, "object is null");
    }

    public static <T> T checkNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static <T> T requireNonNull(T object) {
        return checkNonNull(object);
    }

    public static <T> T requireNonNull(T object, String message) {
        return checkNonNull(object, message);
    }
}
