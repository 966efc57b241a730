/*
 * Lets objects subscribe to attribute changes by annotating public one-argument methods with
 * @Attr, then calls those methods when a change for that attribute arrives. parse reflects over a
 * subscriber's class once, caches unbound entries statically, and binds copies to the subscriber
 * into this handler's map, keyed by the attribute's int code. invokingNotice looks that code up
 * and invokes each bound method with the new value. remove must get the same object instance that
 * was parsed, since entries are matched by identity.
 */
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
	private static final int SYNTHETIC = 0x1000;// 字段、方法、类、构造方法都可以

	/**
	 * A method carrying any one of these bits is skipped even if it is public, so static,
	 * abstract, bridge and synthetic methods never become subscribers.
	 */
	private static final int MODIFIERS_IGNORE = Modifier.ABSTRACT | Modifier.STATIC | BRIDGE | SYNTHETIC;

	/**
	 * Per-handler registry from attribute code to bound entries; unlike the static cache, it holds
	 * real subscriber references.
	 */
	private Map<Integer, List<Attrs>> map = new ConcurrentHashMap<>();

	/**
	 * Reflection runs once per class in the static cache, shared by all handlers. Each call maps
	 * Attrs entries bound to the given subscriber; parsing the same subscriber again adds nothing.
	 * If findUsingReflection throws, nothing is cached.
	 */
	public void parse(Object subscriber) {
		Class<?> subscriberClass = subscriber.getClass();
		List<Attrs> subscriberMethods = METHOD_CACHE.get(subscriberClass);
		if (subscriberMethods == null) {
			// Templates are stored with a null subscriber so that the cached list can be shared by
			// every instance of the class.
			subscriberMethods = bind(findUsingReflection(subscriber, subscriberClass), null);
			METHOD_CACHE.put(subscriberClass, subscriberMethods);
		}
		addMapping(bind(subscriberMethods, subscriber));
	}

	/**
	 * Drops this subscriber's Attrs entries from this handler's map; the shared cache is kept.
	 * Emptied lists stay in the map.
	 */
	public void remove(Object subscriber) {
		Class<?> subscriberClass = subscriber.getClass();
		List<Attrs> subscriberMethods = METHOD_CACHE.get(subscriberClass);
		if (subscriberMethods != null) {
			removeMapping(bind(subscriberMethods, subscriber));
		}
	}

	public void invokingNotice(AttrName n, Object obj) {
		// Example: a method annotated with an AttrName whose getCode() returns 5 is filed under
		// key 5, so any notice whose name has code 5 reaches it.
		List<Attrs> arr = map.get(n.getCode());
		if (arr != null) {
			for (Attrs attrs : arr) {
				try {
					// Methods run in registration order. An access or target failure is printed
					// and the loop moves on, but an argument of the wrong type raises
					// IllegalArgumentException, which is not caught here.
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
				aa = new ArrayList<>(6);
			}
			if (indexOf(aa, m) < 0) {
				aa.add(m);
			}
			// The put is needed on every pass because a freshly created list is not yet in the
			// map.
			map.put(m.code, aa);
		}
	}

	private void removeMapping(List<Attrs> subscriberMethods) {
		for (Attrs m : subscriberMethods) {
			List<Attrs> aa = map.get(m.code);
			if (aa != null) {
				// Attrs does not override equals, so entries are matched by subscriber identity and
				// method.
				int i = indexOf(aa, m);
				if (i >= 0) {
					aa.remove(i);
				}
			}
		}
	}

	private int indexOf(List<Attrs> aa, Attrs m) {
		for (int i = 0; i < aa.size(); i++) {
			Attrs a = aa.get(i);
			// The subscriber is compared by identity, so two equal but distinct objects count as
			// separate subscribers.
			if (a.subscriber == m.subscriber && a.method.equals(m.method)) {
				return i;
			}
		}
		return -1;
	}

	private List<Attrs> bind(List<Attrs> templates, Object subscriber) {
		List<Attrs> bound = new ArrayList<>(templates.size());
		for (Attrs t : templates) {
			Attrs a = new Attrs();
			a.clz = t.clz;
			a.subscriber = subscriber;
			a.method = t.method;
			a.resultClz = t.resultClz;
			a.name = t.name;
			a.code = t.code;
			bound.add(a);
		}
		return bound;
	}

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
			// Only methods declared on this exact class are seen, not inherited ones; if reading
			// them fails, public methods including inherited ones are used instead.
			methods = clz.getDeclaredMethods();
		} catch (Throwable th) {
			methods = clz.getMethods();
		}
		List<Attrs> subscriberMethods = new ArrayList<>();
		for (Method method : methods) {
			int modifiers = method.getModifiers();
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
