/*
 * Handles the give-TNT command. After a permission check and a player-only check, it turns the
 * first argument into a custom TNT type and reads an optional count. It then adds the item to the
 * sender's inventory and sends a localized confirmation.
 */
package ru.meltatra.blocksiege.command;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.model.CustomTntType;
import ru.meltatra.blocksiege.service.MessageService;
import ru.meltatra.blocksiege.service.PermissionService;
import ru.meltatra.blocksiege.service.TntService;

public class GiveTntCommand implements CommandExecutor {
	private final TntService tntService;
	private final MessageService messageService;
	private final PermissionService permissionService;

	public GiveTntCommand(BlockSiegePlugin plugin) {
		this.tntService = plugin.getTntService();
		this.messageService = plugin.getMessageService();
		this.permissionService = plugin.getPermissionService();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Permission is checked before the sender type, so a console without the permission gets
		// the no-permission message rather than player-only.
		if (!this.permissionService.has(sender, "commands.givetnt")) {
			sender.sendMessage(this.messageService.get("general.no-permission"));
			return true;
		}
		if (!(sender instanceof Player player)) {
			sender.sendMessage(this.messageService.get("general.player-only"));
			return true;
		}
		// Every branch returns true, so Bukkit never prints the plugin.yml usage; the localized
		// usage message is shown instead.
		if (args.length < 1) {
			player.sendMessage(this.messageService.get("commands.givetnt-usage"));
			return true;
		}

		CustomTntType type = CustomTntType.fromInput(args[0]);
		// VANILLA is rejected along with unrecognized input, so only custom types can be given.
		if (type == null || type == CustomTntType.VANILLA) {
			player.sendMessage(this.messageService.get("commands.givetnt-unknown"));
			return true;
		}

		// For example, "/givetnt <type>" gives 1, "/givetnt <type> 16" gives 16, and "/givetnt
		// <type> x" stops with number-required and gives nothing.
		int amount = 1;
		if (args.length >= 2) {
			try {
				amount = Integer.parseInt(args[1]);
			} catch (NumberFormatException exception) {
				player.sendMessage(this.messageService.get("general.number-required"));
				return true;
			}
		}

		player.getInventory().addItem(this.tntService.createTntItem(type, amount));
		// The item placeholder takes the type's display name and the amount placeholder takes the
		// parsed count.
		player.sendMessage(this.messageService.get("commands.givetnt-success",
				Map.of("item", this.tntService.getDisplayName(type), "amount", String.valueOf(amount))));
		return true;
	}
}
