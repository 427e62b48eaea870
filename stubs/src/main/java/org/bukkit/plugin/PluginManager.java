package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in of Bukkit's plug-in manager: the loaded plug-ins, which of them are enabled, and the
 * event handlers they registered. Safe to use from any thread.
 */
public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> eventType,
            EventPriority priority) {
    }

    private final BukkitScheduler scheduler;
    private final Consumer<String> log;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Set<Plugin> enabled = ConcurrentHashMap.newKeySet();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    /** Stand-in host: the manager of a server with this scheduler, reporting to this log. */
    public PluginManager(BukkitScheduler scheduler, Consumer<String> log) {
        this.scheduler = scheduler;
        this.log = log;
    }

    /** Stand-in host: a loaded plug-in, not enabled yet. */
    public synchronized void addPlugin(Plugin plugin) {
        if (plugins.putIfAbsent(plugin.getName(), plugin) != null) {
            throw new IllegalArgumentException("a plug-in named " + plugin.getName() + " is already loaded");
        }
    }

    /** The loaded plug-in of this name, enabled or not, or null. */
    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Stand-in host: the loaded plug-ins, in the order they were loaded. */
    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    /** Stand-in host. */
    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    /**
     * Stand-in host: marks a loaded plug-in enabled and calls its onEnable. A plug-in whose
     * onEnable throws is reported and disabled.
     */
    public void enablePlugin(Plugin plugin) {
        if (getPlugin(plugin.getName()) != plugin || !enabled.add(plugin)) {
            return;
        }
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            log.accept("Error occurred while enabling " + plugin.getDescription().getFullName() + ": " + e);
            disablePlugin(plugin);
        }
    }

    /**
     * Disables an enabled plug-in: calls its onDisable, cancels its tasks that have not started
     * and unregisters its event handlers.
     */
    public void disablePlugin(Plugin plugin) {
        if (!enabled.remove(plugin)) {
            return;
        }
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            log.accept("Error occurred while disabling " + plugin.getDescription().getFullName() + ": " + e);
        }
        scheduler.cancelTasks(plugin);
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    /**
     * Registers the listener's methods marked {@link EventHandler} that take one event: each
     * handles the events of its parameter's type, subtypes included.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler mark = method.getAnnotation(EventHandler.class);
            if (mark == null || method.isBridge()) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                log.accept(plugin.getName() + " has an invalid event handler: " + method);
                continue;
            }
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, parameters[0], mark.priority()));
        }
    }

    /**
     * Passes the event to its handlers on this thread, by priority (LOWEST first), in the order
     * they were registered within a priority. A handler that throws is reported; the rest go on.
     */
    public void callEvent(Event event) {
        List<Handler> called = new ArrayList<>();
        for (Handler handler : handlers) {
            if (handler.eventType().isInstance(event)) {
                called.add(handler);
            }
        }
        called.sort(Comparator.comparing(Handler::priority));
        for (Handler handler : called) {
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                log.accept("Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.plugin().getDescription().getFullName() + ": " + e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
