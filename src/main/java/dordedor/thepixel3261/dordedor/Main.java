/*
 * Lets players trade one item material for another at fixed rates kept in config.yml. On enable,
 * the default rates are written if the file is absent, and every "a/b" string is then parsed into
 * a double in conversionRates. The /convert command uses those parsed rates to work out how many
 * source items to take for a requested whole number of target items. The /conversionrates command
 * and tab completion read the raw config section instead, so names that failed to parse as
 * materials still appear there. Commands depend on onEnable having filled conversionRates first.
 */
package dordedor.thepixel3261.dordedor;

import java.io.File;
import java.io.IOException;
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
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Main extends JavaPlugin implements CommandExecutor, TabCompleter {
    /**
     * Source material to target material to target items gained per single source item, e.g.
     * DIAMOND then IRON_INGOT from "4/1" gives 4.0; filled in onEnable and read only by /convert.
     */
    private final Map<Material, Map<Material, Double>> conversionRates = new HashMap<>();

    @Override
    public void onEnable() {
        getLogger().info("Plugin enabled!");

        // Create plugin directory if it doesn't exist
        File dataFolder = getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder.mkdir();
        }

        // Create config file if it doesn't exist
        File configFile = new File(dataFolder, "config.yml");
        if (!configFile.exists()) {
            try {
                // Defaults are written only when the file did not exist, so an edited config.yml
                // is never overwritten by these values.
                configFile.createNewFile();
                FileConfiguration config = getConfig();

                // Add default conversion rates
                config.set("conversion-rates.COPPER_INGOT.DIAMOND", "1/12");
                config.set("conversion-rates.COPPER_INGOT.GOLD_INGOT", "1/1");
                config.set("conversion-rates.COPPER_INGOT.EMERALD", "1/4");
                config.set("conversion-rates.COPPER_INGOT.IRON_INGOT", "1/3");

                config.set("conversion-rates.DIAMOND.COPPER_INGOT", "12/1");
                config.set("conversion-rates.DIAMOND.GOLD_INGOT", "12/1");
                config.set("conversion-rates.DIAMOND.EMERALD", "3/1");
                config.set("conversion-rates.DIAMOND.IRON_INGOT", "4/1");

                config.set("conversion-rates.GOLD_INGOT.COPPER_INGOT", "1/1");
                config.set("conversion-rates.GOLD_INGOT.DIAMOND", "1/12");
                config.set("conversion-rates.GOLD_INGOT.EMERALD", "1/4");
                config.set("conversion-rates.GOLD_INGOT.IRON_INGOT", "1/3");

                config.set("conversion-rates.EMERALD.COPPER_INGOT", "4/1");
                config.set("conversion-rates.EMERALD.DIAMOND", "1/3");
                config.set("conversion-rates.EMERALD.GOLD_INGOT", "4/1");
                // A non-integer rate: 3 emeralds yield 4 iron ingots, parsed as about 1.333 iron
                // per emerald.
                config.set("conversion-rates.EMERALD.IRON_INGOT", "4/3");

                config.set("conversion-rates.IRON_INGOT.COPPER_INGOT", "3/1");
                config.set("conversion-rates.IRON_INGOT.DIAMOND", "1/4");
                config.set("conversion-rates.IRON_INGOT.GOLD_INGOT", "3/1");
                config.set("conversion-rates.IRON_INGOT.EMERALD", "3/4");

                saveConfig();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Load conversion rates from the config file
        FileConfiguration config = getConfig();
        // Keeps entries from an earlier load from surviving if onEnable runs again.
        conversionRates.clear(); // Clear the existing conversion rates before loading new ones

        for (String fromMaterialName : config.getConfigurationSection("conversion-rates").getKeys(false)) {
            Material fromMaterial = Material.getMaterial(fromMaterialName);

            // An unknown source name is skipped with a warning while the remaining sections still
            // load.
            if (fromMaterial == null) {
                getLogger().warning("Invalid material in config: " + fromMaterialName);
                continue;
            }

            Map<Material, Double> toMaterialRates = new HashMap<>();
            for (String toMaterialName : config.getConfigurationSection("conversion-rates." + fromMaterialName).getKeys(false)) {
                Material toMaterial = Material.getMaterial(toMaterialName);

                if (toMaterial == null) {
                    getLogger().warning("Invalid material in config: " + toMaterialName);
                    continue;
                }

                String rateString = config.getString("conversion-rates." + fromMaterialName + "." + toMaterialName);
                String[] parts = rateString.split("/");
                // "1/12" becomes 1.0 / 12.0, about 0.0833; values are split on the first slash
                // into numerator and denominator.
                double conversionRate = Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]);
                toMaterialRates.put(toMaterial, conversionRate);
            }

            // The inner map is stored even when every target name was invalid, leaving an empty
            // map that /convert reports as an undefined rate.
            conversionRates.put(fromMaterial, toMaterialRates);
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("Plugin disabled!");
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        // One executor serves both commands, dispatching on the registered command name.
        if (cmd.getName().equalsIgnoreCase("convert")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage("DordeDor: " + ChatColor.RED + "This command can only be used by players.");
                return true;
            }

            if (args.length != 3) {
                player.sendMessage(ChatColor.RED + "Usage: /convert <frommaterial> <tomaterial> <toamount>");
                return true;
            }

            // Upper-casing lets players type lower-case names that still match the Material enum
            // constants.
            Material fromMaterial = Material.getMaterial(args[0].toUpperCase());
            Material toMaterial = Material.getMaterial(args[1].toUpperCase());
            double amount;
            try {
                // Parsed as a double but truncated to a whole item count further down, so "2.9"
                // converts to 2 items.
                amount = Double.parseDouble(args[2]);
            } catch (NumberFormatException e) {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Invalid amount.");
                return true;
            }

            if (fromMaterial == null || toMaterial == null) {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Invalid material specified.");
                return true;
            }

            if (!conversionRates.containsKey(fromMaterial) || !conversionRates.get(fromMaterial).containsKey(toMaterial)) {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Conversion rate not defined.");
                return true;
            }

            double conversionRate = conversionRates.get(fromMaterial).get(toMaterial);
            // Guards against zero or negative rates from config, which would make the division
            // below infinite or negative.
            if (conversionRate <= 0) {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Invalid conversion rate.");
                return true;
            }

            int toAmount = (int) amount;
            if (toAmount <= 0) {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Invalid amount.");
                return true;
            }

            // Rounds up so the player always pays enough: wanting 5 iron from emeralds at 4/3
            // gives 5 / 1.333 = 3.75, charged as 4 emeralds. The 1e-9 offset stops floating error,
            // such as 24.000000000000004 for 2 diamonds at 1/12, from rounding up to 25.
            int fromCount = (int) Math.ceil(toAmount / conversionRate - 1e-9);

            // The player must pay at least one item
            if (fromCount <= 0) {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Invalid amount.");
                return true;
            }

            // Checking the full count first means removeItem below never takes a partial payment.
            if (player.getInventory().containsAtLeast(new ItemStack(fromMaterial), fromCount)) {
                player.getInventory().removeItem(new ItemStack(fromMaterial, fromCount));
                // addItem returns the stacks that did not fit, and these are dropped at the
                // player's location so nothing is lost.
                player.getInventory().addItem(new ItemStack(toMaterial, toAmount)).values().forEach(item -> player.getWorld().dropItemNaturally(player.getLocation(), item));
                // The double amount is printed, so a request of 2 shows as "2.0".
                player.sendMessage("DordeDor: " + ChatColor.GREEN + "Successfully converted " + fromCount + " " + fromMaterial.toString().toLowerCase() + " to " + amount + " " + toMaterial.toString().toLowerCase() + ".");
            } else {
                player.sendMessage("DordeDor: " + ChatColor.RED + "Not enough " + fromMaterial.toString().toLowerCase() + "s in your inventory.");
            }

            return true;
        } else if (cmd.getName().equalsIgnoreCase("conversionrates")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage("DordeDor: " + ChatColor.RED + "This command can only be used by players.");
                return true;
            }

            // Shows the raw rate strings exactly as written in the config, not the parsed values.
            FileConfiguration config = getConfig();
            player.sendMessage("DordeDor: " + ChatColor.GREEN + "Conversion rates:");

            for (String fromMaterial : config.getConfigurationSection("conversion-rates").getKeys(false)) {
                player.sendMessage("  " + ChatColor.GOLD + fromMaterial.toLowerCase() + ":");

                for (String toMaterial : config.getConfigurationSection("conversion-rates." + fromMaterial).getKeys(false)) {
                    String conversionRateString = config.getString("conversion-rates." + fromMaterial + "." + toMaterial);
                    player.sendMessage("    " + ChatColor.AQUA + toMaterial.toLowerCase() + ": " + conversionRateString);
                }
            }

            return true;
        }

        // Returning false for any other command lets Bukkit show that command's usage message.
        return false;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("convert")) {
            List<String> options = new ArrayList<>();

            // Completes only the first two arguments; any later position gets an empty list, since
            // nothing is suggested for the amount.
            if (args.length == 1) {
                // Add available source materials to the options
                for (String fromMaterial : getConfig().getConfigurationSection("conversion-rates").getKeys(false)) {
                    options.add(fromMaterial.toLowerCase());
                }
            } else if (args.length == 2) {
                // Get the selected source material
                String fromMaterial = args[0].toUpperCase();
                // The typed source may not be a configured section, in which case no target names
                // are offered.
                if (getConfig().getConfigurationSection("conversion-rates." + fromMaterial) != null) {
                    // Add available target materials for the selected source material
                    for (String toMaterial : getConfig().getConfigurationSection("conversion-rates." + fromMaterial).getKeys(false)) {
                        options.add(toMaterial.toLowerCase());
                    }
                }
            }

            // Filter options based on user input
            return filterOptions(options, args[args.length - 1]);
        }

        // Null for other commands leaves completion to Bukkit's default behaviour.
        return null;
    }

    /**
     * Keeps options whose lower-cased text starts with the lower-cased input, in their original
     * order; an empty input keeps every option.
     */
    private List<String> filterOptions(List<String> options, String input) {
        List<String> filteredOptions = new ArrayList<>();
        for (String option : options) {
            if (option.toLowerCase().startsWith(input.toLowerCase())) {
                filteredOptions.add(option);
            }
        }
        return filteredOptions;
    }
}
