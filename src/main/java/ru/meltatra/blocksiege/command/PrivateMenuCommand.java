/*
 * Opens the region menu for the protected region the player stands in, as a standalone command.
 * The sender must be a player holding both the "commands.privatemenu" and "private.menu" keys.
 * Then the region at the player's location is looked up and handed, with the message service, to
 * PrivateMenu.open. Each failed check sends one localized message and still returns true, so
 * Bukkit prints no usage text.
 */
package ru.meltatra.blocksiege.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.gui.PrivateMenu;
import ru.meltatra.blocksiege.model.PrivateRegion;

public class PrivateMenuCommand implements CommandExecutor {
    private final BlockSiegePlugin plugin;

    public PrivateMenuCommand(BlockSiegePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessageService().get("general.player-only"));
            return true;
        }

        // Lacking either key is enough to refuse, so this command is at least as strict as the
        // "menu" subcommand of the private command.
        if (!plugin.getPermissionService().has(player, "commands.privatemenu")
                || !plugin.getPermissionService().has(player, "private.menu")) {
            player.sendMessage(plugin.getMessageService().get("general.no-permission"));
            return true;
        }

        // Standing outside every region ends the command with a notice instead of opening an empty
        // menu.
        PrivateRegion region = plugin.getPrivateService().findByLocation(player.getLocation());
        if (region == null) {
            player.sendMessage(plugin.getMessageService().get("general.not-in-private"));
            return true;
        }

        PrivateMenu.open(player, region, plugin.getMessageService());
        return true;
    }
}
