// Stand-in for the Bukkit API, not the real one: the materials the plug-in names.
package org.bukkit;

public enum Material {
    COPPER_INGOT, IRON_INGOT, GOLD_INGOT, EMERALD, DIAMOND;

    /** The material of exactly this name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
