// Stand-in for the Bukkit API: not the real server.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/**
 * Only part of Bukkit's Block; getRelative and breakNaturally are absent.
 */
public interface Block {
    int getX();

    int getY();

    int getZ();

    World getWorld();

    Location getLocation();

    Chunk getChunk();

    Material getType();

    void setType(Material type);

    void setType(Material type, boolean applyPhysics);

    BlockData getBlockData();

    void setBlockData(BlockData data);

    void setBlockData(BlockData data, boolean applyPhysics);

    BlockState getState();

    boolean isLiquid();
}
