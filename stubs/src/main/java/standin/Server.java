/*
 * Stand-in for a Bukkit server, not the real one. It loads each plug-in jar in ./plugins by its plugin.yml, then
 * reads lines from standard input: a line that starts with "/" is typed by the one player, any other by the
 * console. "give <material> <amount>" puts items into the player's inventory; "stop" or the end of input
 * disables the plug-ins and ends. A command that a plugin.yml declares goes to its plug-in, or to its tab
 * completion when the line ends in a tab.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final PrintStream out;
    private final Player player;
    private final CommandSender console;

    public Server(PrintStream out) {
        this.out = out;
        this.player = new Player(out);
        this.console = out::println;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        File folder = new File("plugins");
        for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), folder);
        }
        server.run(new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Loads and enables the plug-in whose plugin.yml the class loader holds; its data folder goes in the given folder. */
    public void load(ClassLoader loader, File folder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin.init(new File(folder, name), logger);
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(command -> commands.put(command.toString().toLowerCase(), plugin));
        }
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Carries out each line until "stop" or the end of input, then disables the plug-ins. */
    public void run(BufferedReader in) throws Exception {
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            CommandSender sender = line.startsWith("/") ? player : console;
            boolean tab = line.endsWith("\t");
            String[] words = line.substring(sender == player ? 1 : 0, line.length() - (tab ? 1 : 0)).split(" ", -1);
            String label = words[0].toLowerCase();
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            JavaPlugin plugin = commands.get(label);
            try {
                if (sender == console && label.equals("give")) {
                    player.getInventory().addItem(new ItemStack(Material.valueOf(args[0].toUpperCase()), Integer.parseInt(args[1])));
                } else if (plugin == null) {
                    sender.sendMessage("Unknown command.");
                } else if (tab) {
                    out.println("[tab] " + plugin.onTabComplete(sender, new Command(label), label, args));
                } else {
                    plugin.onCommand(sender, new Command(label), label, args);
                }
            } catch (RuntimeException e) {
                sender.sendMessage(ChatColor.RED + "An internal error occurred while performing this command: " + e);
            }
            if (!tab && (sender == player || label.equals("give"))) {
                out.println("[inventory] " + player.getInventory());
            }
        }
        plugins.forEach(JavaPlugin::onDisable);
    }
}
