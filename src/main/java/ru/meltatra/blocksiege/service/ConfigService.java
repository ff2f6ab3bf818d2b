/*
 * Holds the plugin's settings, read from the main config and three YAML files in the data folder,
 * and turns them into typed values; each getter falls back to a built-in default when its key is
 * absent. reload is called by the constructor and by setLanguage, and it replaces all four
 * configurations together, so getters read the latest load. Limit groups from permissions.yml are
 * normalised into PrivateLimitGroup objects with derived permission nodes and display names. TNT
 * settings are looked up under each type's id, except for the vanilla type, which never reads
 * tnt.yml.
 */
package ru.meltatra.blocksiege.service;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.meltatra.blocksiege.model.CustomTntType;
import ru.meltatra.blocksiege.model.PrivateLimitGroup;
import ru.meltatra.blocksiege.model.PrivateType;

public class ConfigService {
    private final JavaPlugin plugin;
    private FileConfiguration mainConfig;
    private FileConfiguration tntConfig;
    private FileConfiguration privateTypesConfig;
    private FileConfiguration permissionsConfig;

    public ConfigService(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // reloadConfig comes before getConfig so the main config reflects the file on disk rather
        // than the copy held in memory.
        plugin.reloadConfig();
        this.mainConfig = plugin.getConfig();
        this.tntConfig = loadYaml("tnt.yml");
        this.privateTypesConfig = loadYaml("private_types.yml");
        this.permissionsConfig = loadYaml("permissions.yml");
    }

    private FileConfiguration loadYaml(String name) {
        // A missing or unreadable file yields an empty configuration, so every getter that reads
        // it returns its default.
        File file = new File(plugin.getDataFolder(), name);
        return YamlConfiguration.loadConfiguration(file);
    }

    public String getLanguage() {
        // The stored value is lowercased but not validated, so an unsupported code in the file is
        // returned as it is.
        return mainConfig.getString("language", "en").toLowerCase(Locale.ROOT);
    }

    public boolean setLanguage(String language) {
        // A null argument becomes empty and is refused like any other code outside ru, en and de.
        // Case and surrounding spaces are ignored, so " EN " is stored as "en".
        String normalized = language == null ? "" : language.toLowerCase(Locale.ROOT).trim();
        if (!normalized.equals("ru") && !normalized.equals("en") && !normalized.equals("de")) {
            return false;
        }
        mainConfig.set("language", normalized);
        // The value is saved to disk first and then reread by reload, so mainConfig and the other
        // files all come from the same load.
        plugin.saveConfig();
        reload();
        return true;
    }

    public int getPrivateSize(PrivateType type) {
        return privateTypesConfig.getInt(type.getConfigKey() + ".size", type.getDefaultSize());
    }

    public int getPrivateHealth(PrivateType type) {
        return privateTypesConfig.getInt(type.getConfigKey() + ".health", type.getDefaultHealth());
    }

    public int getDefaultPrivateLimit() {
        return permissionsConfig.getInt("default", 3);
    }

    public List<PrivateLimitGroup> getPrivateLimitGroups() {
        List<PrivateLimitGroup> result = new ArrayList<>();
        ConfigurationSection section = permissionsConfig.getConfigurationSection("limits");
        if (section == null) {
            return result;
        }
        // Each entry under limits is either a bare number or a section, and anything else is
        // skipped. For example, "vip: 5" gives a group with permission blocksiege.limit.vip, name
        // Vip and limit 5.
        for (String key : section.getKeys(false)) {
            Object raw = section.get(key);
            if (raw instanceof Number number) {
                int limit = Math.max(0, number.intValue());
                String permission = buildDefaultLimitPermission(key);
                result.add(new PrivateLimitGroup(key, prettifyLimitName(key), permission, limit));
                continue;
            }
            ConfigurationSection groupSection = section.getConfigurationSection(key);
            if (groupSection == null) {
                continue;
            }
            // The limit comes from the first of these keys that holds a number or a numeric
            // string, and is 0 otherwise. Permission and name likewise take the first non-blank
            // key, falling back to the same derived defaults as the number form.
            int limit = Math.max(0, readFlexibleInt(groupSection, 0, "limit", "amount", "max", "max-privates"));
            String permission = firstNonBlank(groupSection, buildDefaultLimitPermission(key), "permission", "node", "perm");
            String displayName = firstNonBlank(groupSection, prettifyLimitName(key), "display-name", "display", "name");
            result.add(new PrivateLimitGroup(key, displayName, permission, limit));
        }
        // The list is ordered from the smallest limit to the largest.
        result.sort(Comparator.comparingInt(PrivateLimitGroup::getMaxPrivates));
        return result;
    }

