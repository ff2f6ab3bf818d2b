/*
 * Handles a player-only command whose first argument picks a subcommand for viewing and managing
 * protected regions, listing them, showing limits and types, and, for admins, reloading settings
 * or switching the language. onCommand first turns away non-players and players without the base
 * "commands.private" key. It then dispatches on the lower-cased first argument, and each branch
 * checks its own key through require or isAdmin before calling a private helper. Most helpers find
 * the region at the player's current location through the private service and reply with message
 * templates filled from a placeholder map. Every path through onCommand returns true, so Bukkit
 * never falls back to printing the command's usage text.
 */
package ru.meltatra.blocksiege.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.gui.PrivateMenu;
import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.model.PrivateType;
import ru.meltatra.blocksiege.service.MessageService;
import ru.meltatra.blocksiege.service.PermissionService;
import ru.meltatra.blocksiege.service.PrivateLimitService;
import ru.meltatra.blocksiege.service.PrivateService;

public class PrivateCommand implements CommandExecutor {
    private final BlockSiegePlugin plugin;
    private final MessageService messages;
    private final PermissionService permissionService;

    public PrivateCommand(BlockSiegePlugin plugin) {
        this.plugin = plugin;
        // The message and permission services are fetched once here, so the plugin must already
        // provide them when this executor is constructed.
        this.messages = plugin.getMessageService();
        this.permissionService = plugin.getPermissionService();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(messages.get("general.player-only"));
            return true;
        }
        if (!permissionService.has(player, "commands.private")) {
            player.sendMessage(messages.get("general.no-permission"));
            return true;
        }
        // A bare command and "help" both show the help text, and so does any unknown subcommand
        // through the default branch.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(player);
            return true;
        }
        // Lower-casing makes the subcommand match regardless of case, e.g. "LIST" runs the "list"
        // branch.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "list" -> {
                // Only an exact "all" (any case) as the second argument asks for every region and
                // needs admin rights; any other second argument, e.g. "list foo", falls back to
                // the caller's own list.
                if (args.length >= 2 && args[1].equalsIgnoreCase("all")) {
                    if (!permissionService.isAdmin(player)) {
                        player.sendMessage(messages.get("general.no-permission"));
                        return true;
                    }
                    sendAllPrivates(player);
                } else {
                    sendPlayerPrivates(player);
                }
            }
            // The four read-only region views, info, hp, here and members, share the single
            // "private.info" permission key.
            case "info" -> { if (require(player, "private.info")) sendInfo(player); }
            case "hp" -> { if (require(player, "private.info")) sendHp(player); }
            case "here" -> { if (require(player, "private.info")) sendHere(player); }
            case "members" -> { if (require(player, "private.info")) sendMembers(player); }
            case "border" -> { if (require(player, "private.border")) showBorder(player); }
            case "menu" -> { if (require(player, "private.menu")) openMenu(player); }
            case "add" -> {
                // The permission is checked before the argument count, so a player without the key
                // gets no-permission rather than the usage hint; returning here leaves onCommand
                // straight from inside the switch.
                if (!require(player, "private.members-manage")) return true;
                if (args.length < 2) {
                    player.sendMessage(messages.get("private.add-usage"));
                    return true;
                }
                addMember(player, args[1]);
            }
            case "remove" -> {
                if (!require(player, "private.members-manage")) return true;
                if (args.length < 2) {
                    player.sendMessage(messages.get("private.remove-usage"));
                    return true;
                }
                removeMember(player, args[1]);
            }
            // These two need nothing beyond the base command permission already checked above.
            case "limit", "limits" -> showLimit(player);
            case "types" -> showTypes(player);
            case "reload" -> {
                if (!permissionService.isAdmin(player)) {
                    player.sendMessage(messages.get("general.no-permission"));
                    return true;
                }
                // The config is reloaded first, then the message service, dynamic permissions, TNT
                // recipes, region displays and item localization are refreshed in turn, and
                // finally recipe discovery is run again for each online player.
                plugin.getConfigService().reload();
                plugin.getMessageService().reload();
                plugin.getPermissionService().registerDynamicPermissions();
                plugin.getTntService().registerRecipes();
                plugin.getPrivateDisplayService().refreshAll(plugin.getPrivateService().getPrivates());
                plugin.getItemLocalizationService().refreshAllOnlinePlayers();
                for (Player online : Bukkit.getOnlinePlayers()) {
                    plugin.getTntService().discoverRecipes(online);
                }
                player.sendMessage(plugin.getMessageService().get("private.config-reloaded"));
            }
            case "setlang" -> {
                if (!permissionService.isAdmin(player)) {
                    player.sendMessage(messages.get("general.no-permission"));
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(messages.get("language.usage"));
                    return true;
                }
                // The language code is lower-cased before validation and storage, so "EN" is
                // checked and saved as "en".
                String language = args[1].toLowerCase();
                if (!messages.isSupportedLanguage(language)) {
                    player.sendMessage(messages.get("language.invalid"));
                    return true;
                }
                // The language is written to the config, then the same refresh sequence as
                // "reload" runs, minus the config reload itself.
                plugin.getConfigService().setLanguage(language);
                plugin.getMessageService().reload();
                plugin.getPermissionService().registerDynamicPermissions();
                plugin.getTntService().registerRecipes();
                plugin.getPrivateDisplayService().refreshAll(plugin.getPrivateService().getPrivates());
                plugin.getItemLocalizationService().refreshAllOnlinePlayers();
                for (Player online : Bukkit.getOnlinePlayers()) {
                    plugin.getTntService().discoverRecipes(online);
                }
                // The confirmation text is fetched only after the message service has been
                // reloaded.
                player.sendMessage(plugin.getMessageService().get(
                        "language.changed",
                        Map.of("language", language)
                ));
            }
            default -> sendHelp(player);
        }
        return true;
    }

    /** Возвращает true если разрешено, иначе шлёт no-permission и возвращает false. */
    private boolean require(Player player, String permissionKey) {
        if (permissionService.has(player, permissionKey)) return true;
        player.sendMessage(messages.get("general.no-permission"));
        return false;
    }

    private void sendHelp(Player player) {
        // Each configured help line goes out as a separate chat message; an empty list sends
        // nothing.
        for (String line : plugin.getMessageService().getList("commands.private-help")) {
            player.sendMessage(line);
        }
    }

    private void showLimit(Player player) {
        int owned = plugin.getPrivateLimitService().getOwnedPrivates(player);
        // A limit of Integer.MAX_VALUE is shown as the infinity sign, e.g. owned 2 and max
        // Integer.MAX_VALUE display as "2" and "∞".
        int max = plugin.getPrivateLimitService().getMaxPrivates(player);
        player.sendMessage(messages.get("private.limit-line", Map.of(
                "owned", String.valueOf(owned),
                "limit", max == Integer.MAX_VALUE ? "∞" : String.valueOf(max)
        )));
    }

    private void showTypes(Player player) {
        player.sendMessage(messages.get("private.types-header"));
        // Walks every PrivateType constant in declaration order, reading each one's size and
        // health from the config rather than from any existing region.
        for (PrivateType type : PrivateType.values()) {
            player.sendMessage(messages.get("private.types-line", Map.of(
                    "type", messages.getPrivateTypeName(type),
                    "size", String.valueOf(plugin.getConfigService().getPrivateSize(type)),
                    "health", String.valueOf(plugin.getConfigService().getPrivateHealth(type))
            )));
        }
    }

    private void sendPlayerPrivates(Player player) {
        PrivateService privateService = plugin.getPrivateService();
        List<PrivateRegion> playerPrivates = new ArrayList<>();

        // Linear scan over all regions, keeping those the caller owns or is a member of.
        for (PrivateRegion region : privateService.getPrivates()) {
            if (region.getOwner().equals(player.getUniqueId()) || region.hasMember(player.getUniqueId())) {
                playerPrivates.add(region);
            }
        }

        if (playerPrivates.isEmpty()) {
            player.sendMessage(messages.get("private.list-empty-player"));
            return;
        }

        player.sendMessage(messages.get("private.list-header-player"));
        for (PrivateRegion region : playerPrivates) {
            // Ownership is tested first, so an owner who is also listed as a member is shown with
            // the owner role.
            String role = region.getOwner().equals(player.getUniqueId())
                    ? messages.get("private.role-owner")
                    : messages.get("private.role-member");
            player.sendMessage(messages.get("private.list-line-player", Map.of(
                    "type", messages.getPrivateTypeName(region.getType()),
                    "world", region.getWorldName(),
                    "x", String.valueOf(region.getCenterX()),
                    "y", String.valueOf(region.getCenterY()),
                    "z", String.valueOf(region.getCenterZ()),
                    "role", role,
                    "owner", getPlayerName(region.getOwner())
            )));
        }
    }

    private void sendAllPrivates(Player player) {
        // Unlike the player list, each line shows only the member count and no role, because the
        // viewer may have no relation to the region.
        List<PrivateRegion> allPrivates = plugin.getPrivateService().getPrivates();

        if (allPrivates.isEmpty()) {
            player.sendMessage(messages.get("private.list-empty-all"));
            return;
        }

        player.sendMessage(messages.get("private.list-header-all"));
        for (PrivateRegion region : allPrivates) {
            player.sendMessage(messages.get("private.list-line-all", Map.of(
                    "type", messages.getPrivateTypeName(region.getType()),
                    "world", region.getWorldName(),
                    "x", String.valueOf(region.getCenterX()),
                    "y", String.valueOf(region.getCenterY()),
                    "z", String.valueOf(region.getCenterZ()),
                    "owner", getPlayerName(region.getOwner()),
                    "members", String.valueOf(region.getMembers().size())
            )));
        }
    }

    private void sendInfo(Player player) {
        // The region is looked up from the block the player stands in; outside any region nothing
        // else is sent.
        PrivateRegion region = plugin.getPrivateService().findByLocation(player.getLocation());
        if (region == null) {
            player.sendMessage(messages.get("general.not-in-private"));
            return;
        }
        PrivateLimitService privateLimitService = plugin.getPrivateLimitService();
        // The limit line reports the caller's own owned count and limit, not those of the region's
        // owner.
        int owned = privateLimitService.getOwnedPrivates(player);
        int limit = privateLimitService.getMaxPrivates(player);

        player.sendMessage(messages.get("private.info-header"));
        player.sendMessage(messages.get("private.info-type", Map.of(
                "type", messages.getPrivateTypeName(region.getType())
        )));
        player.sendMessage(messages.get("private.info-owner", Map.of(
                "owner", getPlayerName(region.getOwner())
        )));
        player.sendMessage(messages.get("private.info-members", Map.of(
                "members", String.valueOf(region.getMembers().size())
        )));
        player.sendMessage(messages.get("private.info-health", Map.of(
                "health", String.valueOf(region.getHealth()),
                "max_health", String.valueOf(region.getMaxHealth())
        )));
        player.sendMessage(messages.get("private.info-center", Map.of(
                "x", String.valueOf(region.getCenterX()),
                "y", String.valueOf(region.getCenterY()),
                "z", String.valueOf(region.getCenterZ())
        )));
        player.sendMessage(messages.get("private.info-size", Map.of(
                "size", String.valueOf(region.getSize())
        )));
        player.sendMessage(messages.get("private.info-limit", Map.of(
                "owned", String.valueOf(owned),
                "limit", limit == Integer.MAX_VALUE ? "∞" : String.valueOf(limit)
        )));
    }

    private void sendHp(Player player) {
        PrivateRegion region = plugin.getPrivateService().findByLocation(player.getLocation());
        if (region == null) {
            player.sendMessage(messages.get("general.not-in-private"));
            return;
        }
        player.sendMessage(messages.get("private.hp-line", Map.of(
                "type", messages.getPrivateTypeName(region.getType()),
                "health", String.valueOf(region.getHealth()),
                "max_health", String.valueOf(region.getMaxHealth())
        )));
    }

    private void sendHere(Player player) {
        PrivateRegion region = plugin.getPrivateService().findByLocation(player.getLocation());
        if (region == null) {
            player.sendMessage(messages.get("general.not-in-private"));
            return;
        }
        boolean owner = region.getOwner().equals(player.getUniqueId());
        boolean member = region.hasMember(player.getUniqueId());
        // Owner takes precedence over member, and anyone who is neither is labeled foreign.
        String relation = owner
                ? messages.get("private.role-owner")
                : (member ? messages.get("private.role-member") : messages.get("private.role-foreign"));

        player.sendMessage(messages.get("private.here-line-1", Map.of(
                "type", messages.getPrivateTypeName(region.getType()),
                "relation", relation
        )));
        player.sendMessage(messages.get("private.here-line-2", Map.of(
                "x", String.valueOf(region.getCenterX()),
                "y", String.valueOf(region.getCenterY()),
                "z", String.valueOf(region.getCenterZ()),
                "size", String.valueOf(region.getSize()),
                "health", String.valueOf(region.getHealth()),
                "max_health", String.valueOf(region.getMaxHealth())
        )));
    }

    private void sendMembers(Player player) {
        PrivateRegion region = plugin.getPrivateService().findByLocation(player.getLocation());
        if (region == null) {
            player.sendMessage(messages.get("general.not-in-private"));
            return;
        }

        player.sendMessage(messages.get("private.members-header"));
        // The owner line is sent even when the region has no members; the empty message then ends
        // the output before the count.
        player.sendMessage(messages.get("private.members-owner", Map.of(
                "owner", getPlayerName(region.getOwner())
        )));

        if (region.getMembers().isEmpty()) {
            player.sendMessage(messages.get("private.members-empty"));
            return;
        }

        player.sendMessage(messages.get("private.members-count", Map.of(
                "count", String.valueOf(region.getMembers().size())
        )));

        // Each member's name comes from getPlayerName, so members without a known name appear as
        // their UUID string.
        for (UUID memberUuid : region.getMembers()) {
            player.sendMessage(messages.get("private.members-entry", Map.of(
                    "player", getPlayerName(memberUuid)
            )));
        }
    }

    private void showBorder(Player player) {
        PrivateRegion region = plugin.getPrivateService().findByLocation(player.getLocation());
        if (region == null) {
            player.sendMessage(messages.get("general.not-in-private"));
            return;
        }
        // Drawing the border is left to the border service; the confirmation is sent right after
        // the call.
        plugin.getBorderService().showBorder(player, region);
        player.sendMessage(messages.get("private.border-shown"));
    }

    private void openMenu(Player player) {
        PrivateRegion region = plugin.getPrivateService().findByLocation(player.getLocation());
        if (region == null) {
            player.sendMessage(messages.get("general.not-in-private"));
            return;
        }
        // The menu gets the message service cached in this executor for its texts.
        PrivateMenu.open(player, region, messages);
    }

    private void addMember(Player player, String targetName) {
        // Unlike the read-only views, a failure to find a region here uses the "must-be-inside"
        // message.
        PrivateRegion region = plugin.getPrivateService().findByLocation(player.getLocation());
        if (region == null) {
            player.sendMessage(messages.get("private.must-be-inside"));
            return;
        }
        // Only the owner may add members; a member with the permission key is still refused here.
        if (!region.getOwner().equals(player.getUniqueId())) {
            player.sendMessage(messages.get("private.add-owner-only"));
            return;
        }

        // The target must be online under this exact name; offline players cannot be added.
        Player target = Bukkit.getPlayerExact(targetName);
        if (target == null) {
            player.sendMessage(messages.get("general.online-player-required"));
            return;
        }

        // The service decides whether the add succeeds; on false only the caller is told, and the
        // target hears nothing.
        boolean added = plugin.getPrivateService().addMember(region, target.getUniqueId());
        if (!added) {
            player.sendMessage(messages.get("private.add-failed"));
            return;
        }

        player.sendMessage(messages.get("private.add-success", Map.of("player", target.getName())));
        target.sendMessage(messages.get("private.add-success-target", Map.of("player", player.getName())));
    }

    private void removeMember(Player player, String targetName) {
        PrivateRegion region = plugin.getPrivateService().findByLocation(player.getLocation());
        if (region == null) {
            player.sendMessage(messages.get("private.must-be-inside"));
            return;
        }
        if (!region.getOwner().equals(player.getUniqueId())) {
            player.sendMessage(messages.get("private.remove-owner-only-member"));
            return;
        }

        // The target is resolved by an online exact-name match first, and only if that fails by
        // scanning current members for a case-insensitive name match, taking the first hit.
        Player onlineTarget = Bukkit.getPlayerExact(targetName);
        UUID targetUuid = null;

        if (onlineTarget != null) {
            targetUuid = onlineTarget.getUniqueId();
        } else {
            for (UUID memberUuid : region.getMembers()) {
                // Because getPlayerName falls back to the UUID string, a member with no known name
                // can be removed by typing their UUID.
                if (targetName.equalsIgnoreCase(getPlayerName(memberUuid))) {
                    targetUuid = memberUuid;
                    break;
                }
            }
        }

        // No online match and no matching member leaves targetUuid null, which gets the same
        // failure message as a refused removal.
        if (targetUuid == null) {
            player.sendMessage(messages.get("private.remove-failed"));
            return;
        }

        boolean removed = plugin.getPrivateService().removeMember(region, targetUuid);
        if (!removed) {
            player.sendMessage(messages.get("private.remove-failed"));
            return;
        }

        // The success message echoes the name as typed, not the stored name, and the removed
        // player is told only if they are online.
        player.sendMessage(messages.get("private.remove-success", Map.of("player", targetName)));
        if (onlineTarget != null) {
            onlineTarget.sendMessage(messages.get("private.remove-success-target", Map.of("player", player.getName())));
        }
    }

    private String getPlayerName(UUID uuid) {
        // Bukkit returns a null name for a UUID it has no name for; the UUID string is used
        // instead so messages never show "null".
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        return offlinePlayer.getName() != null ? offlinePlayer.getName() : uuid.toString();
    }
}
