/*
 * Turns the top water block of each column in a square around a point into ice, then schedules a
 * task that puts the saved block data back after the given duration. Columns inside a private
 * region, as reported by the private service, are skipped. The map of original block data is the
 * only state shared between the freezing pass and the restore task.
 */
package ru.meltatra.blocksiege.service;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.plugin.java.JavaPlugin;

public class IceWaveService {
    private final JavaPlugin plugin;
    private final PrivateService privateService;

    public IceWaveService(JavaPlugin plugin, PrivateService privateService) {
        this.plugin = plugin;
        this.privateService = privateService;
    }

    public void createFrozenSurface(Location center, int width, long durationTicks) {
        World world = center.getWorld();
        if (world == null || width <= 0) return;
        Map<Block, BlockData> originalBlocks = new HashMap<>();
        int centerX = center.getBlockX();
        int centerZ = center.getBlockZ();
        // Offsets run from -(width/2) up to, but not including, that value plus width, which gives
        // exactly width columns per axis: width 50 gives -25 to 24, and width 5 gives -2 to 2.
        int radiusStart = -(width / 2);
        int radiusEnd = radiusStart + width;
        for (int xOffset = radiusStart; xOffset < radiusEnd; xOffset++) {
            for (int zOffset = radiusStart; zOffset < radiusEnd; zOffset++) {
                Block surfaceWater = findSurfaceWater(world, centerX + xOffset, centerZ + zOffset);
                if (surfaceWater == null) continue;
                if (privateService.findByLocation(surfaceWater.getLocation()) != null) continue;
                originalBlocks.put(surfaceWater, surfaceWater.getBlockData());
                // Passing false skips physics updates, so neighbouring blocks are not updated in
                // reaction to the change.
                surfaceWater.setType(Material.ICE, false);
            }
        }
        // Restores the saved data where the ice, or the gap or water left when it broke, is still
        // there; a block a player placed meanwhile stays.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            for (Map.Entry<Block, BlockData> entry : originalBlocks.entrySet()) {
                Material current = entry.getKey().getType();
                if (current == Material.ICE || current == Material.WATER || current.isAir()) {
                    entry.getKey().setBlockData(entry.getValue(), false);
                }
            }
        }, durationTicks);
    }

    private Block findSurfaceWater(World world, int x, int z) {
        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight() - 1;
        // Scans from the top down and returns the highest water block with air directly above it.
        // The topmost layer is never returned, because it has no block above it inside the world.
        for (int y = maxY; y >= minY; y--) {
            Block block = world.getBlockAt(x, y, z);
            if (block.getType() != Material.WATER) continue;
            Block above = y + 1 <= maxY ? world.getBlockAt(x, y + 1, z) : null;
            if (above != null && above.getType().isAir()) {
                return block;
            }
        }
        return null;
    }
}
