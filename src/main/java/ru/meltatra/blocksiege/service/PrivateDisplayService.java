/*
 * Keeps one floating text display per region, above its center block, showing the region's health.
 * Each display carries two persistent-data tags: a marker byte that clearAllDisplays uses to sweep
 * every hologram of the plugin, and a world:x:y:z key that remove uses to find one region's
 * display. spawnOrUpdate removes before it spawns, so calling it again after a health change
 * replaces the display instead of stacking a second one. The display-enabled setting is checked
 * only after removal, so turning it off and refreshing clears existing holograms.
 */
package ru.meltatra.blocksiege.service;

import java.util.Collection;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TextDisplay;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

import ru.meltatra.blocksiege.model.PrivateRegion;

public class PrivateDisplayService {

    private final NamespacedKey hologramKey;
    private final NamespacedKey regionKey;
    private final ConfigService configService;
    private final MessageService messageService;

    public PrivateDisplayService(JavaPlugin plugin, ConfigService configService, MessageService messageService) {
        this.hologramKey = new NamespacedKey(plugin, "private_hologram");
        this.regionKey = new NamespacedKey(plugin, "private_region_key");
        this.configService = configService;
        this.messageService = messageService;
    }

    /**
     * Everything is cleared first, so regions deleted since the last refresh lose their holograms
     * too.
     */
    public void refreshAll(Collection<PrivateRegion> regions) {
        clearAllDisplays();

        if (!configService.isDisplayEnabled()) {
            return;
        }

        for (PrivateRegion region : regions) {
            spawnOrUpdate(region);
        }
    }

    public void spawnOrUpdate(PrivateRegion region) {
        remove(region);

        if (!configService.isDisplayEnabled()) {
            return;
        }

        World world = Bukkit.getWorld(region.getWorldName());
        if (world == null) {
            return;
        }

        // Adding 0.5 on x and z centers the text on the block; the configured height is an offset
        // above the center y.
        Location location = new Location(
                world,
                region.getCenterX() + 0.5D,
                region.getCenterY() + configService.getDisplayHeight(),
                region.getCenterZ() + 0.5D
        );

        // Bukkit runs this callback before the entity is added to the world, so the text and both
        // tags are already set when it appears.
        world.spawn(location, TextDisplay.class, display -> {
            display.setText(buildText(region));
            display.setBillboard(Display.Billboard.VERTICAL);
            display.setShadowed(true);
            display.setDefaultBackground(true);
            display.setSeeThrough(false);

            PersistentDataContainer pdc = display.getPersistentDataContainer();
            pdc.set(hologramKey, PersistentDataType.BYTE, (byte) 1);
            pdc.set(regionKey, PersistentDataType.STRING, makeRegionKey(region));
        });
    }

    public void remove(PrivateRegion region) {
        World world = Bukkit.getWorld(region.getWorldName());
        if (world == null) {
            return;
        }

        // Built the same way as the key written at spawn time, so any change to makeRegionKey must
        // keep both sides identical.
        String targetKey = makeRegionKey(region);
        // The display stands over the center block. Its chunk's own list loads that chunk and its
        // entities, so a display in an unloaded chunk is found too and is not left to come back.
        for (Entity display : world.getChunkAt(region.getCenterX() >> 4, region.getCenterZ() >> 4).getEntities()) {
            String storedKey = display.getPersistentDataContainer().get(regionKey, PersistentDataType.STRING);
            if (targetKey.equals(storedKey)) {
                display.remove();
            }
        }
    }

    public void clearAllDisplays() {
        for (World world : Bukkit.getWorlds()) {
            for (TextDisplay display : world.getEntitiesByClass(TextDisplay.class)) {
                Byte marker = display.getPersistentDataContainer().get(hologramKey, PersistentDataType.BYTE);
                if (marker != null && marker == 1) {
                    display.remove();
                }
            }
        }
    }

    /**
     * Negative health shows as 0, and a max of 0 gives 0 percent, i.e. red. With max 100: 70 gives
     * 0.70 and green (§a), 50 gives yellow (§e), 33 gives 0.33, which is not above 0.33, and so
     * red (§c). The color code is prepended to the localized label.
     */
    private String buildText(PrivateRegion region) {
        int current = Math.max(region.getHealth(), 0);
        int max = region.getMaxHealth();

        double percent = max > 0 ? (double) current / max : 0D;
        String prefix;
        if (percent > 0.66D) {
            prefix = "§a";
        } else if (percent > 0.33D) {
            prefix = "§e";
        } else {
            prefix = "§c";
        }

        String text = messageService.get("display.hp-label", Map.of(
                "current", String.valueOf(current),
                "max", String.valueOf(max)
        ));

        return prefix + text;
    }

    /**
     * Regions are identified only by world and center, so two regions sharing a center would also
     * share a display.
     */
    private String makeRegionKey(PrivateRegion region) {
        return region.getWorldName() + ":" + region.getCenterX() + ":" + region.getCenterY() + ":" + region.getCenterZ();
    }
}
