/*
 * Builds do-nothing implementations of an interface through a dynamic proxy. Every call goes to
 * one handler, which answers Object's own methods by identity and answers each interface method
 * with the zero value of its return type.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Implementations of listener interfaces that do nothing: every method returns the default
 * value of its return type (null, false or 0).
 */
public final class InterfaceStubs {
    private InterfaceStubs() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type) {
        InvocationHandler handler = (proxy, method, args) -> {
            // equals, hashCode and toString arrive as Object's methods; equals and hashCode use
            // identity so that stubs work as map keys.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getName() + " stub";
                }
            }
            return defaultValue(method.getReturnType());
        };
        // type must be an interface, or newProxyInstance throws IllegalArgumentException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    private static Object defaultValue(Class<?> type) {
        // Reference types, including boxed ones such as Integer, get null.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // Only int reaches here. The proxy unboxes the result into the exact primitive type, so
        // every other primitive needs its own typed zero.
        return 0;
    }
}
