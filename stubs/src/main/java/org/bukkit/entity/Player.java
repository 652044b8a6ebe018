// Stand-in for the Bukkit server's API: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    /** A text that starts with "/" runs that command as this player. */
    void chat(String message);
}