    public Map<String, Integer> getPrivateLimitPermissions() {
        Map<String, Integer> result = new HashMap<>();
        for (PrivateLimitGroup group : getPrivateLimitGroups()) {
            // Groups that share a permission collapse into one entry; because the list is sorted
            // ascending, the later put leaves the larger limit.
            result.put(group.getPermission(), group.getMaxPrivates());
        }
        return result;
    }

    public String getPermissionNode(String path, String fallback) {
        String value = permissionsConfig.getString("permissions." + path, fallback);
        // Missing, null and blank values all give the fallback; any other value is trimmed.
        if (value == null) return fallback;
        value = value.trim();
        return value.isEmpty() ? fallback : value;
    }

    private String buildDefaultLimitPermission(String key) {
        // A key that contains a dot is taken as a complete permission node and used unchanged.
        if (key.contains(".")) {
            return key;
        }
        return "blocksiege.limit." + sanitizeLimitKey(key);
    }

    private String sanitizeLimitKey(String key) {
        // Example: "Gold Tier!" becomes "gold tier!", then "gold-tier!", then "gold-tier-", and
        // stripping the trailing dash leaves "gold-tier". A key with no usable characters becomes
        // "group".
        String normalized = key.toLowerCase(Locale.ROOT).trim();
        normalized = normalized.replace(' ', '-');
        normalized = normalized.replaceAll("[^a-z0-9._-]", "-");
        normalized = normalized.replaceAll("-{2,}", "-");
        normalized = normalized.replaceAll("^-+", "");
        normalized = normalized.replaceAll("-+$", "");
        return normalized.isBlank() ? "group" : normalized;
    }

