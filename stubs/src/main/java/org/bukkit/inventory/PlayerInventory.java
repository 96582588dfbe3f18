// Stand-in for the Bukkit API, not the real one: counts the items of each material in 36 slots of 64.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class PlayerInventory {
    private final Map<Material, Integer> counts = new LinkedHashMap<>();

    /** Whether there are at least amount items of the item's material; the item's own amount is not counted. */
    public boolean containsAtLeast(ItemStack item, int amount) {
        return counts.getOrDefault(item.getType(), 0) >= amount;
    }

    /** Adds as much of each item as the slots hold; returns what did not fit, by the item's index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            Material type = items[i].getType();
            int otherSlots = counts.entrySet().stream().filter(entry -> entry.getKey() != type).mapToInt(entry -> (entry.getValue() + 63) / 64).sum();
            int added = Math.min(items[i].getAmount(), (36 - otherSlots) * 64 - counts.getOrDefault(type, 0));
            if (added > 0) {
                counts.merge(type, added, Integer::sum);
            }
            if (added < items[i].getAmount()) {
                leftover.put(i, new ItemStack(type, items[i].getAmount() - added));
            }
        }
        return leftover;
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
