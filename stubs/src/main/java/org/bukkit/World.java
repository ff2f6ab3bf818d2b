// Stand-in for the Bukkit API: not the real server.
package org.bukkit;

import java.util.Collection;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Only part of Bukkit's World: getSpawnLocation, createExplosion and more are absent.
 */
public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Chunk getChunkAt(int x, int z);

    int getMinHeight();

    int getMaxHeight();

    <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type);

    <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function);

    Item dropItemNaturally(Location location, ItemStack item);
}
