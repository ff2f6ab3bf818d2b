/*
 * Handles the TNT menu command: a console or other non-player sender gets the player-only message,
 * and a player without the "commands.tntmenu" permission gets the no-permission message. Anyone
 * else gets TntMenu opened for them. Every path returns true, so Bukkit never prints the command's
 * usage text.
 */
package ru.meltatra.blocksiege.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.gui.TntMenu;

/**
 * Opens the TNT arsenal menu, which lists every custom TNT with its recipe.
 */
public class TntMenuCommand implements CommandExecutor {
    private final BlockSiegePlugin plugin;

    public TntMenuCommand(BlockSiegePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern variable binds the sender as a Player for the checks below.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessageService().get("general.player-only"));
            return true;
        }

        if (!plugin.getPermissionService().has(player, "commands.tntmenu")) {
            player.sendMessage(plugin.getMessageService().get("general.no-permission"));
            return true;
        }

        TntMenu.open(plugin, player);
        return true;
    }
}
