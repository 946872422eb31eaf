// Stand-in for Forge 47's event bus, not the real one: static @SubscribeEvent methods of registered
// classes get each posted event whose type matches their parameter.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Calls each matching static listener in registration order; unlike Forge's bus, there are no
 * priorities or cancellation, and post returns nothing.
 */
public class EventBus {
    private final List<Method> listeners = new ArrayList<>();

    public void register(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1) {
                method.setAccessible(true);
                this.listeners.add(method);
            }
        }
    }

    public void post(Object event) {
        for (Method listener : this.listeners) {
            if (!listener.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                listener.invoke(null, event);
            } catch (InvocationTargetException error) {
                throw new IllegalStateException("Listener " + listener + " failed", error.getCause());
            } catch (IllegalAccessException error) {
                throw new IllegalStateException(error);
            }
        }
    }
}
