/*
 * Supplies instances of a class found by reflection from the first type argument of
 * declaredClass's generic superclass. get hands out a pending instance once when one is set, and
 * otherwise builds a new instance on every call. current keeps whatever was returned last, which
 * can be null.
 */
package sg.bigo.bigowebsocket.linkdwrapper.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import sg.bigo.log.LogFacade;

public final class ProtocolHolder<E> {

    private Class declaredClass;

    /**
     * Resolved once and cached; while resolution fails it stays null and is retried on each
     * creation.
     */
    private Class instanceClass;

    private E pending;
    private E current;

    public ProtocolHolder(Class declaredClass) {
        this.declaredClass = declaredClass;
    }

    public final E get() {
        if (pending != null) {
            current = pending;
            pending = null;
            return current;
        } else {
            current = createInstance();
            return current;
        }
    }

    private E createInstance() {
        if (instanceClass == null) {
            instanceClass = resolveTypeArgument(declaredClass);
        }
        if (instanceClass != null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor; the caught
                // failures are logged and give null.
                return (E) instanceClass.newInstance();
            } catch (IllegalAccessException e) {
                LogFacade.error("bigo-websocket", "IProtocol.newInstance illegal access " + getClass().getSimpleName());
                return null;
            } catch (InstantiationException e) {
                // inner class or abstract class.
                LogFacade.error("bigo-websocket", "IProtocol.newInstance instantiation fail " + getClass().getSimpleName());
                return null;
            }
        }
        return null;
    }

    private static Class resolveTypeArgument(Class declaredClass) {
        Type handlerType = declaredClass.getGenericSuperclass();
        if (handlerType == null) {
            return null;
        }

        // A superclass without type arguments is not parameterized, so no class is resolved and
        // null is returned.
        if (handlerType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) handlerType;

            try {
                // Relies on the type's toString form, such as "class com.example.Foo", whose
                // second space-separated word is the class name; a form without a space throws,
                // which is logged and gives null.
                String actualTypeArgument = parameterizedType.getActualTypeArguments()[0].toString().split(" ")[1];
                return Class.forName(actualTypeArgument);
            } catch (Exception e) {
                LogFacade.errorWithThrowable("bigo-websocket", "getTargetActualTypeArgument failed ", e);
            }
        }
        return null;
    }

}
