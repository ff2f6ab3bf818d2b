// Stand-in for the Bukkit API: not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();

    Inventory getBottomInventory();

    HumanEntity getPlayer();

    String getTitle();

    /** The inventory a raw slot of this view lies in, or null outside the window. */
    Inventory getInventory(int rawSlot);

    int convertSlot(int rawSlot);

    void close();
}
