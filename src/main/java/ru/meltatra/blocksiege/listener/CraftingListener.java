/*
 * Blanks the crafting result whenever any grid slot holds a stored private block item or a unique
 * private item, so neither kind can be used as a crafting ingredient.
 */
package ru.meltatra.blocksiege.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;

import ru.meltatra.blocksiege.service.CustomItemService;
import ru.meltatra.blocksiege.service.PrivateBlockItemService;

public class CraftingListener implements Listener {
    private final PrivateBlockItemService privateBlockItemService;

    private final CustomItemService customItemService;
    public CraftingListener(PrivateBlockItemService privateBlockItemService,
                            CustomItemService customItemService) {
        this.privateBlockItemService = privateBlockItemService;
        this.customItemService = customItemService;
    }

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        // Empty grid slots come back as null, hence the null check; one matching item is enough,
        // so the loop returns as soon as the result is cleared.
        for (ItemStack item : event.getInventory().getMatrix()) {
            if (item != null
                    && (privateBlockItemService.isStoredPrivateItem(item)
                    || customItemService.isUniquePrivateItem(item))) {
                event.getInventory().setResult(null);
                return;
            }
        }
    }
}
