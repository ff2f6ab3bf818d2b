/*
 * Rebuilds plugin items in players' inventories so that their names and lore match the current
 * messages. refreshPlayer walks the player inventory, the ender chest and both halves of the open
 * view, passes every non-empty slot to localize, and writes back any replacement. localize asks
 * each item service in turn whether it owns the item, and the first match rebuilds it.
 */
package ru.meltatra.blocksiege.service;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import ru.meltatra.blocksiege.BlockSiegePlugin;

public class ItemLocalizationService {
    private final BlockSiegePlugin plugin;
    private final TntService tntService;
    private final CustomItemService customItemService;
    private final PrivateBlockItemService privateBlockItemService;

    public ItemLocalizationService(BlockSiegePlugin plugin,
                                   TntService tntService,
                                   CustomItemService customItemService,
                                   PrivateBlockItemService privateBlockItemService) {
        this.plugin = plugin;
        this.tntService = tntService;
        this.customItemService = customItemService;
        this.privateBlockItemService = privateBlockItemService;
    }

    public void refreshAllOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            refreshPlayer(player);
        }
    }

    public void refreshPlayer(Player player) {
        if (player == null) {
            return;
        }

        refreshInventory(player.getInventory());
        refreshInventory(player.getEnderChest());

        if (player.getOpenInventory() != null) {
            refreshInventory(player.getOpenInventory().getTopInventory());
            refreshInventory(player.getOpenInventory().getBottomInventory());
        }

        // Sends the changed contents to the client so the new text appears without the player
        // reopening the inventory.
        player.updateInventory();
    }

    private void refreshInventory(Inventory inventory) {
        if (inventory == null) {
            return;
        }

        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) {
                continue;
            }

            ItemStack localized = localize(item);
            if (localized != null) {
                inventory.setItem(slot, localized);
            }
        }
    }

    private ItemStack localize(ItemStack item) {
        if (item == null) {
            return null;
        }

        // The checks run in this order and stop at the first match, so an item claimed by two
        // services is handled only by the earlier one.
        if (tntService.isCustomTntItem(item)) {
            return tntService.relocalizeTntItem(item);
        }

        if (tntService.isExplosiveSubstanceItem(item)) {
            return tntService.relocalizeExplosiveSubstanceItem(item);
        }

        if (customItemService.isUniquePrivateItem(item)) {
            return customItemService.relocalizeUniquePrivateItem(item);
        }

        if (privateBlockItemService.isStoredPrivateItem(item)) {
            return privateBlockItemService.relocalizeStoredPrivateItem(item);
        }

        // Null means no service claimed the item, and the caller leaves the slot untouched.
        return null;
    }
}
