// Stand-in for the Paper server API: the base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/** A plugin's main class; the host creates it by its no-argument constructor and then calls {@link #init}. */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private File dataFolder;
    private URLClassLoader loader;
    private Logger logger;
    private boolean enabled;

    /**
     * Wires the plugin to the server; called once by the host right after construction.
     * The loader is the plugin's own, searched alone for resources.
     */
    public final void init(Server server, String name, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.loader = loader;
        this.logger = server.newLogger("[" + name + "] ");
    }

    @Override
    public final String getName() {
        return name;
    }

    /** The plugin's folder, {@code plugins/<name>/} under the host's working folder. */
    public final File getDataFolder() {
        return dataFolder;
    }

    /** The logger printing {@code [Name] message}. */
    public final Logger getLogger() {
        return logger;
    }

    /** The server the plugin runs in. */
    public final Server getServer() {
        return server;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Enables (calling onEnable) or disables (calling onDisable) the plugin; used by the plugin manager. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    /** Called when the plugin is enabled. */
    public void onEnable() {
    }

    /** Called when the plugin is disabled. */
    public void onDisable() {
    }

    /** The command of that name declared in this plugin's plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    /** A resource of the plugin's jar (or classes folder), or null when it has none. */
    public InputStream getResource(String filename) {
        URL url = loader.findResource(filename);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException exception) {
            return null;
        }
    }

    /** Copies the resource to the same path in the data folder, keeping an existing file unless replace. */
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        if (out.exists() && !replace) {
            logger.warning("Could not save " + out.getName() + " to " + out + " because it already exists.");
            return;
        }
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
