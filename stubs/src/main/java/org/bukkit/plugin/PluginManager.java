// Stand-in for the Paper server API: enables plugins and dispatches events to their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** The one registry of event handlers, kept in priority order. */
public final class PluginManager {

    /** One {@link EventHandler} method of a registered listener. */
    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, EventHandler info) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    /** Registers every {@link EventHandler} method of the listener (one parameter, an event type). */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            // Listeners may be non-public classes (anonymous, nested in tests).
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, method.getParameterTypes()[0], info));
        }
        // A stable sort keeps registration order within one priority.
        handlers.sort(Comparator.comparing(handler -> handler.info().priority()));
    }

    /** Removes every handler of the listener. */
    public void unregisterAll(Listener listener) {
        handlers.removeIf(handler -> handler.listener() == listener);
    }

    /**
     * Calls, from LOWEST to MONITOR, every handler whose parameter type is the event's class or a
     * superclass of it, skipping ignoreCancelled handlers once the event is cancelled.
     */
    public void callEvent(Event event) {
        // A copy, as handlers may register or unregister listeners while the event runs.
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.type().isInstance(event) || handler.info().ignoreCancelled()
                    && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException exception) {
                // The handler's own failure is passed on unwrapped to whoever fired the event.
                Throwable cause = exception instanceof InvocationTargetException ? exception.getCause() : exception;
                if (cause instanceof RuntimeException runtime) {
                    throw runtime;
                }
                if (cause instanceof Error error) {
                    throw error;
                }
                throw new IllegalStateException(cause);
            }
        }
    }

    /** Enables the plugin (calls onEnable). */
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Disables the plugin (calls onDisable), then cancels its tasks and drops its listeners. */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        Bukkit.getScheduler().cancelTasks(plugin);
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }
}
