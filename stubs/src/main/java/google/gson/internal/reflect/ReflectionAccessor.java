// Stand-in for Gson's internal ReflectionAccessor (com.google.gson.internal.reflect), here in the renamed package the code uses.
package google.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/** Lifts the access checks of a field, method or constructor before reflection uses it. */
public abstract class ReflectionAccessor {
    public abstract void makeAccessible(AccessibleObject ao);
}
