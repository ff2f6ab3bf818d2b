package ru.meltatra.blocksiege.listener;

import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.model.CustomTntType;
import ru.meltatra.blocksiege.service.MessageService;
import ru.meltatra.blocksiege.service.TntService;
import ru.meltatra.blocksiege.service.TntSpamProtectionService;

/**
 * Custom TNT ignites as soon as it is placed, so its type can be written onto the primed entity.
 */
public class TntPlaceListener implements Listener {
    private final BlockSiegePlugin plugin;
    private final TntService tntService;
    private final TntSpamProtectionService spamProtection;

    public TntPlaceListener(BlockSiegePlugin plugin, TntService tntService, TntSpamProtectionService spamProtection) {
        this.plugin = plugin;
        this.tntService = tntService;
        this.spamProtection = spamProtection;
    }

    // HIGH runs after ProtectionListener, so TNT is never primed inside someone else's region.
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        CustomTntType type = tntService.getTypeFromItem(event.getItemInHand());
        if (type == null) {
            return;
        }

        Player player = event.getPlayer();
        MessageService messageService = plugin.getMessageService();
        if (!plugin.getPermissionService().has(player, "tnt.place")) {
            event.setCancelled(true);
            player.sendMessage(messageService.get("general.no-permission"));
            return;
        }

        if (spamProtection.isOnCooldown(player)) {
            event.setCancelled(true);
            // Rounded up, so the last fraction of a second still reads as 1.
            long seconds = (spamProtection.getRemainingCooldown(player) + 999L) / 1000L;
            player.sendMessage(messageService.get("tnt.cooldown", Map.of("seconds", String.valueOf(seconds))));
            return;
        }

        Block block = event.getBlockPlaced();
        Chunk chunk = block.getChunk();
        if (spamProtection.isChunkLimitReached(chunk)) {
            event.setCancelled(true);
            player.sendMessage(messageService.get("tnt.chunk-limit",
                    Map.of("limit", String.valueOf(plugin.getConfigService().getMaxActiveCustomTntPerChunk()))));
            return;
        }

        // The event stays uncancelled so the item is used up; the block itself is replaced by the
        // primed entity.
        block.setType(Material.AIR);
        Location location = block.getLocation().add(0.5D, 0.0D, 0.5D);
        block.getWorld().spawn(location, TNTPrimed.class, primed -> {
            tntService.applyTypeToPrimed(primed, type);
            // ExplosionListener tells the source what a stealer took.
            primed.setSource(player);
            spamProtection.increment(primed, chunk);
        });
        spamProtection.applyCooldown(player);
    }
}
