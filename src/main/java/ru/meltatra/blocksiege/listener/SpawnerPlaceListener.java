package ru.meltatra.blocksiege.listener;

import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.service.SpawnerItemService;

/**
 * Gives a placed stolen spawner back the mob it had when it was taken.
 */
public class SpawnerPlaceListener implements Listener {
    private final SpawnerItemService spawnerItemService;

    // The plugin is taken as the other listeners take it, but nothing here needs it.
    public SpawnerPlaceListener(BlockSiegePlugin plugin, SpawnerItemService spawnerItemService) {
        this.spawnerItemService = spawnerItemService;
    }

    // HIGH runs after ProtectionListener, so a refused placement is left alone.
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();
        if (!spawnerItemService.isStoredSpawnerItem(item)) {
            return;
        }

        // A spawner stolen without a mob is placed as it is.
        EntityType type = spawnerItemService.getStoredSpawnerType(item);
        BlockState state = event.getBlockPlaced().getState();
        if (type != null && state instanceof CreatureSpawner spawner) {
            spawner.setSpawnedType(type);
            spawner.update();
        }
    }
}
