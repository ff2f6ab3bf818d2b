/*
 * On each join, sends the update notice only when three things hold: join notices are enabled in
 * the config, the player has the "notify.update" permission, and the update checker has recorded a
 * newer version. The checker sets that version only after its async request ends, so players who
 * join before then get nothing.
 */
package ru.meltatra.blocksiege.listener;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.service.ConfigService;
import ru.meltatra.blocksiege.service.UpdateChecker;

/**
 * Tells staff who join that a newer version was found by the check at enable time.
 */
public class UpdateNotifyListener implements Listener {
    private final BlockSiegePlugin plugin;
    private final ConfigService configService;

    public UpdateNotifyListener(BlockSiegePlugin plugin, ConfigService configService) {
        this.plugin = plugin;
        this.configService = configService;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UpdateChecker updateChecker = plugin.getUpdateChecker();
        if (!configService.isNotifyOnJoinEnabled()
                || !plugin.getPermissionService().has(player, "notify.update")
                || !updateChecker.isUpdateAvailable()) {
            return;
        }

        // The latest version is non-null here because isUpdateAvailable has just returned true.
        player.sendMessage(plugin.getMessageService().get("update.available", Map.of(
                "current", plugin.getDescription().getVersion(),
                "latest", updateChecker.getLatestVersion()
        )));
    }
}
