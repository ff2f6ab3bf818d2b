/*
 * Builds and opens a 36-slot menu that presents a private region to a player. The title is the
 * message stored under menu.title, with colour codes removed. Every slot is filled with a black
 * pane, then fixed slots receive a beacon summary, four informational icons, a member list and a
 * deletion-hint icon. The lore is computed once from the region's getters when the menu opens.
 * Player names resolve through Bukkit's offline-player lookup, with the UUID text as a fallback.
 */
package ru.meltatra.blocksiege.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.service.MessageService;

public class PrivateMenu {

    public static void open(Player player, PrivateRegion region, MessageService messages) {
        // messages.get must return a non-null string here, because stripColors calls replaceAll on
        // it directly.
        String title = stripColors(messages.get("menu.title"));
        Inventory inv = Bukkit.createInventory(null, 36, title);

        ItemStack filler = createItem(
                Material.BLACK_STAINED_GLASS_PANE,
                " ",
                Collections.emptyList()
        );
        // Every slot gets the filler first, so the slots not set below stay as black panes.
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, filler);
        }

        // Slot 4 is the top-row centre. Slots 10, 12, 14 and 16 fill the second row, with the
        // member list at 16, and slots 22 and 31 are the centres of the third and fourth rows.
        inv.setItem(4, createOverviewItem(region));

        inv.setItem(10, createItem(
                Material.BOOK,
                "§eПолная информация",
                List.of("§7Открыть расширенную сводку", "§7по текущему привату")
        ));

        inv.setItem(12, createItem(
                Material.REDSTONE,
                "§cПрочность",
                List.of("§7Быстрый просмотр HP", "§8Текущая прочность привата")
        ));

        inv.setItem(14, createItem(
                Material.FILLED_MAP,
                "§bГде я?",
                List.of("§7Показать, в каком привате", "§7ты сейчас находишься")
        ));

        inv.setItem(16, createMembersItem(region));

        inv.setItem(22, createItem(
                Material.ENDER_EYE,
                "§bПоказать границу",
                List.of("§7Временно подсветить", "§7границы привата")
        ));

        inv.setItem(31, createItem(
                Material.BARRIER,
                "§cУдаление привата",
                List.of("§7Безопасная подсказка", "§7как удалить этот приват")
        ));

        player.openInventory(inv);
    }

    private static ItemStack createOverviewItem(PrivateRegion region) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Тип: §f" + region.getType().name());
        lore.add("§7Владелец: §f" + getPlayerName(region.getOwner()));
        // The single size value is printed for all three axes, so 21 shows as 21x21x21.
        lore.add("§7Размер: §f" + region.getSize() + "x" + region.getSize() + "x" + region.getSize());
        lore.add("§7Прочность: §f" + region.getHealth() + "§7/§f" + region.getMaxHealth());
        lore.add("§7HP-бар: " + buildHealthBar(region.getHealth(), region.getMaxHealth()));
        lore.add("§7Участников: §f" + region.getMembers().size());
        lore.add("§7Центр: §f" + region.getCenterX() + " " + region.getCenterY() + " " + region.getCenterZ());

        return createItem(
                Material.BEACON,
                "§6☠ Досье привата",
                lore
        );
    }

    private static ItemStack createMembersItem(PrivateRegion region) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Владелец: §f" + getPlayerName(region.getOwner()));

        if (!region.getMembers().isEmpty()) {
            lore.add("§7Участники:");
            int shown = 0;
            for (UUID uuid : region.getMembers()) {
                lore.add(" §8• §f" + getPlayerName(uuid));
                shown++;
                // The list stops after five names only when more remain. With 12 members, five
                // names are followed by a line counting the other 7. With exactly five members, no
                // count line is added.
                if (shown >= 5 && region.getMembers().size() > shown) {
                    lore.add(" §8• §7и ещё: §f" + (region.getMembers().size() - shown));
                    break;
                }
            }
        } else {
            lore.add("§7Участники: §fнет участников");
        }

        lore.add("§8Нажми, чтобы открыть список в чат");

        return createItem(
                Material.PLAYER_HEAD,
                "§dУчастники",
                lore
        );
    }

    private static ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // When the material has no meta, the item is returned bare, without a display name or
        // lore.
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private static String getPlayerName(UUID uuid) {
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        // The name is null for players the server does not know, and then the raw UUID is
        // displayed.
        return offlinePlayer.getName() != null ? offlinePlayer.getName() : uuid.toString();
    }

    private static String buildHealthBar(int current, int max) {
        // A non-positive max cannot be used as a ratio, so a dashed placeholder bar is returned.
        if (max <= 0) {
            return "§8[----------]";
        }

        int bars = 10;
        // For 5 of 8 health the ratio 0.625 times 10 is 6.25, which rounds to 6 green cells
        // followed by 4 grey ones.
        int filled = (int) Math.round((double) current / max * bars);

        // Health below zero or above max would give a fill outside 0 to 10, so it is clamped to
        // the bar length.
        if (filled < 0) filled = 0;
        if (filled > bars) filled = bars;

        StringBuilder sb = new StringBuilder();
        sb.append("§8[");

        for (int i = 0; i < bars; i++) {
            if (i < filled) {
                sb.append("§a█");
            } else {
                sb.append("§7█");
            }
        }

        sb.append("§8]");
        return sb.toString();
    }

    private static String stripColors(String text) {
        // Removes two-character codes that start with either & or § and are followed by a digit, a
        // to f, k to o, or r, so "&6§lMenu" becomes "Menu". Any other character after the prefix
        // is left in place.
        return text.replaceAll("&[0-9a-fk-or]", "").replaceAll("§[0-9a-fk-or]", "");
    }
}
