package com.qx.wz.device;

import com.qx.wz.device.annotion.Attr;
import com.qx.wz.device.annotion.AttrName;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AttrHandler {
	// This class enumerates all methods and builds event->method maps

	private static final Map<Class<?>, List<Attrs>> METHOD_CACHE = new ConcurrentHashMap<>();

	//	modifier 修饰符
	private static final int BRIDGE = 0x40; // 桥接方法
	/**
	 * BRIDGE and SYNTHETIC are the JVM access-flag bits, which have no public Modifier constants.
	 */
	private static final int SYNTHETIC = 0x1000;// 字段、方法、类、构造方法都可以

	/**
	 * A method with any of these bits set is never registered.
	 */
	private static final int MODIFIERS_IGNORE = Modifier.ABSTRACT | Modifier.STATIC | BRIDGE | SYNTHETIC;

	private Map<Integer, List<Attrs>> map = new ConcurrentHashMap<>();

	/**
	 * Reflection runs once per class in the static cache, shared by all handlers. Attrs entries
	 * are built and mapped only on that first call. If findUsingReflection throws, nothing is
	 * cached.
	 */
	public void parse(Object subscriber) {
		Class<?> subscriberClass = subscriber.getClass();
		List<Attrs> subscriberMethods = METHOD_CACHE.get(subscriberClass);
		if (subscriberMethods == null) {
			subscriberMethods = findUsingReflection(subscriber, subscriberClass);
			METHOD_CACHE.put(subscriberClass, subscriberMethods);
			addMapping(subscriberMethods);
		}
	}

	/**
	 * Removes the class from the shared cache and drops the same Attrs instances from this
	 * handler's map. Emptied lists stay in the map.
	 */
	public void remove(Object subscriber) {
		Class<?> subscriberClass = subscriber.getClass();
		List<Attrs> subscriberMethods = METHOD_CACHE.remove(subscriberClass);
		if (subscriberMethods != null) {
			removeMapping(subscriberMethods);
		}
	}

	/**
	 * Errors thrown by a subscriber are printed and the loop goes on. An obj of the wrong type
	 * makes invoke throw IllegalArgumentException, which is not caught and ends the loop.
	 */
	public void invokingNotice(AttrName n, Object obj) {
		List<Attrs> arr = map.get(n.getCode());
		if (arr != null) {
			for (Attrs attrs : arr) {
				try {
					attrs.method.invoke(attrs.subscriber, obj);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void addMapping(List<Attrs> subscriberMethods) {
		for (Attrs m : subscriberMethods) {
			List<Attrs> aa = map.get(m.code);
			if (aa == null) {
				// The initial capacity of 6 is only a sizing hint.
				aa = new ArrayList<>(6);
			}
			aa.add(m);
			map.put(m.code, aa);
		}
	}

	private void removeMapping(List<Attrs> subscriberMethods) {
		for (Attrs m : subscriberMethods) {
			List<Attrs> aa = map.get(m.code);
			if (aa != null) {
				// Attrs does not override equals, so only the identical instance added earlier is
				// removed.
				aa.remove(m);
			}
		}
	}

	/**
	 * code is taken from the annotation's AttrName and is the key into map.
	 */
	class Attrs {
		Object subscriber; // 哪个订阅者
		Class<?> clz; // 订阅者的类型
		Method method; // 订阅方法
		Class<?> resultClz; // 属性值的类型
		String name;
		int code;
	}

	private List<Attrs> findUsingReflection(Object subscriber, Class<?> clz) {
		Method[] methods;
		try {
			// getDeclaredMethods sees only methods declared in clz itself. The fallback getMethods
			// also returns inherited public methods.
			methods = clz.getDeclaredMethods();
		} catch (Throwable th) {
			methods = clz.getMethods();
		}
		List<Attrs> subscriberMethods = new ArrayList<>();
		for (Method method : methods) {
			int modifiers = method.getModifiers();
			// Only public methods with none of the ignored modifiers qualify.
			if ((modifiers & Modifier.PUBLIC) != 0
					&& (modifiers & MODIFIERS_IGNORE) == 0) {
				Class<?>[] parameterTypes = method.getParameterTypes();
				if (parameterTypes.length == 1) {
					Attr subscribeAnnotation = method.getAnnotation(Attr.class);
					if (subscribeAnnotation != null) {
						Class<?> eventType = parameterTypes[0];
						Attrs attrs = new Attrs();
						attrs.clz = clz;
						attrs.subscriber = subscriber;
						attrs.method = method;
						attrs.name = subscribeAnnotation.attrName().name();
						attrs.resultClz = subscribeAnnotation.attrName().getCls();
						attrs.code = subscribeAnnotation.attrName().getCode();
						subscriberMethods.add(attrs);
					}
				} else if (method.isAnnotationPresent(Attr.class)) {
					String methodName = method.getDeclaringClass().getName() + "." + method.getName();
					throwError("@Subscribe method " + methodName +
							"must have exactly 1 parameter but has " + parameterTypes.length);
				}
			} else if (method.isAnnotationPresent(Attr.class)) {
				String methodName = method.getDeclaringClass().getName() + "." + method.getName();
				throwError(methodName +
						" is a illegal @Subscribe method: must be public, non-static, and non-abstract");
			}
		}
		return subscriberMethods;
	}

	private void throwError(String s) {
		throw new RuntimeException(s);
	}
}
