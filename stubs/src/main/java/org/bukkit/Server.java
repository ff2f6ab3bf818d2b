// Stand-in for the Bukkit API: not the real server.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only part of Bukkit's Server interface; real methods such as getVersion and
 * getMaxPlayers are absent here.
 */
public interface Server {
    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(UUID id);

    Player getPlayerExact(String name);

    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    World getWorld(String name);

    List<World> getWorlds();

    PluginCommand getPluginCommand(String name);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Inventory createInventory(InventoryHolder owner, int size, String title);

    boolean addRecipe(Recipe recipe);

    boolean removeRecipe(NamespacedKey key);
}
