/*
 * Converts a placed spawner into an item that remembers its mob type in two places: in the item's
 * block state and in a plugin persistent-data tag. A marker byte tells items made here apart from
 * other spawner items. isStoredSpawnerItem and getStoredSpawnerType read only the persistent data,
 * not the block state.
 */
package ru.meltatra.blocksiege.service;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnerItemService {

    private final NamespacedKey storedSpawnerKey;
    private final NamespacedKey spawnerTypeKey;

    public SpawnerItemService(JavaPlugin plugin) {
        this.storedSpawnerKey = new NamespacedKey(plugin, "stored_spawner");
        this.spawnerTypeKey = new NamespacedKey(plugin, "stored_spawner_type");
    }

    /**
     * The placed spawner's mob type is copied into the item's own spawner state. If the item lacks
     * BlockStateMeta or its state is not a spawner, a plain spawner item without the marker is
     * returned. The type tag is written only when a type exists, so a marked item can still report
     * a null type.
     */
    public ItemStack createSpawnerItem(CreatureSpawner spawner) {
        ItemStack item = new ItemStack(Material.SPAWNER, 1);

        if (!(item.getItemMeta() instanceof BlockStateMeta meta)) {
            return item;
        }

        BlockState state = meta.getBlockState();
        if (!(state instanceof CreatureSpawner itemSpawner)) {
            return item;
        }

        EntityType type = spawner.getSpawnedType();
        itemSpawner.setSpawnedType(type);
        meta.setBlockState(itemSpawner);

        meta.getPersistentDataContainer().set(storedSpawnerKey, PersistentDataType.BYTE, (byte) 1);
        if (type != null) {
            meta.getPersistentDataContainer().set(spawnerTypeKey, PersistentDataType.STRING, type.name());
        }

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Requires SPAWNER material, block-state meta and the marker, so vanilla spawner items return
     * false.
     */
    public boolean isStoredSpawnerItem(ItemStack item) {
        if (item == null || item.getType() != Material.SPAWNER || !(item.getItemMeta() instanceof BlockStateMeta meta)) {
            return false;
        }

        return meta.getPersistentDataContainer().has(storedSpawnerKey, PersistentDataType.BYTE);
    }

    /**
     * A tag that names no EntityType constant yields null instead of an exception.
     */
    public EntityType getStoredSpawnerType(ItemStack item) {
        if (!(item.getItemMeta() instanceof BlockStateMeta meta)) {
            return null;
        }

        String raw = meta.getPersistentDataContainer().get(spawnerTypeKey, PersistentDataType.STRING);
        if (raw == null) {
            return null;
        }

        try {
            return EntityType.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
