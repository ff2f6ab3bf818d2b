package ru.meltatra.blocksiege.listener;

import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.service.MessageService;
import ru.meltatra.blocksiege.service.PrivateBlockItemService;
import ru.meltatra.blocksiege.service.PrivateDisplayService;
import ru.meltatra.blocksiege.service.PrivateService;

/**
 * Keeps strangers from breaking or placing blocks inside a region, and lets the owner pick the
 * centre block up as an item that keeps the region's state.
 */
public class ProtectionListener implements Listener {
    private final PrivateService privateService;
    private final PrivateDisplayService privateDisplayService;
    private final MessageService messageService;
    private final PrivateBlockItemService privateBlockItemService;

    public ProtectionListener(PrivateService privateService,
                              PrivateDisplayService privateDisplayService,
                              MessageService messageService,
                              PrivateBlockItemService privateBlockItemService) {
        this.privateService = privateService;
        this.privateDisplayService = privateDisplayService;
        this.messageService = messageService;
        this.privateBlockItemService = privateBlockItemService;
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        PrivateRegion region = privateService.findByLocation(block.getLocation());
        if (region == null) {
            return;
        }

        Player player = event.getPlayer();
        if (region.isCenter(block.getLocation())) {
            // Members may build inside, but only the owner may remove the region itself.
            if (!region.getOwner().equals(player.getUniqueId())) {
                event.setCancelled(true);
                player.sendMessage(messageService.get("protection.center-owner-only"));
                return;
            }

            // The plain block drop is replaced by an item that carries the region's type, size and
            // health, so placing it again restores the same private.
            event.setDropItems(false);
            block.getWorld().dropItemNaturally(block.getLocation(), privateBlockItemService.createFromRegion(region));
            privateDisplayService.remove(region);
            privateService.removePrivate(region);
            player.sendMessage(messageService.get("protection.private-picked-up",
                    Map.of("type", messageService.getPrivateTypeName(region.getType()))));
            return;
        }

        if (!privateService.isAllowed(player.getUniqueId(), region)) {
            event.setCancelled(true);
            player.sendMessage(messageService.get("protection.break-denied"));
        }
    }

    /**
     * Runs below HIGH and HIGHEST so the TNT and private placement listeners, which ignore
     * cancelled events, never act on a refused placement.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        PrivateRegion region = privateService.findByLocation(event.getBlockPlaced().getLocation());
        if (region != null && !privateService.isAllowed(player.getUniqueId(), region)) {
            event.setCancelled(true);
            player.sendMessage(messageService.get("protection.place-denied"));
        }
    }
}
