// Stand-in for the Paper server API: an online player, who keeps what the server sent them.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A player. Every chat message, action bar and title sent is kept ({@link #received()}) and
 * handed to {@code Server#deliver}; boss bars shown, the list name and the scoreboard are kept
 * for the host to display.
 */
public final class Player extends HumanEntity implements CommandSender, OfflinePlayer {

    private final String name;
    private final Locale locale;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    private final Set<BossBar> bossBars = new LinkedHashSet<>();
    private boolean op;
    private Component listName;
    private Scoreboard scoreboard;
    private boolean sneaking;
    private Location compassTarget;
    private boolean allowFlight;
    private boolean flying;
    private int foodLevel = 20;
    private float saturation = 5;

    /** A player with an offline-mode id (same name, same id) at the default world's spawn. */
    public Player(String name, Locale locale) {
        this(name, locale, Bukkit.getServer().getWorld());
    }

    private Player(String name, Locale locale, World world) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                world, new Location(world, 0.5, 64, 0.5));
        this.name = name;
        this.locale = locale;
        this.scoreboard = Bukkit.getServer().getScoreboardManager().getMainScoreboard();
        this.compassTarget = getLocation();
    }

    @Override
    public String getName() {
        return name;
    }

    /** The client's language. */
    public Locale locale() {
        return locale;
    }

    /** Whether this player is in the server's online list. */
    public boolean isOnline() {
        return Bukkit.getServer().getPlayer(getUniqueId()) == this;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** Makes the player an operator or not. */
    public void setOp(boolean op) {
        this.op = op;
    }

    /** Grants or denies a permission explicitly; that wins over the plugin.yml default. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean explicit = permissions.get(permission);
        return explicit != null ? explicit : Bukkit.getServer().permissionDefault(permission, op);
    }

    @Override
    public void sendMessage(Component message) {
        receive("chat", message);
    }

    @Override
    public void sendActionBar(Component message) {
        receive("actionbar", message);
    }

    @Override
    public void showTitle(Title title) {
        receive("title", title.title());
        if (!title.subtitle().equals(Component.empty())) {
            receive("subtitle", title.subtitle());
        }
    }

    @Override
    public void showBossBar(BossBar bar) {
        bossBars.add(bar);
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bossBars.remove(bar);
    }

    /** Every message received, as {@code channel: plain text}, oldest first. */
    public List<String> received() {
        return Collections.unmodifiableList(received);
    }

    /** The boss bars shown to the player. */
    public Set<BossBar> bossBars() {
        return Collections.unmodifiableSet(bossBars);
    }

    /** The name shown in the player list. */
    public Component playerListName() {
        return listName == null ? Component.text(name) : listName;
    }

    /** Sets the name shown in the player list (null restores the plain name). */
    public void playerListName(Component name) {
        this.listName = name;
    }

    /** The scoreboard the player sees. */
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    /** Shows another scoreboard. */
    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /** Whether the player is sneaking. */
    public boolean isSneaking() {
        return sneaking;
    }

    /** Sets sneaking (the host does it). */
    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Where the player's compasses without a lodestone point. */
    public Location getCompassTarget() {
        return compassTarget.clone();
    }

    /** Points the player's compasses without a lodestone at a location. */
    public void setCompassTarget(Location target) {
        this.compassTarget = target.clone();
    }

    /** Allows flying or not; disallowing also stops flight. */
    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        flying &= allowFlight;
    }

    /** Whether the player is flying. */
    public boolean isFlying() {
        return flying;
    }

    /** Starts or stops flight; like Bukkit it refuses flight that is not allowed. */
    public void setFlying(boolean flying) {
        if (flying && !allowFlight) {
            throw new IllegalArgumentException("Player is not allowed to fly");
        }
        this.flying = flying;
    }

    /** The food level (0-20). */
    public int getFoodLevel() {
        return foodLevel;
    }

    /** Sets the food level. */
    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    /** The saturation. */
    public float getSaturation() {
        return saturation;
    }

    /** Sets the saturation. */
    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    /** Plays a sound to this player; nothing plays it here. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    private void receive(String channel, Component message) {
        received.add(channel + ": " + PlainTextComponentSerializer.plainText().serialize(message));
        Bukkit.getServer().deliver(name, channel, message);
    }
}
