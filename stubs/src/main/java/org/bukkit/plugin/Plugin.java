// Stand-in for the Bukkit API: not the real server.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    InputStream getResource(String filename);

    Server getServer();

    Logger getLogger();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
