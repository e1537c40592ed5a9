package org.bukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

import com.nijikokun.bukkit.Permissions.Permissions;
import com.wimbli.WorldBorder.BorderData;
import com.wimbli.WorldBorder.WorldBorder;

/**
 * The stand-in server's console: reads a file of commands, one a line, and does what a server
 * would when the players and the admin do these things. Its folder is target/server.
 */
public class Console
{
    private static final Logger LOG = Logger.getLogger("Minecraft");

    static {
        // the log lines as they come, on standard output beside the players' messages
        LOG.setUseParentHandlers(false);
        LOG.addHandler(new Handler() {
            public void publish(LogRecord record) { System.out.println(record.getMessage()); }
            public void flush() { }
            public void close() { }
        });
    }

    public final Server server;
    private JavaPlugin plugin;

    public Console(File folder) {
        server = new Server(folder);
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("target/server"));
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            console.run(line);
        }
    }

    public void run(String line) throws Exception {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return;
        switch (a[0]) {
        case "world":
            server.addWorld(new World(a[1]));
            break;
        case "fill": {
            World world = server.getWorld(a[1]);
            for (int x = number(a[2]); x <= number(a[5]); x++)
                for (int y = number(a[3]); y <= number(a[6]); y++)
                    for (int z = number(a[4]); z <= number(a[7]); z++)
                        world.setBlockTypeIdAt(x, y, z, number(a[8]));
            break;
        }
        case "plugin":
            server.getPluginManager().addPlugin(a[1], a[1].equals("Permissions") ? new Permissions() : new WorldBorder());
            break;
        case "perm":
            ((Permissions) server.getPluginManager().getPlugin("Permissions")).getHandler().give(a[1], a[2]);
            break;
        case "border":
            ((WorldBorder) server.getPluginManager().getPlugin("WorldBorder")).setBorder(a[1],
                    new BorderData(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
            break;
        case "enable":
            plugin = server.enablePlugin();
            break;
        case "disable":
            server.getPluginManager().disablePlugin(plugin);
            break;
        case "join":
            server.addPlayer(new Player(a[1], location(server.getWorld(a[2]), a, 3), a.length > 6 && a[6].equals("op")));
            break;
        case "move": {
            Player player = server.getPlayer(a[1]);
            Location to = location(player.getWorld(), a, 2);
            PlayerMoveEvent event = new PlayerMoveEvent(player, to);
            // The player moves to the destination before listeners run, so during the event
            // getLocation already gives to; on a Bukkit server the player is still at the event's
            // from while listeners run.
            player.teleport(to);
            server.getPluginManager().callEvent(event);
            player.teleport(event.getTo());
            Location at = player.getLocation();
            System.out.println(String.format(Locale.ROOT, "%s is in %s at %.2f %.2f %.2f",
                    a[1], at.getWorld().getName(), at.getX(), at.getY(), at.getZ()));
            break;
        }
        case "block":
            System.out.println(a[1] + " " + a[2] + " " + a[3] + " " + a[4] + ": "
                    + server.getWorld(a[1]).getBlockTypeIdAt(number(a[2]), number(a[3]), number(a[4])));
            break;
        case "damage": {
            EntityDamageEvent event = new EntityDamageEvent(server.getPlayer(a[1]), EntityDamageEvent.DamageCause.FALL);
            server.getPluginManager().callEvent(event);
            System.out.println(a[1] + " takes " + (event.isCancelled() ? "no" : a[3]) + " fall damage");
            break;
        }
        case "break": {
            Player player = server.getPlayer(a[1]);
            BlockBreakEvent event = new BlockBreakEvent(player.getWorld().getBlockAt(number(a[2]), number(a[3]), number(a[4])), player);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) event.getBlock().setTypeId(0);
            break;
        }
        default:
            throw new IllegalArgumentException("unknown command: " + line);
        }
    }

    private static int number(String text) {
        return Integer.parseInt(text);
    }

    private static Location location(World world, String[] a, int first) {
        return new Location(world, Double.parseDouble(a[first]), Double.parseDouble(a[first + 1]), Double.parseDouble(a[first + 2]));
    }
}
