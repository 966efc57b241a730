package google.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * {@link ReflectionAccessor} implementation which will be used for Java versions <= 8.
 */
final class PreJava9ReflectionAccessor extends ReflectionAccessor {
  /**
   * Before Java 9 there are no module checks, so setAccessible(true) alone lifts access checks.
   */
  @Override public void makeAccessible(AccessibleObject ao) {
    ao.setAccessible(true);
  }
}
