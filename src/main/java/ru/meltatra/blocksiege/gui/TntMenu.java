/*
 * Builds a read-only 54-slot chest menu that summarises every custom TNT, and prints matching chat
 * summaries for them. open first paints every slot with a gray pane, then overwrites chosen slots
 * with icons. createTntIcon reads damage, radius and flag values from ConfigService each time the
 * menu opens, so the lore follows the current configuration, and then appends fixed recipe text.
 * sendTntDetails and sendExplosiveSubstanceDetails write the longer chat versions of the same
 * data. No state is kept between calls; every member is static.
 */
package ru.meltatra.blocksiege.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.model.CustomTntType;
import ru.meltatra.blocksiege.service.ConfigService;

public class TntMenu {

    /**
     * The inventory is created with a null holder, so this title is the only thing that marks it
     * as this menu.
     */
    public static final String TITLE = "TNT Arsenal";

    public static void open(BlockSiegePlugin plugin, Player player) {
        // Size 54 is six rows of nine, so slot index = row * 9 + column.
        Inventory inventory = Bukkit.createInventory(null, 54, TITLE);
        // The filler must be placed before any icon, because the loop below writes to every slot
        // and would overwrite anything set earlier.
        ItemStack filler = createItem(Material.GRAY_STAINED_GLASS_PANE, " ", Collections.emptyList());
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, filler);
        }

        // Slot 4 is row 0, column 4, the centre of the top row.
        inventory.setItem(4, createHeader());

        // The TNT icons sit in a checkerboard: slots 10, 12, 14 and 16 are row 1, columns 1, 3, 5
        // and 7; slots 20, 22 and 24 are row 2, columns 2, 4 and 6; slots 29, 31 and 33 are row 3.
        inventory.setItem(10, createTntIcon(plugin, CustomTntType.C4, Material.TNT, List.of(
                "§7Роль: §fточечный осадный заряд",
                "§7Крафт:",
                "§8 G S G",
                "§8 B G B",
                "§8 G S G",
                "§8где B = Dynamite B"
        )));

        inventory.setItem(12, createTntIcon(plugin, CustomTntType.SHOCKWAVE, Material.PRISMARINE_CRYSTALS, List.of(
                "§7Роль: §fуниверсальный ударный заряд",
                "§7Крафт:",
                "§8 T P T",
                "§8 P T P",
                "§8 T P T",
                "§8где T = обычный TNT"
        )));

        inventory.setItem(14, createTntIcon(plugin, CustomTntType.STEALER, Material.TNT, List.of(
                "§7Особенности:",
                "§7- после взрыва выпадает",
                "§7  спавнер с привязанным",
                "§7  мобом шансом в §b" + formatPercent(plugin.getConfigService().getSpawnerDropChance(CustomTntType.STEALER)) + "§7.",
                "§7Крафт:",
                "§8 G S G",
                "§8 C G C",
                "§8 G S G",
                "§8где C = C4"
        )));

        inventory.setItem(16, createTntIcon(plugin, CustomTntType.RELIABLE_STEALER, Material.TNT, List.of(
                "§7Особенности:",
                "§7- после взрыва выпадает",
                "§7  спавнер с привязанным",
                "§7  мобом шансом в §b" + formatPercent(plugin.getConfigService().getSpawnerDropChance(CustomTntType.RELIABLE_STEALER)) + "§7.",
                "§7Крафт:",
                "§8 G S G",
                "§8 T G T",
                "§8 G S G",
                "§8где T = Стиллер"
        )));

        inventory.setItem(20, createTntIcon(plugin, CustomTntType.DYNAMITE_A, Material.GUNPOWDER, List.of(
                "§7Роль: §fлёгкий осадный динамит",
                "§7Крафт:",
                "§8 G S G",
                "§8 T G T",
                "§8 G S G",
                "§8где T = обычный TNT"
        )));

        inventory.setItem(22, createTntIcon(plugin, CustomTntType.DYNAMITE_B, Material.SAND, List.of(
                "§7Роль: §fулучшенная версия Dynamite A",
                "§7Крафт:",
                "§8 G S G",
                "§8 A G A",
                "§8 G S G",
                "§8где A = Dynamite A"
        )));

        inventory.setItem(24, createTntIcon(plugin, CustomTntType.DYNAMITE_B2, Material.TNT, List.of(
                "§7Роль: §fмассовый подрыв террейна",
                "§7Крафт:",
                "§8 E A E",
                "§8 A E A",
                "§8 E A E",
                "§8где E = взрывчатое вещество"
        )));

        inventory.setItem(29, createTntIcon(plugin, CustomTntType.ICE_WAVE, Material.BLUE_ICE, List.of(
                "§7Роль: §fконтроль воды и поверхности",
                "§7Крафт:",
                "§8 T I T",
                "§8 I T I",
                "§8 T I T",
                "§8где I = Blue Ice"
        )));

        // These two icons have fixed lore with no config values, unlike the createTntIcon entries.
        // SIEGEBREAKER gets no config-driven icon in this menu.
        inventory.setItem(31, createExplosiveSubstanceIcon());
        inventory.setItem(33, createSpecialIcon());

        // Slot 49 is row 5, column 4, the centre of the bottom row.
        inventory.setItem(49, createItem(Material.KNOWLEDGE_BOOK, "§eПодсказка", List.of(
                "§7Нажми на любой предмет в меню,",
                "§7и в чат прилетит подробная инфа.",
                "§8Удобно для игроков перед рейдом."
        )));

        // The inventory is shown only after every slot has been filled.
        player.openInventory(inventory);
    }

    /**
     * Each call reads current values from ConfigService and sends the same stats as the icon lore,
     * in the same order, plus the type ID and both private flags. Stealer-only lines and then
     * type-specific notes follow.
     */
    public static void sendTntDetails(BlockSiegePlugin plugin, Player player, CustomTntType type) {
        ConfigService config = plugin.getConfigService();
        player.sendMessage("§6§l=== " + type.getDisplayName() + " §6§l===");
        player.sendMessage("§7ID: §f" + type.getId());
        player.sendMessage("§7Урон по обычным приватам: §f" + config.getBasicDamage(type));
        player.sendMessage("§7Урон по тяжёлым приватам: §f" + config.getHeavyDamage(type));
        player.sendMessage("§7Радиус ломания блоков: §f" + config.getBlockBreakRadius(type));
        player.sendMessage("§7Под водой: " + yesNo(config.canBreakUnderwater(type)));
        player.sendMessage("§7Ломает террейн: " + yesNo(config.destroysTerrain(type)));
        player.sendMessage("§7Бьёт обычные приваты: " + yesNo(config.affectsBasicPrivates(type)));
        player.sendMessage("§7Бьёт тяжёлые приваты: " + yesNo(config.affectsHeavyPrivates(type)));
        player.sendMessage("§7Обсидиан: " + getObsidianInfo(type));
        // Only the two stealer types have a spawner drop chance and steal radius to report, so
        // other types skip these lines.
        if (type == CustomTntType.STEALER || type == CustomTntType.RELIABLE_STEALER) {
            player.sendMessage("§7Шанс выпадения спавнера: §f" + formatPercent(config.getSpawnerDropChance(type)));
            player.sendMessage("§7Радиус кражи: §f" + config.getSpawnerStealRadius(type));
        }
        // Arrow-form cases do not fall through, so exactly one branch of notes is sent per call.
        switch (type) {
            case C4 -> {
                player.sendMessage("§8• Точечный заряд для осады.");
                player.sendMessage("§8• Хорош для локального пролома.");
                player.sendMessage("§8• Крафт: GSG / BGB / GSG, где B = Dynamite B.");
            }
            case SHOCKWAVE -> {
                player.sendMessage("§8• Универсальный заряд с хорошим балансом.");
                player.sendMessage("§8• Работает даже под водой.");
                player.sendMessage("§8• Крафт: TPT / PTP / TPT.");
            }
            case STEALER -> {
                player.sendMessage("§8• Обычный стиллер.");
                player.sendMessage("§8• После взрыва может украсть спавнер.");
                player.sendMessage("§8• Крафт: GSG / CGC / GSG, где C = C4.");
            }
            case RELIABLE_STEALER -> {
                player.sendMessage("§8• Улучшенный стиллер.");
                player.sendMessage("§8• Повышенный шанс выбить спавнер.");
                player.sendMessage("§8• Крафт: GSG / TGT / GSG, где T = Стиллер.");
            }
            case DYNAMITE_A -> {
                player.sendMessage("§8• Лёгкий динамит начального уровня.");
                player.sendMessage("§8• Падает вниз как обычный TNT.");
                player.sendMessage("§8• Крафт: GSG / TGT / GSG.");
            }
            case DYNAMITE_B -> {
                player.sendMessage("§8• Улучшение после Dynamite A.");
                player.sendMessage("§8• Падает вниз как обычный TNT.");
                player.sendMessage("§8• Крафт: GSG / AGA / GSG.");
            }
            case DYNAMITE_B2 -> {
                player.sendMessage("§8• Массовый подрывной заряд.");
                player.sendMessage("§8• Падает вниз как обычный TNT.");
                player.sendMessage("§8• Крафт: EAE / AEA / EAE.");
            }
            case ICE_WAVE -> {
                player.sendMessage("§8• Замораживает поверхность воды.");
                player.sendMessage("§8• Делает 1 слой льда на 15 секунд.");
                player.sendMessage("§8• Падает вниз как обычный TNT.");
                player.sendMessage("§8• Крафт: TIT / ITI / TIT.");
            }
            case SIEGEBREAKER -> {
                player.sendMessage("§8• Спец-TNT против тяжёлых приватов.");
                player.sendMessage("§8• Крафт уже включён.");
                player.sendMessage("§8• Крафт: NON / OBO / NON, где B = Dynamite B2.");
            }
            // Any CustomTntType constant without its own case, such as plain TNT, gets this single
            // generic line.
            default -> player.sendMessage("§8• Стандартный TNT.");
        }
    }

    /**
     * The text is fixed and uses no config, so unlike the TNT variant no plugin is needed.
     */
    public static void sendExplosiveSubstanceDetails(Player player) {
        player.sendMessage("§6§l=== ВЗРЫВЧАТОЕ ВЕЩЕСТВО ===");
        player.sendMessage("§7Форма предмета: §fглина");
        player.sendMessage("§7Крафт: §f9 пороха");
        player.sendMessage("§8 G G G");
        player.sendMessage("§8 G G G");
        player.sendMessage("§8 G G G");
        player.sendMessage("§7Нужно для сборки §4Dynamite B2");
    }

    private static ItemStack createHeader() {
        return createItem(Material.NETHER_STAR, "§6☠ TNT Arsenal", List.of(
                "§7Здесь собрана справка по всем",
                "§7осадным зарядам BlockSiege.",
                "§8Меню для игроков и рейдеров."
        ));
    }

    private static ItemStack createSpecialIcon() {
        return createItem(Material.CRYING_OBSIDIAN, "§5Siegebreaker", List.of(
                "§7Тяжёлый заряд по усиленным приватам.",
                "§7Крафт уже включён в плагине.",
                "§8N O N / O B O / N O N"
        ));
    }

    private static ItemStack createExplosiveSubstanceIcon() {
        return createItem(Material.CLAY, "§cВзрывчатое вещество", List.of(
                "§7Основа для Dynamite B2",
                "§7Крафтится из §f9 пороха",
                "§8Нажми для подробностей"
        ));
    }

    /**
     * The lore is laid out as six stat lines, a spacer, the caller's extraLore, another spacer and
     * a click prompt. The spacer "§8" is only a color code, so it shows as a blank line. A basic
     * damage of 5 yields "Обычный приват: 5 HP". The item name comes from type.getDisplayName().
     */
    private static ItemStack createTntIcon(BlockSiegePlugin plugin, CustomTntType type, Material material, List<String> extraLore) {
        ConfigService config = plugin.getConfigService();
        List<String> lore = new ArrayList<>();
        lore.add("§7Обычный приват: §f" + config.getBasicDamage(type) + " HP");
        lore.add("§7Тяжёлый приват: §f" + config.getHeavyDamage(type) + " HP");
        lore.add("§7Радиус блоков: §f" + config.getBlockBreakRadius(type));
        lore.add("§7Под водой: " + yesNo(config.canBreakUnderwater(type)));
        lore.add("§7Ломает террейн: " + yesNo(config.destroysTerrain(type)));
        lore.add("§7Обсидиан: " + getObsidianInfo(type));
        lore.add("§8");
        lore.addAll(extraLore);
        lore.add("§8");
        lore.add("§eНажми для подробной инфы");
        return createItem(material, type.getDisplayName(), lore);
    }

    /**
     * Name and lore are applied only when meta exists; if getItemMeta returns null, the bare stack
     * is returned.
     */
    private static ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore);
            // Bukkit returns a copy from getItemMeta, so changes take effect only once the meta is
            // written back here.
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Returns green "да" for true and red "нет" for false, each with its color code included, so
     * callers add no color of their own.
     */
    private static String yesNo(boolean value) {
        return value ? "§aда" : "§cнет";
    }

    private static String getObsidianInfo(CustomTntType type) {
        // Only the dynamite line and the ice wave leave obsidian intact
        if (type != CustomTntType.DYNAMITE_A && type != CustomTntType.DYNAMITE_B && type != CustomTntType.DYNAMITE_B2
                && type != CustomTntType.ICE_WAVE) {
            return "§aможет ломать";
        }
        return "§cне ломает";
    }

    /**
     * The chance is treated as a fraction, scaled by 100 and rounded to a whole number, where "%%"
     * prints a literal percent sign. Locale.US fixes the number format regardless of server
     * locale. For example, 0.125 becomes 12.5, which rounds half-up to "13%".
     */
    private static String formatPercent(double chance) {
        return String.format(Locale.US, "%.0f%%", chance * 100.0D);
    }
}
