package de.mg127.cbt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Console;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in's jobs, run through the stand-in server's console as it loads the plug-in.
 */
public class cbTeleportTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Console console;

    // world: bedrock at y 0-4; world_nether: bedrock at y 0-4 and 123-127, netherrack between
    @Before
    public void worlds() throws Exception {
        console = new Console(folder.getRoot());
        run("world world", "world world_nether", "fill world 0 0 0 50 4 20 7", "fill world_nether 0 0 0 8 4 8 7",
                "fill world_nether 0 5 0 8 122 8 87", "fill world_nether 0 123 0 8 127 8 7");
    }

    /** Runs console lines and returns all they printed, errors included. */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out, stderr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(System.out);
        try {
            for (String line : lines) console.run(line);
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        return out.toString();
    }

    private static void has(String out, String text) {
        assertTrue(out, out.contains(text));
    }

    /** The plug-in's config.yml before it starts, with one text replaced. */
    private void configure(String from, String to) throws Exception {
        File config = new File(folder.getRoot(), "plugins/cbTeleport/config.yml");
        config.getParentFile().mkdirs();
        String text = new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), StandardCharsets.UTF_8);
        Files.write(config.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void teleportsFromTheBottomToTheCeilingAndBack() throws Exception {
        run("enable", "join p world 16.5 5 16.5 op");
        has(run("move p 16.5 5 16.5"), "p is in world at 16.50 5.00 16.50");
        String out = run("move p 16.5 5 16.5");
        has(out, "[p] You have arrived in world_nether");
        has(out, "p is in world_nether at 2.50 118.40 2.50");
        has(run("move p 3.5 121 2.5", "move p 3.5 121 2.5"), "p is in world at 24.50 8.40 16.50");
    }

    @Test
    public void withoutPermissionsAPlayerWhoIsNoOpTeleports() throws Exception {
        has(run("enable", "join p world 16.5 5 16.5", "move p 16.5 5 16.5", "move p 16.5 5 16.5"),
                "p is in world_nether at 2.50 118.40 2.50");
    }

    @Test
    public void sparesOnlyTheFirstFallAfterACeilingArrival() throws Exception {
        run("enable", "join p world 16.5 5 16.5 op", "move p 16.5 5 16.5", "move p 16.5 5 16.5");
        has(run("damage p fall 3"), "p takes no fall damage");
        has(run("damage p fall 3"), "p takes 3 fall damage");

        run("disable");
        configure("fallDamage: false", "fallDamage: true");
        has(run("enable", "join q world 32.5 5 16.5 op", "move q 32.5 5 16.5", "move q 32.5 5 16.5"), "q is in world_nether");
        has(run("damage q fall 3"), "q takes 3 fall damage");
    }

    @Test
    public void keepsWhatIsBuiltWhereABrokenFloorBlockWas() throws Exception {
        run("enable", "join p world_nether 3.5 121 2.5 op", "move p 3.5 121 2.5", "move p 3.5 121 2.5",
                "break p 24 7 16", "fill world 24 7 16 24 7 16 1", "move p 30.5 8 16.5");
        has(run("block world 24 7 16"), "world 24 7 16: 1");
    }
}
