package ru.meltatra.blocksiege.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.meltatra.blocksiege.BlockSiegePlugin;

/**
 * Rebuilds the plugin's items of a joining player, since the language may have changed while they
 * were away.
 */
public class InventoryLocalizationListener implements Listener {
    private final BlockSiegePlugin plugin;

    public InventoryLocalizationListener(BlockSiegePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getItemLocalizationService().refreshPlayer(event.getPlayer());
    }
}
