/*
 * Turns a placed block into a private region when the item placed is a stored private item, a
 * unique private item, or a block whose material maps to a private type. The item decides the
 * region's size and health. Permission, the per-player limit and overlap with existing privates
 * are then checked in that order before the region is registered, its display spawned and the
 * player told. A sneaking player places the block as an ordinary block.
 */
package ru.meltatra.blocksiege.listener;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.model.PrivateType;
import ru.meltatra.blocksiege.service.ConfigService;
import ru.meltatra.blocksiege.service.CustomItemService;
import ru.meltatra.blocksiege.service.MessageService;
import ru.meltatra.blocksiege.service.PermissionService;
import ru.meltatra.blocksiege.service.PrivateBlockItemService;
import ru.meltatra.blocksiege.service.PrivateDisplayService;
import ru.meltatra.blocksiege.service.PrivateLimitService;
import ru.meltatra.blocksiege.service.PrivateService;

public class PrivatePlaceListener implements Listener {
    private final PrivateService privateService;
    private final CustomItemService customItemService;
    private final PrivateDisplayService privateDisplayService;
    private final ConfigService configService;
    private final MessageService messageService;
    private final PrivateBlockItemService privateBlockItemService;

    private final PrivateLimitService privateLimitService;
    private final PermissionService permissionService;
    public PrivatePlaceListener(
            PrivateService privateService,
            CustomItemService customItemService,
            PrivateDisplayService privateDisplayService,
            ConfigService configService,
            MessageService messageService,
            PrivateBlockItemService privateBlockItemService,
            PrivateLimitService privateLimitService,
            PermissionService permissionService
    ) {
        this.privateService = privateService;
        this.customItemService = customItemService;
        this.privateDisplayService = privateDisplayService;
        this.configService = configService;
        this.messageService = messageService;
        this.privateBlockItemService = privateBlockItemService;
        this.privateLimitService = privateLimitService;
        this.permissionService = permissionService;
    }

    /**
     * Because of ignoreCancelled, a placement already blocked by an earlier handler never creates
     * a private.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();

        if (player.isSneaking()) {
            return;
        }

        ItemStack item = event.getItemInHand();

        PrivateType type;
        int size;
        int health;
        int maxHealth;

        // A stored item carries its own size and health. Any value of zero or less falls back to
        // the configured value, and health falls back to the resolved maximum. An item holding 0
        // max health and 0 health, for a type configured at 100, ends up at 100 of 100.
        if (privateBlockItemService.isStoredPrivateItem(item)) {
            type = privateBlockItemService.getType(item);

            // An item whose type cannot be read is placed as a normal block.
            if (type == null) {
                return;
            }

            size = privateBlockItemService.getSize(item);
            health = privateBlockItemService.getHealth(item);
            maxHealth = privateBlockItemService.getMaxHealth(item);

            if (size <= 0) {
                size = configService.getPrivateSize(type);
            }

            if (maxHealth <= 0) {
                maxHealth = configService.getPrivateHealth(type);
            }

            if (health <= 0) {
                health = maxHealth;
            }
        } else {
            // Unique items are checked before the material lookup, so they become UNIQUE whatever
            // block they place.
            if (customItemService.isUniquePrivateItem(item)) {
                type = PrivateType.UNIQUE;
            } else {
                type = PrivateType.fromMaterial(event.getBlockPlaced().getType());
            }

            // Blocks with no mapped private type are ordinary placements and need no permission.
            if (type == null) {
                return;
            }

            size = configService.getPrivateSize(type);
            maxHealth = configService.getPrivateHealth(type);
            health = maxHealth;
        }

        // Permission and limit failures cancel the placement, so the block is not placed and no
        // region is created.
        if (!permissionService.has(player, "private.place")) {
            player.sendMessage(messageService.get("general.no-permission"));
            event.setCancelled(true);
            return;
        }

        if (!privateLimitService.canCreatePrivate(player)) {
            player.sendMessage(messageService.get(
                    "private.limit-reached",
                    Map.of("limit", String.valueOf(privateLimitService.getMaxPrivates(player)))
            ));
            event.setCancelled(true);
            return;
        }

        Location location = event.getBlockPlaced().getLocation();

        // Without a world the block is placed as a plain block and no region is made.
        if (location.getWorld() == null) {
            return;
        }

        if (!privateService.canPlacePrivate(location, size)) {
            event.setCancelled(true);
            player.sendMessage(messageService.get("private.intersects"));
            return;
        }

        // The placed block becomes the region's centre, recorded by world name and block
        // coordinates.
        PrivateRegion region = new PrivateRegion(
                player.getUniqueId(),
                location.getWorld().getName(),
                location.getBlockX(),
                location.getBlockY(),
                location.getBlockZ(),
                type,
                size,
                health,
                maxHealth
        );

        privateService.addPrivate(region);
        privateDisplayService.spawnOrUpdate(region);

        // The reported health comes from the item, so a stored private can be re-placed below its
        // maximum.
        player.sendMessage(messageService.get(
                "private.created",
                Map.of(
                        "type", messageService.getPrivateTypeName(type),
                        "size", String.valueOf(size),
                        "health", String.valueOf(health)
                )
        ));
    }
}
