// Stand-in for the Bukkit API: not the real server.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;

public class PrepareItemCraftEvent extends Event {
    private final CraftingInventory inventory;

    public PrepareItemCraftEvent(CraftingInventory what) {
        this.inventory = what;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }
}