    private String prettifyLimitName(String raw) {
        String source = raw;
        // Only the text after the last dot is used, so "ranks.super_vip" becomes "super_vip", then
        // the words "super" and "vip", and finally "Super Vip".
        if (source.contains(".")) {
            source = source.substring(source.lastIndexOf('.') + 1);
        }
        source = source.replace('-', ' ').replace('_', ' ');
        String[] parts = source.split(" ");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            // Empty pieces left by doubled separators are dropped, so the result never contains
            // double spaces.
            if (part.isBlank()) {
                continue;
            }
            if (!result.isEmpty()) {
                result.append(' ');
            }
            result.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                result.append(part.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        // A key made only of separators produces no words and gets "Group".
        return result.isEmpty() ? "Group" : result.toString();
    }

    private int readFlexibleInt(ConfigurationSection section, int fallback, String... paths) {
        for (String path : paths) {
            Object raw = section.get(path);
            // Numbers are truncated by intValue, so 2.9 reads as 2.
            if (raw instanceof Number number) {
                return number.intValue();
            }
            if (raw instanceof String stringValue) {
                try {
                    return Integer.parseInt(stringValue.trim());
                } catch (NumberFormatException ignored) {
                    // Continue checking other keys.
                }
            }
        }
        return fallback;
    }

    private String firstNonBlank(ConfigurationSection section, String fallback, String... paths) {
        for (String path : paths) {
            String value = section.getString(path);
            if (value != null && !value.trim().isEmpty()) {
                return value.trim();
            }
        }
        return fallback;
    }

    public int getFuseTicks(CustomTntType type) {
        // This and every other TNT getter return built-in defaults or fixed values for the vanilla
        // type without reading tnt.yml, so the config cannot change vanilla behaviour.
        if (type == CustomTntType.VANILLA) return type.getDefaultFuseTicks();
        return tntConfig.getInt(type.getId() + ".fuse", type.getDefaultFuseTicks());
    }

    public int getBasicDamage(CustomTntType type) {
        if (type == CustomTntType.VANILLA) return type.getDefaultBasicDamage();
        return tntConfig.getInt(type.getId() + ".damage.basic", type.getDefaultBasicDamage());
    }

    public int getHeavyDamage(CustomTntType type) {
        if (type == CustomTntType.VANILLA) return type.getDefaultHeavyDamage();
        return tntConfig.getInt(type.getId() + ".damage.heavy", type.getDefaultHeavyDamage());
    }

    public int getBlockBreakRadius(CustomTntType type) {
        if (type == CustomTntType.VANILLA) return 0;
        return tntConfig.getInt(type.getId() + ".block-radius", type.getDefaultBlockBreakRadius());
    }

    public boolean canBreakUnderwater(CustomTntType type) {
        if (type == CustomTntType.VANILLA) return false;
        return tntConfig.getBoolean(type.getId() + ".break-underwater", type.isDefaultBreakUnderwater());
    }

    public boolean affectsBasicPrivates(CustomTntType type) {
        if (type == CustomTntType.VANILLA) return true;
        return tntConfig.getBoolean(type.getId() + ".affects-basic-privates", type.isDefaultAffectsBasicPrivates());
    }

    public boolean affectsHeavyPrivates(CustomTntType type) {
        if (type == CustomTntType.VANILLA) return false;
        return tntConfig.getBoolean(type.getId() + ".affects-heavy-privates", type.isDefaultAffectsHeavyPrivates());
    }

    public boolean destroysTerrain(CustomTntType type) {
        if (type == CustomTntType.VANILLA) return true;
        // Unlike the other flags, this default is true for every custom type instead of coming
        // from the type.
        return tntConfig.getBoolean(type.getId() + ".destroys-terrain", true);
    }

    public int getSpawnerStealRadius(CustomTntType type) {
        // Only the two stealers have a spawner radius and a drop chance. Every other type gets 0.
        if (type != CustomTntType.STEALER && type != CustomTntType.RELIABLE_STEALER) return 0;
        return tntConfig.getInt(type.getId() + ".spawner-steal-radius", 4);
    }

    public double getSpawnerDropChance(CustomTntType type) {
        if (type != CustomTntType.STEALER && type != CustomTntType.RELIABLE_STEALER) return 0.0;
        return tntConfig.getDouble(type.getId() + ".spawner-drop-chance", 0.5D);
    }

    public int getIceWaveFreezeWidth() {
        // Widths below 1 are raised to 1.
        return Math.max(1, tntConfig.getInt("ice-wave.freeze-width", 50));
    }

    public long getFreezeDurationTicks() {
        // Seconds are clamped to at least 1 before being converted at 20 ticks per second, so the
        // default of 15 gives 300 ticks and a setting of 0 gives 20.
        return Math.max(1L, tntConfig.getLong("ice-wave.freeze-duration-seconds", 15L)) * 20L;
    }

    public int getMaxBrokenBlocksPerExplosion() {
        return mainConfig.getInt("performance.max-broken-blocks-per-explosion", 50000);
    }

    public boolean isDisplayEnabled() {
        return mainConfig.getBoolean("display.enabled", true);
    }

    public double getDisplayHeight() {
        return mainConfig.getDouble("display.height", 1.3);
    }

    public int getBorderSeconds() {
        return mainConfig.getInt("border.seconds", 15);
    }

    public boolean isUpdateCheckEnabled() {
        return mainConfig.getBoolean("update-check.enabled", true);
    }

    public String getModrinthSlug() {
        return mainConfig.getString("update-check.modrinth-slug", "blocksiege");
    }

    public String getUpdateApiUrl() {
        return mainConfig.getString("update-check.api-url", "https://api.modrinth.com/v2");
    }

    public boolean isNotifyOnJoinEnabled() {
        return mainConfig.getBoolean("update-check.notify-on-join", true);
    }

    public boolean isDestructionLogEnabled() {
        return mainConfig.getBoolean("logging.destruction-log", true);
    }

    public int getMaxActiveCustomTntPerChunk() {
        return mainConfig.getInt("anti-spam.max-active-custom-tnt-per-chunk", 8);
    }

    public long getTntPlaceCooldownMillis() {
        return mainConfig.getLong("anti-spam.place-cooldown-millis", 1500L);
    }

    public long getPlaceCooldownMillis() {
        // Reads the same key and returns the same value as getTntPlaceCooldownMillis.
        return getTntPlaceCooldownMillis();
    }
}
