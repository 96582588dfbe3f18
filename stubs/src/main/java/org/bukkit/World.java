// Stand-in for the Bukkit API, not the real one: the world the player stands in, where dropped items are shown.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World {
    void dropItemNaturally(Location location, ItemStack item);
}
