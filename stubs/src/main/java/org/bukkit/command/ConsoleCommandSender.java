// Stand-in for the Paper server API: the server console as a command sender.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;

/** The console: named CONSOLE, an operator holding every permission; its messages go to receiver {@code console}. */
public final class ConsoleCommandSender implements CommandSender {

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void sendMessage(Component message) {
        Bukkit.getServer().deliver("console", "chat", message);
    }
}
