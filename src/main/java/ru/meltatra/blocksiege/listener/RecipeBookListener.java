package ru.meltatra.blocksiege.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.service.TntService;

/**
 * Puts the plugin's recipes into each joining player's recipe book.
 */
public class RecipeBookListener implements Listener {
    private final BlockSiegePlugin plugin;
    private final TntService tntService;

    public RecipeBookListener(BlockSiegePlugin plugin, TntService tntService) {
        this.plugin = plugin;
        this.tntService = tntService;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // One tick later the client has finished joining and keeps the discovered recipes.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> tntService.discoverRecipes(player), 1L);
    }
}
