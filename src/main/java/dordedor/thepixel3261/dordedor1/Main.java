/*
 * Runs a Bukkit plugin that swaps whole items among copper, gold, iron, emerald and diamond at
 * fixed rates. onEnable fills a nested rate table once, and the other methods only read it
 * afterwards. For the convert command, onCommand checks the sender, the arguments, the materials
 * and the amount. It then looks up the rate, floors both counts, checks the inventory, removes the
 * source items and adds the target items, dropping any overflow at the player's feet.
 * onTabComplete offers the five material names for the first two arguments.
 */
package dordedor.thepixel3261.dordedor1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Main extends JavaPlugin implements CommandExecutor, TabCompleter {
    /**
     * The outer key is the source material, the inner key is the target, and the value is target
     * items per source item. A pair missing from the table, including a material paired with
     * itself, is rejected as an invalid conversion pair.
     */
    private final Map<Material, Map<Material, Double>> conversionRates = new HashMap<>();

    @Override
    public void onEnable() {
        getLogger().info("Plugin enabled!");

        // Rates: how many target items one source item is worth
        conversionRates.put(Material.COPPER_INGOT, new HashMap<>());
        // At 1/6, fewer than six copper yields under one diamond; 5 copper gives about 0.83, which
        // the toAmount check rejects.
        conversionRates.get(Material.COPPER_INGOT).put(Material.DIAMOND, 1.0/6);
        conversionRates.get(Material.COPPER_INGOT).put(Material.GOLD_INGOT, 1.0/1);
        conversionRates.get(Material.COPPER_INGOT).put(Material.EMERALD, 1.0/3);
        conversionRates.get(Material.COPPER_INGOT).put(Material.IRON_INGOT, 1.0/2);

        conversionRates.put(Material.DIAMOND, new HashMap<>());
        conversionRates.get(Material.DIAMOND).put(Material.COPPER_INGOT, 6.0);
        conversionRates.get(Material.DIAMOND).put(Material.GOLD_INGOT, 6.0);
        conversionRates.get(Material.DIAMOND).put(Material.EMERALD, 2.0);
        conversionRates.get(Material.DIAMOND).put(Material.IRON_INGOT, 3.0);

        conversionRates.put(Material.GOLD_INGOT, new HashMap<>());
        conversionRates.get(Material.GOLD_INGOT).put(Material.COPPER_INGOT, 1.0);
        conversionRates.get(Material.GOLD_INGOT).put(Material.DIAMOND, 1.0/6);
        conversionRates.get(Material.GOLD_INGOT).put(Material.EMERALD, 1.0/3);
        conversionRates.get(Material.GOLD_INGOT).put(Material.IRON_INGOT, 1.0/2);

        conversionRates.put(Material.EMERALD, new HashMap<>());
        conversionRates.get(Material.EMERALD).put(Material.COPPER_INGOT, 3.0);
        // At 1/2, 4 emeralds give 4 × 0.5 = 2.0 diamonds, and 3 emeralds give 1.5, which floors to
        // 1.
        conversionRates.get(Material.EMERALD).put(Material.DIAMOND, 1.0/2);
        conversionRates.get(Material.EMERALD).put(Material.GOLD_INGOT, 3.0);
        conversionRates.get(Material.EMERALD).put(Material.IRON_INGOT, 3.0/2);

        conversionRates.put(Material.IRON_INGOT, new HashMap<>());
        conversionRates.get(Material.IRON_INGOT).put(Material.COPPER_INGOT, 2.0);
        conversionRates.get(Material.IRON_INGOT).put(Material.DIAMOND, 1.0/3);
        conversionRates.get(Material.IRON_INGOT).put(Material.GOLD_INGOT, 2.0);
        conversionRates.get(Material.IRON_INGOT).put(Material.EMERALD, 2.0/3);
    }

    @Override
    public void onDisable() {
        getLogger().info("Plugin disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Any other command name falls through to return false at the end.
        if (cmd.getName().equalsIgnoreCase("convert")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage("DordeDor: " + ChatColor.RED + "Only players can use this command!");
                return true;
            }

            if (args.length != 3) {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Usage: /convert <material_from> <material_to> <amount>");
                return true;
            }

            // Names are upper-cased so that "diamond" matches DIAMOND; an unknown name gives null,
            // which is handled below.
            Material fromMaterial = Material.getMaterial(args[0].toUpperCase());
            Material toMaterial = Material.getMaterial(args[1].toUpperCase());
            double amount;
            try {
                // Fractions parse here and are floored later, so "7.9" converts 7 items.
                amount = Double.parseDouble(args[2]);
            } catch (NumberFormatException e) {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Invalid amount specified!");
                return true;
            }

            if (fromMaterial == null || toMaterial == null) {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Invalid material specified!");
                return true;
            }

            if (conversionRates.containsKey(fromMaterial) && conversionRates.get(fromMaterial).containsKey(toMaterial)) {
                double conversionRate = conversionRates.get(fromMaterial).get(toMaterial);
                // The amount is floored to a whole item count; "0.5" becomes 0 and is refused on
                // the next line.
                int fromCount = (int) Math.floor(amount);
                if (amount <= 0 || fromCount <= 0) {
                    player.sendMessage("DordeDor: " + ChatColor.RED + "Invalid amount specified!");
                    return true;
                }
                ItemStack fromItem = new ItemStack(fromMaterial, fromCount);
                // The target count is floored when the stack is built, so 7 iron at 1/3 gives
                // 2.33, then 2 diamonds, while all 7 iron are taken.
                double toAmount = fromCount * conversionRate;
                if (toAmount < 1) {
                    player.sendMessage("DordeDor: " + ChatColor.RED + "Invalid amount specified!");
                    return true;
                }
                // The inventory check runs before anything is removed, so a failed conversion
                // leaves the inventory unchanged.
                if(!player.getInventory().containsAtLeast(fromItem, fromCount))
                {
                    player.sendMessage("DordeDor:" + ChatColor.RED + " You do not have enough " + fromMaterial.toString().toLowerCase() + "s in your inventory!");
                    return true;
                }
                ItemStack toItem = new ItemStack(toMaterial, (int) Math.floor(toAmount));
                // Removal comes first so that the freed slots can take the new items.
                player.getInventory().removeItem(fromItem);
                // addItem returns the stacks that did not fit, and each is dropped at the player's
                // location so the converted items are not lost when the inventory is full.
                player.getInventory().addItem(toItem).values().forEach(item -> player.getWorld().dropItemNaturally(player.getLocation(), item));
                // Math.floor returns a double, so the counts print with a decimal, such as "7.0".
                player.sendMessage("DordeDor: " + ChatColor.GREEN + "Successfully converted " + Math.floor(amount) + " " + fromMaterial.toString().toLowerCase() + "s to " + Math.floor(toAmount) + " " + toMaterial.toString().toLowerCase() + "s!");
                return true;
            } else {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Invalid conversion pair!");
                return true;
            }
        }
        // Returning false for other commands lets Bukkit show that command's usage.
        return false;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender,@NotNull Command command,@NotNull String alias,@NotNull String[] args) {
        ArrayList<String> list = new ArrayList<>();
        // The first and second arguments get the same five names, while a third argument gets an
        // empty list and no suggestions.
        if(args.length == 1)
        {
            list.add("copper_ingot");
            list.add("diamond");
            list.add("gold_ingot");
            list.add("emerald");
            list.add("iron_ingot");
        }
        else if(args.length == 2)
        {
            list.add("copper_ingot");
            list.add("diamond");
            list.add("gold_ingot");
            list.add("emerald");
            list.add("iron_ingot");
        }
        List<String> completerList = new ArrayList<>();
        // Only the last argument is matched, by lowercase prefix; an empty argument matches all
        // five names.
        String currentarg = args[args.length - 1].toLowerCase();
        for(String material : list)
        {
            if(material.toLowerCase().startsWith(currentarg))
                completerList.add(material);
        }
        return completerList;
    }
}
