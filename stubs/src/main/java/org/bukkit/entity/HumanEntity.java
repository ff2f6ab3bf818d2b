// Stand-in for the Bukkit API: not the real server.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * Lacks Bukkit's game mode and item-on-cursor methods.
 */
public interface HumanEntity extends Entity, InventoryHolder {
    String getName();

    @Override
    PlayerInventory getInventory();

    Inventory getEnderChest();

    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
