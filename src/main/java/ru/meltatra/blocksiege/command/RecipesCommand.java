/*
 * Lets a player trigger the TNT service's recipe discovery for themselves through a command. After
 * the player-only check and the "commands.bsrecipes" permission check, it calls discoverRecipes
 * for the sender and then sends a success line and a hint line. Every path returns true, so Bukkit
 * never shows the usage text.
 */
package ru.meltatra.blocksiege.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.service.MessageService;
import ru.meltatra.blocksiege.service.TntService;

public class RecipesCommand implements CommandExecutor {
    private final TntService tntService;
    private final MessageService messages;
    /**
     * The plugin is kept so the permission service is looked up on each call, while the TNT and
     * message services are cached once in the constructor.
     */
    private final BlockSiegePlugin plugin;

    public RecipesCommand(BlockSiegePlugin plugin) {
        this.plugin = plugin;
        this.tntService = plugin.getTntService();
        this.messages = plugin.getMessageService();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(messages.get("general.player-only"));
            return true;
        }

        if (!plugin.getPermissionService().has(player, "commands.bsrecipes")) {
            player.sendMessage(messages.get("general.no-permission"));
            return true;
        }

        // Discovery runs only for the sender; other online players are unaffected.
        tntService.discoverRecipes(player);
        player.sendMessage(messages.get("commands.bsrecipes-success"));
        player.sendMessage(messages.get("commands.bsrecipes-hint"));
        return true;
    }
}
