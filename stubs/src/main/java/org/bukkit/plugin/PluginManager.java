/*
 * Loads plug-ins from their plugin.yml, records permissions whose default is true, and hands each
 * event to @EventHandler methods whose parameter is exactly that event's class.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API: loads plug-ins from their plugin.yml, keeps the permissions they
 * declare, and hands events to the listeners' @EventHandler methods.
 */
public final class PluginManager {
    private record Handler(Listener listener, Method method, boolean ignoreCancelled) {}

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(final Server server) {
        this.server = server;
    }

    /**
     * Reads plugin.yml from the loader, creates the main class with its data folder
     * pluginsFolder/&lt;name&gt; and enables it.
     */
    public JavaPlugin loadPlugin(final ClassLoader loader, final File pluginsFolder)
            throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("plugin.yml is missing");
            }
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<?, ?> permissions = (Map<?, ?>) description.getOrDefault("permissions", Map.of());
        permissions.forEach((permission, spec) -> {
            if (spec instanceof Map<?, ?> map && Boolean.TRUE.equals(map.get("default"))) {
                defaultPermissions.add((String) permission);
            }
        });
        Map<?, ?> commands = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        JavaPlugin plugin = Class.forName((String) description.get("main"), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name), loader, commands.keySet());
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugins() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
        handlers.clear();
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public PluginCommand getCommand(final String name) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(name);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    public boolean isDefaultPermission(final String permission) {
        return defaultPermissions.contains(permission);
    }

    /**
     * The plugin argument is ignored here, whereas Bukkit refuses to register listeners for a
     * plug-in that is not enabled.
     */
    public void registerEvents(final Listener listener, final JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, annotation.ignoreCancelled()));
            }
        }
    }

    /**
     * Hands the event to the handlers that take exactly its class, in the order they were registered.
     */
    public void callEvent(final Event event) {
        // Priority plays no part here, unlike Bukkit, which orders handlers by their
        // EventPriority.
        for (Handler handler : List.copyOf(handlers)) {
            if (handler.method().getParameterTypes()[0] != event.getClass()
                    || handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException ex) {
                // A failing listener ends the dispatch with this exception, unlike Bukkit, which
                // logs the error and goes on to the remaining handlers.
                throw new IllegalStateException("Listener failed on " + event.getClass().getSimpleName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
