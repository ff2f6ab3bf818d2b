/*
 * Lets a player with the "commands.privateadmin" permission inspect and edit the private region
 * they are standing in, or list the regions owned by a named player. onCommand checks the sender
 * and the permission, then passes control to one private handler chosen by the first argument. A
 * missing or unknown subcommand shows the help list instead. Every handler except the list handler
 * starts from getCurrentPrivate and stops with a message when the player stands outside any
 * region. Handlers that change a region then call the display service to refresh or remove that
 * region's display, so it matches the new state.
 */
package ru.meltatra.blocksiege.command;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.gui.PrivateAdminMenu;
import ru.meltatra.blocksiege.model.PrivateRegion;

public class PrivateAdminCommand implements CommandExecutor {

    /**
     * The plugin instance, which is the only source of the message, permission, private and
     * display services used below.
     */
    private final BlockSiegePlugin plugin;

    public PrivateAdminCommand(BlockSiegePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Non-player senders such as the console are refused, because every handler takes a Player
        // as its recipient.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessageService().get("general.player-only"));
            return true;
        }

        if (!plugin.getPermissionService().has(player, "commands.privateadmin")) {
            player.sendMessage(plugin.getMessageService().get("general.no-permission"));
            return true;
        }

        // An empty argument array or "help" is handled before args[0] is lowercased, so args[0] is
        // never read when it is absent.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(player);
            return true;
        }

        // The subcommand is lowercased so the switch matches it in any case; for example "TP" runs
        // teleportToCenter.
        String sub = args[0].toLowerCase();

        switch (sub) {
            case "menu" -> openMenu(player);
            case "info" -> sendInfo(player);
            case "tp" -> teleportToCenter(player);
            case "heal" -> healPrivate(player, args);
            case "sethp" -> setHealth(player, args);
            case "delete" -> deleteCurrentPrivate(player);
            case "owner" -> transferOwner(player, args);
            case "list" -> listPlayerPrivates(player, args);
            default -> sendHelp(player);
        }

        return true;
    }

    /**
     * Sends each entry of the configured help list as its own chat line.
     */
    private void sendHelp(Player player) {
        for (String line : plugin.getMessageService().getList("commands.privateadmin-help")) {
            player.sendMessage(line);
        }
    }

    private void openMenu(Player player) {

        PrivateRegion region = getCurrentPrivate(player);

        if (region == null) {
            player.sendMessage("§8[§4☠§8] §cТы не стоишь внутри привата.");
            return;
        }

        PrivateAdminMenu.open(player, region);
    }

    private void sendInfo(Player player) {

        PrivateRegion region = getCurrentPrivate(player);

        if (region == null) {
            player.sendMessage("§8[§4☠§8] §cТы не стоишь внутри привата.");
            return;
        }

        // The size is printed as a cube, so a size of 15 prints 15x15x15. The owner goes through
        // getPlayerName, so an unknown name shows as the UUID.
        player.sendMessage("§c§l=== АДМИН ДОСЬЕ ПРИВАТА ===");
        player.sendMessage("§eТип: §f" + region.getType().name());
        player.sendMessage("§eВладелец: §f" + getPlayerName(region.getOwner()));
        player.sendMessage("§eМир: §f" + region.getWorldName());
        player.sendMessage("§eРазмер: §f" + region.getSize() + "x" + region.getSize() + "x" + region.getSize());
        player.sendMessage("§eПрочность: §f" + region.getHealth() + "§7/§f" + region.getMaxHealth());
        player.sendMessage("§eУчастников: §f" + region.getMembers().size());
        player.sendMessage("§eЦентр: §f" + region.getCenterX() + " " + region.getCenterY() + " " + region.getCenterZ());
    }

    private void teleportToCenter(Player player) {

        PrivateRegion region = getCurrentPrivate(player);

        if (region == null) {
            player.sendMessage("§8[§4☠§8] §cТы не стоишь внутри привата.");
            return;
        }

        // The region stores only a world name, so the world is looked up at teleport time and may
        // be missing if it is not loaded.
        World world = Bukkit.getWorld(region.getWorldName());

        if (world == null) {
            player.sendMessage("§8[§4☠§8] §cМир привата не найден.");
            return;
        }

        // Adding 0.5 to X and Z puts the player in the middle of the center block, and +1 on Y
        // puts them on top of it; for example, center 10 64 -3 becomes 10.5 65 -2.5.
        Location loc = new Location(
                world,
                region.getCenterX() + 0.5,
                region.getCenterY() + 1,
                region.getCenterZ() + 0.5
        );

        player.teleport(loc);
        player.sendMessage("§8[§b✦§8] §bТелепорт на центр привата выполнен.");
    }

    private void healPrivate(Player player, String[] args) {

        PrivateRegion region = getCurrentPrivate(player);

        if (region == null) {
            player.sendMessage("§8[§4☠§8] §cТы не стоишь внутри привата.");
            return;
        }

        if (args.length < 2) {
            player.sendMessage("§8[§6?§8] §eИспользование: /privateadmin heal <число|full>");
            return;
        }

        int newHealth;

        // "full" sets health straight to the maximum and ignores the current value.
        if (args[1].equalsIgnoreCase("full")) {
            newHealth = region.getMaxHealth();
        } else {
            try {
                int amount = Integer.parseInt(args[1]);
                // The sum is capped at max health; a negative amount lowers health instead, e.g.
                // 40 + (-15) gives 25. The sum is taken as a long so a huge amount cannot overflow.
                newHealth = (int) Math.min((long) region.getHealth() + amount, region.getMaxHealth());
            } catch (NumberFormatException e) {
                player.sendMessage("§8[§4☠§8] §cНужно указать число или full.");
                return;
            }
        }

        // The reply reads health back from the region after the service call, so it shows the
        // value the service actually stored.
        plugin.getPrivateService().setHealth(region, newHealth);
        plugin.getPrivateDisplayService().spawnOrUpdate(region);

        player.sendMessage("§8[§a✔§8] §fПриват вылечен до §e" + region.getHealth() + "§7/§f" + region.getMaxHealth());
    }

    private void setHealth(Player player, String[] args) {

        PrivateRegion region = getCurrentPrivate(player);

        if (region == null) {
            player.sendMessage("§8[§4☠§8] §cТы не стоишь внутри привата.");
            return;
        }

        if (args.length < 2) {
            player.sendMessage("§8[§6?§8] §eИспользование: /privateadmin sethp <число>");
            return;
        }

        int hp;

        try {
            // Unlike heal, this handler passes the parsed number to the service as is, with no cap
            // against max health applied here.
            hp = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage("§8[§4☠§8] §cHP должен быть числом.");
            return;
        }

        plugin.getPrivateService().setHealth(region, hp);
        plugin.getPrivateDisplayService().spawnOrUpdate(region);

        player.sendMessage("§8[§a✔§8] §fПривату установлен HP: §e" + region.getHealth() + "§7/§f" + region.getMaxHealth());
    }

    private void deleteCurrentPrivate(Player player) {

        PrivateRegion region = getCurrentPrivate(player);

        if (region == null) {
            player.sendMessage("§8[§4☠§8] §cТы не стоишь внутри привата.");
            return;
        }

        // The center block is set to air, with physics applied, only when the world is loaded. The
        // display and the region are removed from their services in either case.
        World world = Bukkit.getWorld(region.getWorldName());

        if (world != null) {
            world.getBlockAt(
                    region.getCenterX(),
                    region.getCenterY(),
                    region.getCenterZ()
            ).setType(Material.AIR, true);
        }

        // The display is taken down first, then the region is dropped from the private service.
        plugin.getPrivateDisplayService().remove(region);
        plugin.getPrivateService().removePrivate(region);

        player.sendMessage("§8[§4💣§8] §cПриват удалён администратором.");
    }

    private void transferOwner(Player player, String[] args) {

        PrivateRegion region = getCurrentPrivate(player);

        if (region == null) {
            player.sendMessage("§8[§4☠§8] §cТы не стоишь внутри привата.");
            return;
        }

        if (args.length < 2) {
            player.sendMessage("§8[§6?§8] §eИспользование: /privateadmin owner <игрок>");
            return;
        }

        // Only an online player with this exact name can become owner, because getPlayerExact
        // returns null for anyone else.
        Player target = Bukkit.getPlayerExact(args[1]);

        if (target == null) {
            player.sendMessage("§8[§4☠§8] §cИгрок должен быть в сети.");
            return;
        }

        World world = Bukkit.getWorld(region.getWorldName());

        // The center is captured before the transfer because the region is looked up again
        // afterwards by that center, not reused.
        Location centerOld = null;

        if (world != null) {
            centerOld = new Location(
                    world,
                    region.getCenterX(),
                    region.getCenterY(),
                    region.getCenterZ()
            );
        }

        boolean transferred = plugin.getPrivateService().transferOwner(region, target.getUniqueId());

        if (!transferred) {
            player.sendMessage("§8[§4☠§8] §cНе удалось передать владельца.");
            return;
        }

        // The old display is removed, and a new one is spawned from the region found again at the
        // same center, so the display reflects the new owner.
        plugin.getPrivateDisplayService().remove(region);

        if (centerOld != null) {
            PrivateRegion updated = plugin.getPrivateService().findByCenter(centerOld);

            if (updated != null) {
                plugin.getPrivateDisplayService().spawnOrUpdate(updated);
            }
        }

        player.sendMessage("§8[§a✔§8] §fНовый владелец привата: §e" + target.getName());
    }

    private void listPlayerPrivates(Player player, String[] args) {

        if (args.length < 2) {
            player.sendMessage("§8[§6?§8] §eИспользование: /privateadmin list <игрок>");
            return;
        }

        // An online player is matched by exact name first. Otherwise the offline lookup counts
        // only if the server has seen that player, so a never-seen name leaves uuid null and
        // produces the "not found" reply.
        Player online = Bukkit.getPlayerExact(args[1]);
        UUID uuid = null;
        String name = args[1];

        if (online != null) {
            uuid = online.getUniqueId();
            name = online.getName();
        } else {
            OfflinePlayer offline = Bukkit.getOfflinePlayer(args[1]);

            if (offline.hasPlayedBefore() || offline.isOnline()) {
                uuid = offline.getUniqueId();
                // The server's stored name is preferred over the typed one when present, so the
                // output uses the player's real capitalization.
                name = offline.getName() != null ? offline.getName() : name;
            }
        }

        if (uuid == null) {
            player.sendMessage("§8[§4☠§8] §cИгрок не найден.");
            return;
        }

        List<PrivateRegion> regions = plugin.getPrivateService().findByOwner(uuid);

        if (regions.isEmpty()) {
            player.sendMessage("§8[§4☠§8] §cУ игрока §f" + name + " §cнет приватов.");
            return;
        }

        player.sendMessage("§c§l=== ПРИВАТЫ ИГРОКА " + name.toUpperCase() + " ===");

        // Each region gets one line with its type, world, center coordinates and current and
        // maximum health.
        for (PrivateRegion region : regions) {
            player.sendMessage(
                    "§e" + region.getType().name()
                            + " §8| §f" + region.getWorldName()
                            + " §8| §fX:" + region.getCenterX()
                            + " Y:" + region.getCenterY()
                            + " Z:" + region.getCenterZ()
                            + " §8| §fHP: " + region.getHealth() + "/" + region.getMaxHealth()
            );
        }
    }

    /**
     * Shared lookup for the region that contains the player's current location; null means the
     * player is outside every private region.
     */
    private PrivateRegion getCurrentPrivate(Player player) {
        return plugin.getPrivateService().findByLocation(player.getLocation());
    }

    /**
     * Falls back to the UUID text when the server has no name recorded for that player.
     */
    private String getPlayerName(UUID uuid) {
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        return offlinePlayer.getName() != null ? offlinePlayer.getName() : uuid.toString();
    }
}
