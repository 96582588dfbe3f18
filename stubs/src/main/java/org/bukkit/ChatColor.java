// Stand-in for the Bukkit API, not the real one: the colours the plug-in uses, printed as colour codes.
package org.bukkit;

public enum ChatColor {
    RED('c'), GREEN('a'), GOLD('6'), AQUA('b');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
