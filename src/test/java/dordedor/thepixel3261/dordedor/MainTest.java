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
        Server server = new Server(new PrintStream(printed, true, UTF_8));
        server.load(getClass().getClassLoader(), plugins);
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
        Files.writeString(config(), Files.readString(config()).replace("EMERALD: 3/1", "EMERALD: 5/1\n    RUBY: 1/1") + "  RUBY:\n    DIAMOND: 1/1\n");
        String printed = run("give diamond 1", "/convert diamond emerald 5");
        assertEquals(2, printed.split("Invalid material in config: RUBY", -1).length - 1);
        assertTrue(printed.contains("[inventory] {EMERALD=5}"));
    }

    @Test
    void stopDisablesThePlugin() throws Exception {
        assertTrue(run("stop").endsWith("[INFO] [DordeDor] Plugin disabled!" + System.lineSeparator()));
    }
}
