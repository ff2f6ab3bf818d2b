/*
 * Builds and opens a 36-slot chest inventory that shows one private region to an admin. Every slot
 * is first filled with a red glass pane, then fixed slots are overwritten with a beacon summary,
 * four action icons, a member list and a delete icon. The summary and member items read the
 * region's type, owner, size, health, members and center once, when the menu opens, so the menu
 * does not change if the region changes while it is open. Player names come from Bukkit's
 * offline-player lookup, falling back to the UUID text.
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

public class PrivateAdminMenu {

    public static final String TITLE = "Админ меню привата";

    public static void open(Player player, PrivateRegion region) {
        // The holder is null and the size is 36, four rows of nine, so every slot index set below
        // must stay within 0 to 35.
        Inventory inv = Bukkit.createInventory(null, 36, TITLE);

        ItemStack filler = createItem(
                Material.RED_STAINED_GLASS_PANE,
                " ",
                Collections.emptyList()
        );
        // Filling all slots first leaves the pane wherever no later setItem lands.
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, filler);
        }

        // Slot 4 is the middle of the top row, while 10, 12, 14 and 16 sit in the second row, and
        // 22 and 31 are the centres of the third and fourth rows.
        inv.setItem(4, createOverview(region));

        inv.setItem(10, createItem(
                Material.BOOK,
                "§eАдмин-инфо",
                List.of("§7Полная информация", "§7о текущем привате")
        ));

        inv.setItem(12, createItem(
                Material.ENDER_PEARL,
                "§bТелепорт на центр",
                List.of("§7Телепортирует", "§7на приват-блок")
        ));

        inv.setItem(14, createItem(
                Material.GOLDEN_APPLE,
                "§aПолное лечение",
                List.of("§7Мгновенно восстановить", "§7прочность до максимума")
        ));

        inv.setItem(16, createItem(
                Material.REDSTONE,
                "§cПодлечить на +1",
                List.of("§7Быстро добавить", "§71 единицу HP")
        ));

        inv.setItem(22, createMembers(region));

        inv.setItem(31, createItem(
                Material.BARRIER,
                "§4Удалить приват",
                List.of("§cОсторожно:", "§7удаляет текущий приват", "§7без возврата")
        ));

        player.openInventory(inv);
    }

    private static ItemStack createOverview(PrivateRegion region) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Тип: §f" + region.getType().name());
        lore.add("§7Владелец: §f" + getPlayerName(region.getOwner()));
        // The region is shown as a cube, so a size of 15 prints 15x15x15.
        lore.add("§7Размер: §f" + region.getSize() + "x" + region.getSize() + "x" + region.getSize());
        lore.add("§7Прочность: §f" + region.getHealth() + "§7/§f" + region.getMaxHealth());
        lore.add("§7HP-бар: " + buildHealthBar(region.getHealth(), region.getMaxHealth()));
        lore.add("§7Участников: §f" + region.getMembers().size());
        lore.add("§7Центр: §f" + region.getCenterX() + " " + region.getCenterY() + " " + region.getCenterZ());

        return createItem(
                Material.BEACON,
                "§c☠ Админ-досье",
                lore
        );
    }

    private static ItemStack createMembers(PrivateRegion region) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Владелец: §f" + getPlayerName(region.getOwner()));

        if (!region.getMembers().isEmpty()) {
            lore.add("§7Участники:");
            int shown = 0;
            for (UUID uuid : region.getMembers()) {
                lore.add(" §8• §f" + getPlayerName(uuid));
                shown++;
                // At most five names are listed. With seven members the loop prints five names and
                // then a line with the remaining 2. With exactly five members all five are printed
                // and no extra line appears, because size is no longer greater than shown.
                if (shown >= 5 && region.getMembers().size() > shown) {
                    lore.add(" §8• §7и ещё: §f" + (region.getMembers().size() - shown));
                    break;
                }
            }
        } else {
            lore.add("§7Участники: §fнет участников");
        }

        lore.add("§8Это справочный блок");

        return createItem(
                Material.PLAYER_HEAD,
                "§dСостав привата",
                lore
        );
    }

    private static ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta returns null for items such as air, and then the plain item is returned
        // without a name or lore.
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private static String getPlayerName(UUID uuid) {
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        // getName can be null for a UUID the server has no name for, so the UUID string is shown
        // instead.
        return offlinePlayer.getName() != null ? offlinePlayer.getName() : uuid.toString();
    }

    private static String buildHealthBar(int current, int max) {
        // A max of zero or less gets a fixed placeholder bar instead of being used as a divisor.
        if (max <= 0) {
            return "§8[----------]";
        }

        int bars = 10;
        // The double cast keeps the ratio fractional. Health 37 of 100 gives 3.7, which rounds to
        // 4 green cells and 6 grey ones, whereas integer division would give 0. The clamps below
        // keep negative health at 0 cells and health above max at 10.
        int filled = (int) Math.round((double) current / max * bars);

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
}
