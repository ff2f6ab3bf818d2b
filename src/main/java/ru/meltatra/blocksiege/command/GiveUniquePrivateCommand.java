/*
 * Gives the sending player unique private items. It checks permission and then that the sender is
 * a player. It parses an optional amount from the first argument, adds the stack to the inventory
 * and confirms the count given.
 */
package ru.meltatra.blocksiege.command;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.service.CustomItemService;
import ru.meltatra.blocksiege.service.MessageService;
import ru.meltatra.blocksiege.service.PermissionService;

public class GiveUniquePrivateCommand implements CommandExecutor {
	private final CustomItemService customItemService;
	private final MessageService messageService;
	private final PermissionService permissionService;

	public GiveUniquePrivateCommand(BlockSiegePlugin plugin) {
		this.customItemService = plugin.getCustomItemService();
		this.messageService = plugin.getMessageService();
		this.permissionService = plugin.getPermissionService();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Permission is checked before the sender type, so a console without the permission sees
		// no-permission rather than player-only.
		if (!this.permissionService.has(sender, "commands.giveuniqueprivate")) {
			sender.sendMessage(this.messageService.get("general.no-permission"));
			return true;
		}
		if (!(sender instanceof Player player)) {
			sender.sendMessage(this.messageService.get("general.player-only"));
			return true;
		}
		// For example, no argument gives 1, "5" gives 5, and "abc" sends number-required and gives
		// nothing.
		int amount = 1;
		if (args.length >= 1) {
			try {
				amount = Integer.parseInt(args[0]);
			} catch (NumberFormatException exception) {
				player.sendMessage(this.messageService.get("general.number-required"));
				return true;
			}
		}
		player.getInventory().addItem(this.customItemService.createUniquePrivateItem(amount));
		player.sendMessage(this.messageService.get("commands.giveunique-success", Map.of("amount", String.valueOf(amount))));
		// Returns true on every path, so Bukkit never falls back to the plugin.yml usage text.
		return true;
	}
}
