// Stand-in for the Bukkit API, not the real one: the one player, whose messages go to a stream.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final PlayerInventory inventory = new PlayerInventory();
    private final PrintStream out;

    public Player(PrintStream out) {
        this.out = out;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[to player] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return (location, item) -> out.println("[dropped] " + item.getAmount() + " " + item.getType());
    }

    public Location getLocation() {
        return new Location();
    }
}
