// Stand-in for the Bukkit API, not the real one: counts the items of each material, without slots.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class PlayerInventory {
    private final Map<Material, Integer> counts = new LinkedHashMap<>();

    /** Whether there are at least amount items of the item's material; the item's own amount is not counted. */
    public boolean containsAtLeast(ItemStack item, int amount) {
        return counts.getOrDefault(item.getType(), 0) >= amount;
    }

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            counts.merge(item.getType(), item.getAmount(), Integer::sum);
        }
    }

    /** Takes away as many of each item as there are, up to its amount. */
    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            counts.computeIfPresent(item.getType(), (type, count) -> count > item.getAmount() ? count - item.getAmount() : null);
        }
    }

    @Override
    public String toString() {
        return counts.toString();
    }
}
