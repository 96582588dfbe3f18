/*
 * Drives the DordeDor plug-in end to end through the Server class. Each test types lines into a
 * fresh Server, captures everything it prints, and checks the chat messages, the inventory dumps
 * and the config.yml written under a JUnit temporary folder. Because the folder starts empty for
 * every test, the first run writes the default rates. Tests that need other rates run once to
 * create the file, edit it, then run again so the new Server reads the edited file.
 */
package dordedor.thepixel3261.dordedor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.Server;

class MainTest {
    @TempDir
    File plugins;

    /** Starts the stand-in server on this plug-in's plugin.yml, types the lines in and returns what it printed. */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush with UTF-8 keeps the § colour codes intact when the captured bytes are decoded
        // in the return line.
        Server server = new Server(new PrintStream(printed, true, UTF_8));
        // The test class loader must hold plugin.yml; its name field sets the data folder, and
        // config() assumes that name is DordeDor.
        server.load(getClass().getClassLoader(), plugins);
        // Each call builds a new Player, so the inventory starts empty; the end of input disables
        // the plug-ins before returning.
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return printed.toString(UTF_8);
    }

    private Path config() {
        return plugins.toPath().resolve("DordeDor/config.yml");
    }

    @Test
    void firstStartWritesTheDefaultRates() throws Exception {
        assertTrue(run().startsWith("[INFO] [DordeDor] Plugin enabled!"));
        Map<String, Map<String, Map<String, String>>> config = new Yaml().load(Files.readString(config()));
        Map<String, Map<String, String>> rates = config.get("conversion-rates");
        assertEquals(5, rates.size());
        rates.values().forEach(targets -> assertEquals(4, targets.size()));
        assertEquals("12/1", rates.get("DIAMOND").get("COPPER_INGOT"));
        assertEquals("1/12", rates.get("COPPER_INGOT").get("DIAMOND"));
    }

    @Test
    void laterStartLoadsTheEditedRatesAndSkipsUnknownMaterials() throws Exception {
        run();
        // Sets diamond to emerald at 5/1 and adds RUBY both as a target and as a source; the
        // two-space indent assumes SnakeYAML's default block nesting.
        Files.writeString(config(), Files.readString(config()).replace("EMERALD: 3/1", "EMERALD: 5/1\n    RUBY: 1/1") + "  RUBY:\n    DIAMOND: 1/1\n");
        String printed = run("give diamond 1", "/convert diamond emerald 5");
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches even when a match ends the text.
        assertEquals(2, printed.split("Invalid material in config: RUBY", -1).length - 1);
        // At 5/1, five emeralds cost the only diamond, and removeItem drops an entry that reaches
        // zero.
        assertTrue(printed.contains("[inventory] {EMERALD=5}"));
    }

    @Test
    void convertTakesWhatTheAmountCostsAndGivesTheAmount() throws Exception {
        // At 12/1, 24 copper cost 24/12 = 2 diamonds, leaving 1 diamond and 20 + 24 = 44 copper;
        // one diamond then costs 12 copper, leaving 32.
        String printed = run("give diamond 3", "give copper_ingot 20", "/convert diamond copper_ingot 24", "/convert copper_ingot diamond 1");
        assertTrue(printed.contains("[to player] DordeDor: \u00a7aSuccessfully converted 2 diamond to 24.0 copper_ingot."));
        assertTrue(printed.contains("[inventory] {DIAMOND=1, COPPER_INGOT=44}"));
        assertTrue(printed.contains("[to player] DordeDor: \u00a7aSuccessfully converted 12 copper_ingot to 1.0 diamond."));
        assertTrue(printed.contains("[inventory] {DIAMOND=2, COPPER_INGOT=32}"));
        printed = run("give emerald 3", "/convert emerald iron_ingot 4", "/convert iron_ingot emerald 3");
        assertTrue(printed.contains("[inventory] {IRON_INGOT=4}\n[to player] DordeDor: \u00a7aSuccessfully converted 4 iron_ingot to 3.0 emerald.\n[inventory] {EMERALD=3}"), printed);
        // 2304 copper fill all 36 slots of 64; the remaining 2292 still need (2292 + 63) / 64 = 36
        // slots, so the diamond cannot fit and is dropped.
        assertTrue(run("give copper_ingot 2304", "/convert copper_ingot diamond 1").contains("[dropped] 1 DIAMOND"));
    }

    @Test
    void convertRefusesWhatItCannotDo() throws Exception {
        String printed = run("give diamond 2", "convert diamond emerald 1", "/convert diamond emerald", "/convert xyz diamond 1",
                "/convert diamond diamond 1", "/convert diamond emerald 0", "/convert diamond emerald 7", "/convert diamond emerald abc");
        assertTrue(printed.contains("\nDordeDor: \u00a7cThis command can only be used by players."));
        assertTrue(printed.contains("[to player] \u00a7cUsage: /convert <frommaterial> <tomaterial> <toamount>"));
        assertTrue(printed.contains("[to player] DordeDor: \u00a7cInvalid material specified."));
        assertTrue(printed.contains("[to player] DordeDor: \u00a7cConversion rate not defined."));
        assertTrue(printed.contains("[to player] DordeDor: \u00a7cInvalid amount."));
        assertTrue(printed.contains("[to player] DordeDor: \u00a7cNot enough diamonds in your inventory."));
        // The give line and the six player lines each print the inventory, but the console convert
        // prints none, so seven unchanged dumps show that no attempt took anything.
        assertEquals(7, printed.split("\\[inventory] \\{DIAMOND=2}", -1).length - 1);
    }

    @Test
    void conversionRatesListsTheConfigForPlayersOnly() throws Exception {
        run();
        // Changing one rate proves the listing is read from the file rather than built from
        // defaults.
        Files.writeString(config(), Files.readString(config()).replace("EMERALD: 3/1", "EMERALD: 5/1"));
        String printed = run("/conversionrates", "conversionrates");
        assertTrue(printed.contains("[to player]   \u00a76diamond:\n[to player]     \u00a7bcopper_ingot: 12/1\n"
                + "[to player]     \u00a7bgold_ingot: 12/1\n[to player]     \u00a7bemerald: 5/1\n"), printed);
        assertTrue(printed.contains("\nDordeDor: \u00a7cThis command can only be used by players."));
    }

    @Test
    void tabCompletesSourcesThenTheirTargets() throws Exception {
        // The trailing tab routes the line to onTabComplete; "diamond " splits into "diamond" and
        // an empty word, so the second line asks for every target of diamond.
        String printed = run("/convert d\t", "/convert diamond \t", "/convert diamond g\t");
        assertTrue(printed.contains("[tab] [diamond]\n[tab] [copper_ingot, gold_ingot, emerald, iron_ingot]\n[tab] [gold_ingot]\n"), printed);
    }

    @Test
    void stopDisablesThePlugin() throws Exception {
        // println in the log handler ends the line with the platform separator.
        assertTrue(run("stop").endsWith("[INFO] [DordeDor] Plugin disabled!" + System.lineSeparator()));
    }
}
