/*
 * Maps fixed permission keys to node strings taken from config and answers permission checks
 * against those nodes. A node that is blank, "none" or "false" counts as turned off, and a
 * turned-off node lets everyone through. getNode is the one lookup behind has, applyToCommand and
 * command registration, and it throws on unknown keys. registerDynamicPermissions rebuilds the
 * limit permissions from config and tracks the nodes it added, so a later call removes exactly
 * those. It then reapplies command permissions, so it can simply be rerun after a config reload.
 */
package ru.meltatra.blocksiege.service;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginManager;

import ru.meltatra.blocksiege.BlockSiegePlugin;

public class PermissionService {

    private final BlockSiegePlugin plugin;
    private final ConfigService configService;
    /**
     * Nodes this service itself added to the plugin manager; only these are removed on the next
     * rebuild, so nodes registered by anything else are left in place.
     */
    private final Set<String> registeredDynamicPermissions = new HashSet<>();

    public PermissionService(BlockSiegePlugin plugin, ConfigService configService) {
        this.plugin = plugin;
        this.configService = configService;
    }

    /**
     * Each key passes its own config path and a fallback node to the config lookup, e.g.
     * "tnt.place" falls back to "blocksiege.private" and "notify.update" to "blocksiege.admin". A
     * new key needs its own case here, otherwise every caller using it gets an
     * IllegalArgumentException.
     */
    public String getNode(String key) {
        return switch (key) {
            case "general.admin" -> configService.getPermissionNode("general.admin", "blocksiege.admin");
            case "private.place" -> configService.getPermissionNode("private.place", "blocksiege.private");
            case "private.info" -> configService.getPermissionNode("private.info", "blocksiege.private");
            case "private.menu" -> configService.getPermissionNode("private.menu", "blocksiege.private");
            case "private.border" -> configService.getPermissionNode("private.border", "blocksiege.private");
            case "private.members-manage" -> configService.getPermissionNode("private.members-manage", "blocksiege.private");
            case "private.limit-bypass" -> configService.getPermissionNode("private.limit-bypass", "blocksiege.admin");
            case "tnt.place" -> configService.getPermissionNode("tnt.place", "blocksiege.private");
            case "notify.update" -> configService.getPermissionNode("notify.update", "blocksiege.admin");
            case "commands.private" -> configService.getPermissionNode("commands.private", "blocksiege.private");
            case "commands.privateadmin" -> configService.getPermissionNode("commands.privateadmin", "blocksiege.admin");
            case "commands.privatemenu" -> configService.getPermissionNode("commands.privatemenu", "blocksiege.private");
            case "commands.tntmenu" -> configService.getPermissionNode("commands.tntmenu", "blocksiege.private");
            case "commands.bsrecipes" -> configService.getPermissionNode("commands.bsrecipes", "blocksiege.private");
            case "commands.givetnt" -> configService.getPermissionNode("commands.givetnt", "blocksiege.admin");
            case "commands.giveuniqueprivate" -> configService.getPermissionNode("commands.giveuniqueprivate", "blocksiege.admin");
            default -> throw new IllegalArgumentException("Unknown permission key: " + key);
        };
    }

    /**
     * A turned-off node returns true before the sender is consulted, so configuring "none" grants
     * the action to everyone, including players holding no permissions at all.
     */
    public boolean has(CommandSender sender, String key) {
        String node = getNode(key);
        if (isDisabled(node)) {
            return true;
        }
        return sender.hasPermission(node);
    }

    public boolean has(Player player, String key) {
        return has((CommandSender) player, key);
    }

    /**
     * Operators pass without any node check; a null player is never treated as admin.
     */
    public boolean isAdmin(Player player) {
        return player != null && (player.isOp() || has(player, "general.admin"));
    }

    /**
     * Admin status implies bypass, so the limit-bypass node only matters for players who are
     * neither op nor admin.
     */
    public boolean canBypassPrivateLimit(Player player) {
        return player != null && (isAdmin(player) || has(player, "private.limit-bypass"));
    }

    public void registerDynamicPermissions() {
        PluginManager pluginManager = plugin.getServer().getPluginManager();

        // Previously added nodes are removed first, because addPermission throws for a node that
        // is still registered, which would otherwise send every reload into the catch branch.
        for (String node : registeredDynamicPermissions) {
            pluginManager.removePermission(node);
        }
        registeredDynamicPermissions.clear();

        for (Map.Entry<String, Integer> entry : configService.getPrivateLimitPermissions().entrySet()) {
            String node = entry.getKey();
            if (node == null || node.isBlank()) {
                continue;
            }

            // Limit permissions default to FALSE, so only players explicitly granted the node, not
            // operators by default, receive it; the description shows the configured limit value.
            Permission permission = new Permission(
                    node,
                    "BlockSiege private limit permission (" + entry.getValue() + ")",
                    PermissionDefault.FALSE
            );

            // Bukkit's addPermission throws IllegalArgumentException when a permission with that
            // name already exists; then only the description of the existing one is updated, and
            // the node is not tracked, so the next rebuild will not remove it.
            try {
                pluginManager.addPermission(permission);
                registeredDynamicPermissions.add(node);
            } catch (IllegalArgumentException ignored) {
                Permission existing = pluginManager.getPermission(node);
                if (existing != null) {
                    existing.setDescription("BlockSiege private limit permission (" + entry.getValue() + ")");
                }
            }
        }

        // Command permissions are refreshed here as well, so one call after a reload updates both
        // the limit nodes and the command gates.
        applyCommandPermissions();
    }

    public void applyCommandPermissions() {
        applyToCommand("private", "commands.private");
        applyToCommand("privateadmin", "commands.privateadmin");
        applyToCommand("privatemenu", "commands.privatemenu");
        applyToCommand("tntmenu", "commands.tntmenu");
        applyToCommand("bsrecipes", "commands.bsrecipes");
        applyToCommand("givetnt", "commands.givetnt");
        applyToCommand("giveuniqueprivate", "commands.giveuniqueprivate");
    }

    /**
     * Commands not found in the plugin are silently skipped. A turned-off node sets the command
     * permission to null so the server does not gate it, and the denial message is re-read from
     * the message service on every call so reloaded messages take effect.
     */
    private void applyToCommand(String commandName, String permissionKey) {
        PluginCommand command = plugin.getCommand(commandName);
        if (command == null) {
            return;
        }

        String node = getNode(permissionKey);
        command.setPermission(isDisabled(node) ? null : node);
        command.setPermissionMessage(plugin.getMessageService().get("general.no-permission"));
    }

    /**
     * The comparisons ignore case, so "None" or "FALSE" also turn a node off.
     */
    private boolean isDisabled(String node) {
        return node == null
                || node.isBlank()
                || node.equalsIgnoreCase("none")
                || node.equalsIgnoreCase("false");
    }
}
