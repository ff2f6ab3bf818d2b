package ru.meltatra.blocksiege.listener;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.service.MessageService;
import ru.meltatra.blocksiege.service.PrivateService;

/**
 * Stops strangers from using blocks inside a region: chests, doors, buttons, buckets and the like.
 */
public class StrictPrivateProtectionListener implements Listener {
    private final PrivateService privateService;
    private final MessageService messageService;

    public StrictPrivateProtectionListener(PrivateService privateService, MessageService messageService) {
        this.privateService = privateService;
        this.messageService = messageService;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Whatever is in hand: right-clicking a chest or door with a block opens it, and no BlockPlaceEvent follows.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        // RIGHT_CLICK_BLOCK always carries the clicked block.
        Block block = event.getClickedBlock();
        PrivateRegion region = privateService.findByLocation(block.getLocation());
        if (region != null && !privateService.isAllowed(event.getPlayer().getUniqueId(), region)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(messageService.get("protection.use-denied"));
        }
    }
}
