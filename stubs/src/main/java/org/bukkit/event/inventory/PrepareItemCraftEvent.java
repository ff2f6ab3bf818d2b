// Stand-in for the Bukkit API: not the real server.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class PrepareItemCraftEvent extends Event {
    private final CraftingInventory inventory;
    private final InventoryView view;
    private final boolean repair;

    public PrepareItemCraftEvent(CraftingInventory what, InventoryView view, boolean isRepair) {
        this.inventory = what;
        this.view = view;
        this.repair = isRepair;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }

    public InventoryView getView() {
        return view;
    }

    public Recipe getRecipe() {
        return inventory.getRecipe();
    }

    public boolean isRepair() {
        return repair;
    }
}
