// Stand-in for the Bukkit server's API: only the colours this plug-in uses.
package org.bukkit;

public enum ChatColor {
    DARK_AQUA('3'), DARK_RED('4'), GOLD('6'), GREEN('a'), AQUA('b'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** Minecraft's colour code: the section sign and the code's character. */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
