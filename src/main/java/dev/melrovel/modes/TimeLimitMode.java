/*
 * Ends the match once the elapsed time reaches the configured duration and declares the configured
 * role the winner. onTick compares the elapsed seconds with duration-seconds, default 3600, on
 * each call. configOptions exposes that duration and a RUNNER/HUNTER winner choice alongside the
 * inherited toggle.
 */
package dev.melrovel.modes;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.modes.options.EnumModeOption;
import dev.melrovel.modes.options.IntModeOption;
import dev.melrovel.modes.options.ModeOption;
import dev.melrovel.teams.TeamRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Ends the match after a configured duration. The {@code winner} config picks the winning role;
 * it defaults to the <b>Runner</b> team.
 */
public final class TimeLimitMode implements GameMode {
    @Override
    public String id() {
        return "time_limit";
    }

    @Override
    public void onTick(MelrovelPlugin plugin, long elapsedSeconds) {
        int limit = plugin.modeConfig().getInt(id(), "duration-seconds", 3600);
        // A limit of zero or below disables the check. Using >= instead of == still ends the match
        // if the exact second was not ticked, and it fires again on any later tick.
        if (limit > 0 && elapsedSeconds >= limit) {
            // A winner string that TeamRole.byId does not recognise falls back to RUNNER.
            TeamRole winner = TeamRole.byId(plugin.modeConfig().getString(id(), "winner", "RUNNER"))
                    .orElse(TeamRole.RUNNER);
            plugin.messages().broadcast("time-limit-reached", Map.of("role", winner.displayName()));
            plugin.game().end(winner);
        }
    }

    @Override
    public List<ModeOption> configOptions(MelrovelPlugin plugin) {
        List<ModeOption> options = new ArrayList<>(GameMode.super.configOptions(plugin));
        options.add(new IntModeOption(id(), "duration-seconds", 3600, 60, 60, 86_400));
        options.add(new EnumModeOption(id(), "winner", List.of("RUNNER", "HUNTER"), "RUNNER"));
        return options;
    }
}
