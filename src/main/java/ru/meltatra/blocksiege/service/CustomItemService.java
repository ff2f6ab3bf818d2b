/*
 * Creates and recognises the unique private item: an ancient debris stack whose display name and
 * lore come from the message service and which carries a string marker under a plugin-scoped key.
 * Recognition requires both the material and the marker. Relocalizing rebuilds a recognised stack
 * so that its text follows the current messages.
 */
package ru.meltatra.blocksiege.service;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomItemService {
    private final NamespacedKey uniquePrivateKey;
    private final MessageService messageService;

    public CustomItemService(JavaPlugin plugin, MessageService messageService) {
        this.uniquePrivateKey = new NamespacedKey(plugin, "unique_private_item");
        this.messageService = messageService;
    }

    public ItemStack createUniquePrivateItem(int amount) {
        // Amounts below 1 become 1. If no meta is available, the stack is returned without the
        // marker and will not be recognised later.
        ItemStack item = new ItemStack(Material.ANCIENT_DEBRIS, Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(messageService.get("items.unique-private-name"));
            meta.setLore(messageService.getList("items.unique-private-lore"));
            meta.getPersistentDataContainer().set(uniquePrivateKey, PersistentDataType.STRING, "true");
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack relocalizeUniquePrivateItem(ItemStack item) {
        if (!isUniquePrivateItem(item)) {
            return item;
        }
        // Only the amount carries over; the name, lore and marker are all rebuilt.
        return createUniquePrivateItem(item.getAmount());
    }

    public boolean isUniquePrivateItem(ItemStack item) {
        if (item == null || item.getType() != Material.ANCIENT_DEBRIS || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        String value = meta.getPersistentDataContainer().get(uniquePrivateKey, PersistentDataType.STRING);
        return "true".equalsIgnoreCase(value);
    }
}
