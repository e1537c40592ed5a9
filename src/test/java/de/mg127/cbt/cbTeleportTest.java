/*
 * Checks the plug-in end to end. Each test builds a new console over a temporary folder and
 * creates the two worlds. It then feeds console commands and asserts on everything printed:
 * positions, block ids, players' messages and log lines. Commands in a test run in sequence on one
 * server, so the order of joins, moves, disables and enables matters. configure edits config.yml
 * before an enable, because onEnable is where the plug-in reads it.
 */
package de.mg127.cbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Console;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in's jobs, run through the stand-in server's console as it loads the plug-in.
 */
public class cbTeleportTest
{
    /**
     * A new folder for each test, so the config.yml and the air sides saved by one test never
     * reach another.
     */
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
        // The console's log handler prints through System.out when it publishes, so log lines land
        // in this buffer too.
        System.setOut(new PrintStream(out, true));
        // Must follow the line before, which already made System.out the buffer, so printed
        // exceptions are captured as well.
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
        // The whole output is the failure message, so a failed check shows what was printed.
        assertTrue(out, out.contains(text));
    }

    /** The plug-in's config.yml before it starts, with one text replaced. */
    private void configure(String from, String to) throws Exception {
        // The server gives the plug-in named cbTeleport this folder; the file must be written
        // before enable.
        File config = new File(folder.getRoot(), "plugins/cbTeleport/config.yml");
        config.getParentFile().mkdirs();
        String text = new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), StandardCharsets.UTF_8);
        // String.replace changes every match and leaves the text as it was when from does not
        // occur, so from must appear in the shipped config exactly.
        Files.write(config.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void teleportsFromTheBottomToTheCeilingAndBack() throws Exception {
        run("enable", "join p world 16.5 5 16.5 op");
        // The first move onto the bottom leaves the player where they were; the second takes them
        // across.
        has(run("move p 16.5 5 16.5"), "p is in world at 16.50 5.00 16.50");
        String out = run("move p 16.5 5 16.5");
        has(out, "[p] You have arrived in world_nether");
        // Block X and Z divide by the dm of 8 on the way down and multiply by 8 on the way back:
        // 16 gives 2.50, and 3 and 2 give 24.50 and 16.50.
        has(out, "p is in world_nether at 2.50 118.40 2.50");
        has(run("move p 3.5 121 2.5", "move p 3.5 121 2.5"), "p is in world at 24.50 8.40 16.50");
    }

    @Test
    public void withoutPermissionsAPlayerWhoIsNoOpTeleports() throws Exception {
        // No Permissions plug-in is added and the join has no op, so this player goes by the
        // plug-in's defaults.
        has(run("enable", "join p world 16.5 5 16.5", "move p 16.5 5 16.5", "move p 16.5 5 16.5"),
                "p is in world_nether at 2.50 118.40 2.50");
    }

    @Test
    public void sparesOnlyTheFirstFallAfterACeilingArrival() throws Exception {
        run("enable", "join p world 16.5 5 16.5 op", "move p 16.5 5 16.5", "move p 16.5 5 16.5");
        has(run("damage p fall 3"), "p takes no fall damage");
        has(run("damage p fall 3"), "p takes 3 fall damage");

        // Disable first, so the next enable reads fallDamage: true; q is a new player on its own
        // column.
        run("disable");
        configure("fallDamage: false", "fallDamage: true");
        has(run("enable", "join q world 32.5 5 16.5 op", "move q 32.5 5 16.5", "move q 32.5 5 16.5"), "q is in world_nether");
        has(run("damage q fall 3"), "q takes 3 fall damage");
    }

    @Test
    public void keepsWhatIsBuiltWhereABrokenFloorBlockWas() throws Exception {
        // The player breaks the floor block under the arrival at world 24 7 16 and a block of id 1
        // is put there; the walk to x 30.5 must leave it.
        run("enable", "join p world_nether 3.5 121 2.5 op", "move p 3.5 121 2.5", "move p 3.5 121 2.5",
                "break p 24 7 16", "fill world 24 7 16 24 7 16 1", "move p 30.5 8 16.5");
        has(run("block world 24 7 16"), "world 24 7 16: 1");
    }

    @Test
    public void detectsAnAirSideAndKnowsItAfterARestart() throws Exception {
        // x 60 lies beyond the bedrock filled in world (x 0 to 50), so this bottom is detected as
        // air.
        run("fill world 60 0 16 60 0 16 1", "fill world_nether 20 120 20 20 120 20 87", "enable", "join p world 60.5 1 16.5 op");
        has(run("move p 60.5 1 16.5"), "[cbtp]: setting the type of world(bottom) to air");
        has(run("move p 60.5 1 16.5"), "p is in world_nether");

        // After the restart q crosses on its first move, because loadConfig read the saved side
        // back; r's first move detects the ceiling of world_nether.
        run("disable", "enable", "join q world 60.5 1 16.5 op", "join r world_nether 20.5 121 20.5 op");
        has(run("move q 60.5 1 16.5"), "q is in world_nether");
        has(run("move r 20.5 121 20.5"), "[cbtp]: setting the type of world_nether(ceiling) to air");
        FileConfiguration config = new FileConfiguration(new File(folder.getRoot(), "plugins/cbTeleport/config.yml"));
        // Loading w0 moved the key counter on, so the side detected after the restart is saved as
        // w1.
        assertEquals("world", config.getString("airworlds.bottom.w0"));
        assertEquals("world_nether", config.getString("airworlds.ceiling.w1"));
    }

    @Test
    public void preparesTheArrivalSpot() throws Exception {
        // free columns at the second and the fourth offset: the second is taken
        run("fill world_nether 2 118 1 2 120 1 0", "fill world_nether 1 118 2 1 120 2 0", "enable",
                "join p world 16.5 5 16.5 op", "move p 16.5 5 16.5");
        has(run("move p 16.5 5 16.5"), "p is in world_nether at 2.50 118.40 1.50");
        // none free: the slab at the feet stays, the head is cleared, a torch above it, glass for lava
        run("fill world_nether 6 118 2 6 118 2 44", "fill world_nether 5 118 2 5 118 2 11", "join q world 48.5 5 16.5 op");
        // 48 divided by 8 gives column 6; the checks read the feet, head and above-head cells and
        // the neighbour at x 5 after the arrival.
        has(run("move q 48.5 5 16.5", "block world_nether 6 118 2", "block world_nether 6 119 2", "block world_nether 6 120 2",
                "block world_nether 5 118 2"), "q is in world_nether at 6.50 118.40 2.50\nworld_nether 6 118 2: 44\n"
                + "world_nether 6 119 2: 0\nworld_nether 6 120 2: 50\nworld_nether 5 118 2: 20");
    }

    @Test
    public void clearsTheFloorBlockWhenItsPlayerWalksAwayAndOnDisable() throws Exception {
        run("enable", "join p world_nether 3.5 121 2.5 op", "move p 3.5 121 2.5", "move p 3.5 121 2.5");
        // From x 3 the floor block is at world 24 7 16: it stays while p stands at 26.5 and is
        // cleared at 27.5. r's block at x 8 is cleared by walking west, and q's at x 40 by the
        // disable alone.
        has(run("move p 26.5 8 16.5", "block world 24 7 16", "move p 27.5 8 16.5", "block world 24 7 16"),
                "world 24 7 16: 20\np is in world at 27.50 8.00 16.50\nworld 24 7 16: 0");
        run("join r world_nether 1.5 121 2.5 op", "move r 1.5 121 2.5");
        has(run("block world 8 7 16", "move r -7.5 8 16.5", "block world 8 7 16"), "world 8 7 16: 20\nr is in world at -7.50 8.00 16.50\nworld 8 7 16: 0");
        run("join q world_nether 5.5 121 2.5 op");
        has(run("move q 5.5 121 2.5", "block world 40 7 16", "disable", "block world 40 7 16"), "world 40 7 16: 20\nworld 40 7 16: 0");
    }

    @Test
    public void warnsAtTheBorderOnceUntilThePlayerMovesOn() throws Exception {
        String warning = "[p] You can not teleport to world, the border of world is reached";
        // The border of world has centre 0, 0 and radius 5, while p's block x of 3 maps to 24,
        // outside it.
        run("plugin WorldBorder", "border world 0 0 5", "enable", "join p world_nether 3.5 121 2.5 op", "move p 3.5 121 2.5");
        has(run("move p 3.5 121 2.5"), warning + "\np is in world_nether at 3.50 121.00 2.50");
        // The first move at each new spot gives no warning; the repeated move at 8.5 warns again.
        assertFalse(run("move p 4.5 121 2.5", "move p 8.5 121 2.5").contains(warning));
        has(run("move p 8.5 121 2.5"), warning);
        run("fill world_nether -9 120 2 -9 120 2 87");
        // -9 times 8 is -72, also outside the border.
        has(run("move p -8.5 121 2.5", "move p -8.5 121 2.5"), warning);

        run("disable");
        configure("suppressBWarn: false", "suppressBWarn: true");
        // p stays on the server through the restart, so no new join is needed.
        assertFalse(run("enable", "move p 8.5 121 2.5", "move p 8.5 121 2.5").contains(warning));
    }

    @Test
    public void takesTheFirstPermittedTarget() throws Exception {
        configure("dm: 8", "dm: 8\n  c3: {world1: world, cobW1: false, world2: world_b, cobW2: true, dm: 1}\n"
                + "  c4: {world1: world_nether, cobW1: false, world2: nowhere, cobW2: true, dm: 1}");
        // a holds no node; b may teleport and go to world_b; c and d may only teleport.
        run("world world_b", "plugin Permissions", "enable", "perm b cbtp.teleport", "perm b cbtp.world.world_b",
                "perm c cbtp.teleport", "perm d cbtp.teleport", "join a world 16.5 5 16.5", "join b world 32.5 5 16.5",
                "join c world 48.5 5 16.5", "join d world_nether 2.5 5 2.5");
        // b's first move detects the bottom of world; c, holding no target, gets the first connection's
        String out = run("move b 32.5 5 16.5", "move c 48.5 5 16.5", "move a 16.5 5 16.5", "move d 2.5 5 2.5",
                "move d 2.5 5 2.5", "move b 32.5 5 16.5");
        // a, without cbtp.teleport, stays. c, holding no world node, goes by the first connection:
        // 48 over 8 gives 6.50. d's two moves in world_nether, where c4 names the unknown world
        // nowhere, leave it in place.
        has(out, "c is in world_nether at 6.50 118.40 2.50\na is in world at 16.50 5.00 16.50\n"
                + "d is in world_nether at 2.50 5.00 2.50\nd is in world_nether at 2.50 5.00 2.50");
        // b reaches world_b through c3, whose dm of 1 keeps x at 32.50.
        has(out, "b is in world_b at 32.50 118.40 16.50");
        assertFalse(out, out.contains("Exception"));
    }

    @Test
    public void setsAnAirCeilingArrivalDownAndLetsItLeaveOnlyAfterADrop() throws Exception {
        // Marks the ceiling of world_nether as air before the first enable, through the airworlds
        // section that loadConfig reads.
        configure("connections:", "airworlds: {ceiling: {w0: world_nether}}\nconnections:");
        run("fill world 80 0 0 100 4 20 7", "fill world_nether 10 0 2 10 68 2 87", "fill world_nether 12 0 2 12 58 2 87",
                "fill world_nether 11 127 2 11 127 2 87", "enable", "join p world 80.5 5 16.5 op", "join q world 96.5 5 16.5 op",
                "move p 80.5 5 16.5");
        has(run("move p 80.5 5 16.5"), "p is in world_nether at 10.50 74.00 2.50");
        has(run("move q 96.5 5 16.5"), "q is in world_nether at 12.50 128.40 2.50");
        has(run("move p 11.5 128 2.5"), "p is in world_nether at 11.50 128.00 2.50");
        // Standing at y 128, p does not cross; only after a drop to 126 and a return to 128 does
        // it go to world, at 11 times 8, that is 88.50.
        has(run("move p 11.5 126 2.5", "move p 11.5 128 2.5"), "p is in world at 88.50 8.40 16.50");
    }
}
