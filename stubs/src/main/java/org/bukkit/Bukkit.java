// Stand-in for the Bukkit server's API: only the members this plug-in calls.
package org.bukkit;

import org.bukkit.entity.Player;

import standin.Server;

public final class Bukkit {
    private static Server server;

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Player[] getOnlinePlayers() {
        return server.players.values().toArray(new Player[0]);
    }

    /** Null when no online player has that name. */
    public static Player getPlayer(String name) {
        return server.players.get(name.toLowerCase());
    }
}
