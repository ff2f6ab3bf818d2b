/*
 * Converts a protection region into an item and back: the region's type, size, health and max
 * health go into the item's persistent data under plugin-scoped keys, next to a marker byte. Name
 * and lore come from the message service and only present that data; relocalizeStoredPrivateItem
 * rebuilds them from the stored values, for example after messages are reloaded. The getters read
 * the data back and yield null or 0 when a value is absent, so callers should check
 * isStoredPrivateItem first.
 */
package ru.meltatra.blocksiege.service;

import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.model.PrivateType;

public class PrivateBlockItemService {

    /**
     * Marker key; isStoredPrivateItem checks only that it is present, not its value.
     */
    private final NamespacedKey storedKey;
    private final NamespacedKey typeKey;
    private final NamespacedKey sizeKey;
    private final NamespacedKey healthKey;
    private final NamespacedKey maxHealthKey;
    private final MessageService messageService;

    public PrivateBlockItemService(JavaPlugin plugin, MessageService messageService) {
        this.storedKey = new NamespacedKey(plugin, "stored_private_block");
        this.typeKey = new NamespacedKey(plugin, "stored_private_type");
        this.sizeKey = new NamespacedKey(plugin, "stored_private_size");
        this.healthKey = new NamespacedKey(plugin, "stored_private_health");
        this.maxHealthKey = new NamespacedKey(plugin, "stored_private_max_health");
        this.messageService = messageService;
    }

    /**
     * Always yields a single item, whatever the region holds.
     */
    public ItemStack createFromRegion(PrivateRegion region) {
        return createStoredItem(
                region.getType(),
                region.getSize(),
                region.getHealth(),
                region.getMaxHealth(),
                1
        );
    }

    /**
     * The material comes from the type, and an amount below 1 becomes 1, so 0 or -3 both give one
     * item. If the item has no meta, it is returned plain with no stored data, which
     * isStoredPrivateItem then rejects.
     */
    public ItemStack createStoredItem(PrivateType type, int size, int health, int maxHealth, int amount) {
        ItemStack item = new ItemStack(type.getMaterial(), Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        meta.setDisplayName(messageService.get("items.stored-private.name", Map.of(
                "type", messageService.getPrivateTypeName(type)
        )));
        meta.setLore(messageService.getList("items.stored-private.lore", Map.of(
                "type", messageService.getPrivateTypeName(type),
                "size", String.valueOf(size),
                "health", String.valueOf(health),
                "max_health", String.valueOf(maxHealth)
        )));

        // The type is stored as the enum constant name so getType can restore it with valueOf.
        meta.getPersistentDataContainer().set(storedKey, PersistentDataType.BYTE, (byte) 1);
        meta.getPersistentDataContainer().set(typeKey, PersistentDataType.STRING, type.name());
        meta.getPersistentDataContainer().set(sizeKey, PersistentDataType.INTEGER, size);
        meta.getPersistentDataContainer().set(healthKey, PersistentDataType.INTEGER, health);
        meta.getPersistentDataContainer().set(maxHealthKey, PersistentDataType.INTEGER, maxHealth);

        // getItemMeta hands out a copy, so the changes only reach the item through setItemMeta.
        item.setItemMeta(meta);
        return item;
    }

    /**
     * An item without a readable type comes back as the same instance. Otherwise a new stack with
     * the same amount and stored values is built, so any other meta on the old item is not carried
     * over.
     */
    public ItemStack relocalizeStoredPrivateItem(ItemStack item) {
        PrivateType type = getType(item);
        if (type == null) {
            return item;
        }

        return createStoredItem(
                type,
                getSize(item),
                getHealth(item),
                getMaxHealth(item),
                item.getAmount()
        );
    }

    /**
     * Safe to call with null or meta-less items, unlike the getters below, which call getItemMeta
     * on the argument directly.
     */
    public boolean isStoredPrivateItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.getPersistentDataContainer().has(storedKey, PersistentDataType.BYTE);
    }

    /**
     * A stored name that matches no PrivateType constant yields null instead of an exception,
     * which relocalizeStoredPrivateItem treats as "not a stored private item".
     */
    public PrivateType getType(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return null;
        }

        String raw = meta.getPersistentDataContainer().get(typeKey, PersistentDataType.STRING);
        if (raw == null) {
            return null;
        }

        try {
            return PrivateType.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * A missing value reads as 0, which cannot be told apart from a stored 0; getHealth and
     * getMaxHealth behave the same way.
     */
    public int getSize(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return 0;
        }

        Integer value = meta.getPersistentDataContainer().get(sizeKey, PersistentDataType.INTEGER);
        return value != null ? value : 0;
    }

    public int getHealth(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return 0;
        }

        Integer value = meta.getPersistentDataContainer().get(healthKey, PersistentDataType.INTEGER);
        return value != null ? value : 0;
    }

    public int getMaxHealth(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return 0;
        }

        Integer value = meta.getPersistentDataContainer().get(maxHealthKey, PersistentDataType.INTEGER);
        return value != null ? value : 0;
    }
}
