/*
 * Shows a region's outline to one player as particles that only that player receives. showBorder
 * resolves the world and the box bounds, then starts a task that runs every 10 ticks and calls
 * drawCube, which walks the box's twelve edges through spawn. The task stops after the configured
 * number of seconds, or as soon as the player is offline.
 */
package ru.meltatra.blocksiege.service;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import ru.meltatra.blocksiege.model.PrivateRegion;

public class BorderService {
    private final JavaPlugin plugin;
    private final ConfigService configService;

    public BorderService(JavaPlugin plugin, ConfigService configService) {
        this.plugin = plugin;
        this.configService = configService;
    }

    public void showBorder(Player player, PrivateRegion region) {
        World world = Bukkit.getWorld(region.getWorldName());
        if (world == null) return;

        int seconds = configService.getBorderSeconds();
        double minX = region.getMinX();
        // One is added to each maximum so the edges pass one block beyond the region's last block;
        // minX 0 and maxX 9 give x values from 0 to 10.
        double maxX = region.getMaxX() + 1;
        double minY = region.getMinY();
        double maxY = region.getMaxY() + 1;
        double minZ = region.getMinZ();
        double maxZ = region.getMaxZ() + 1;

        new BukkitRunnable() {
            // Counts down by 10 per run to match the 10-tick period, so 15 seconds gives 300
            // ticks, or 30 draws. A setting of zero or less still draws once, because the check
            // follows the draw.
            int ticksLeft = seconds * 20;

            @Override
            public void run() {
                if (!player.isOnline()) {
                    cancel();
                    return;
                }
                drawCube(player, world, minX, minY, minZ, maxX, maxY, maxZ);
                ticksLeft -= 10;
                if (ticksLeft <= 0) {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 10L);
    }

    /**
     * Each loop covers the four edges parallel to one axis, stepping one block at a time from that
     * axis's minimum to its maximum inclusive.
     */
    private void drawCube(Player player, World world, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        for (double x = minX; x <= maxX; x++) {
            spawn(player, world, x, minY, minZ);
            spawn(player, world, x, minY, maxZ);
            spawn(player, world, x, maxY, minZ);
            spawn(player, world, x, maxY, maxZ);
        }
        for (double y = minY; y <= maxY; y++) {
            spawn(player, world, minX, y, minZ);
            spawn(player, world, minX, y, maxZ);
            spawn(player, world, maxX, y, minZ);
            spawn(player, world, maxX, y, maxZ);
        }
        for (double z = minZ; z <= maxZ; z++) {
            spawn(player, world, minX, minY, z);
            spawn(player, world, minX, maxY, z);
            spawn(player, world, maxX, minY, z);
            spawn(player, world, maxX, maxY, z);
        }
    }

    private void spawn(Player player, World world, double x, double y, double z) {
        player.spawnParticle(Particle.END_ROD, new Location(world, x + 0.5, y + 0.5, z + 0.5), 1, 0, 0, 0, 0);
    }
}
