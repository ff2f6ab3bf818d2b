// Stand-in for the Bukkit API: not the real server.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
    ItemStack getResult();

    ItemStack[] getMatrix();

    void setResult(ItemStack newResult);
}
