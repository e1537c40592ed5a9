package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the server API's JavaPlugin: the server, the data folder and config.yml there,
 * copied from the plug-in's jar on the first start.
 */
public abstract class JavaPlugin implements Plugin
{
    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    /** The host's side: called by the server before onEnable. */
    public void initialize(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public Server getServer() { return server; }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** config.yml of the data folder, read once, then kept. */
    public FileConfiguration getConfig() {
        if (config == null) {
            File file = new File(dataFolder, "config.yml");
            try {
                if (!file.exists()) {
                    dataFolder.mkdirs();
                    Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
                }
                config = new FileConfiguration(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
