// Stand-in for the Paper server API: static access to the one server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** Static forwards to the current server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /** The current server. */
    public static Server getServer() {
        return server;
    }

    /** Sets the current server (the host does, once per start). */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    /** See {@link Server#getScheduler()}. */
    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    /** See {@link Server#getPluginManager()}. */
    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    /** See {@link Server#getOnlinePlayers()}. */
    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /** See {@link Server#getPlayer(UUID)}. */
    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    /** See {@link Server#getPlayerExact(String)}. */
    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    /** See {@link Server#getOfflinePlayer(UUID)}. */
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.getOfflinePlayer(id);
    }

    /** See {@link Server#getOfflinePlayerIfCached(String)}. */
    public static OfflinePlayer getOfflinePlayerIfCached(String name) {
        return server.getOfflinePlayerIfCached(name);
    }

    /** See {@link Server#getConsoleSender()}. */
    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    /** See {@link Server#getScoreboardManager()}. */
    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }

    /** A new empty inventory owned by the holder. */
    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }
}
