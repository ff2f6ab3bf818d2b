/*
 * Appends one text line for each destroyed private region to destruction-log.txt in the data
 * folder, recording the time, owner, type, world, centre coordinates and the given cause. The
 * enabled flag is read on every call, so a config reload takes effect immediately. Write errors
 * are logged as warnings instead of being thrown.
 */
package ru.meltatra.blocksiege.service;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.plugin.java.JavaPlugin;

import ru.meltatra.blocksiege.model.PrivateRegion;

public class DestructionLogService {
    private final JavaPlugin plugin;
    private final ConfigService configService;
    private final Path logFile;

    public DestructionLogService(JavaPlugin plugin, ConfigService configService) {
        this.plugin = plugin;
        this.configService = configService;
        this.logFile = plugin.getDataFolder().toPath().resolve("destruction-log.txt");
    }

    public void logDestroyed(PrivateRegion region, String cause) {
        if (!configService.isDestructionLogEnabled()) return;
        try {
            // The data folder may not exist yet; createDirectories does nothing if it already
            // does.
            Files.createDirectories(plugin.getDataFolder().toPath());
            String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            String line = "[" + time + "] Private destroyed | owner=" + region.getOwner()
                    + " | type=" + region.getType().name()
                    + " | world=" + region.getWorldName()
                    + " | x=" + region.getCenterX()
                    + " | y=" + region.getCenterY()
                    + " | z=" + region.getCenterZ()
                    + " | cause=" + cause + System.lineSeparator();
            Files.writeString(logFile, line, StandardCharsets.UTF_8,
                    Files.exists(logFile) ? StandardOpenOption.APPEND : StandardOpenOption.CREATE);
        } catch (IOException ex) {
            plugin.getLogger().warning("Could not write destruction log: " + ex.getMessage());
        }
    }
}
