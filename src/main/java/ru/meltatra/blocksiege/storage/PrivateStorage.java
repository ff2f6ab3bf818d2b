/*
 * Writes a list of PrivateRegion objects to privates.yml in the plugin's data folder and reads
 * them back. save rebuilds the whole YAML tree from the given list and overwrites the file, so any
 * region not in the list is dropped from disk. load rebuilds each entry under "privates" and skips
 * any entry it cannot rebuild. Entries are keyed by world and center coordinates.
 */
package ru.meltatra.blocksiege.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.model.PrivateType;

public class PrivateStorage {
    private final JavaPlugin plugin;
    private final File file;

    public PrivateStorage(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "privates.yml");
    }

    /**
     * Returns an empty list when the file or the "privates" section is missing. Entry keys only
     * locate the fields, because world and coordinates are read from each entry's own values.
     */
    public List<PrivateRegion> load() {
        List<PrivateRegion> regions = new ArrayList<>();
        if (!file.exists()) return regions;
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        if (!cfg.contains("privates")) return regions;
        ConfigurationSection privatesSection = cfg.getConfigurationSection("privates");
        if (privatesSection == null) return regions;
        for (String id : privatesSection.getKeys(false)) {
            String path = "privates." + id;
            String ownerStr = cfg.getString(path + ".owner");
            String worldName = cfg.getString(path + ".world");
            // getInt reads a missing number as 0. The fallbacks below treat 0 as unset for size,
            // health and max-health, but coordinates of 0 are kept as they are.
            int cx = cfg.getInt(path + ".x");
            int cy = cfg.getInt(path + ".y");
            int cz = cfg.getInt(path + ".z");
            String typeName = cfg.getString(path + ".type");
            int size = cfg.getInt(path + ".size");
            int health = cfg.getInt(path + ".health");
            int maxHealth = cfg.getInt(path + ".max-health");
            // An entry without an owner, world or type cannot be rebuilt, so it is skipped.
            if (ownerStr == null || worldName == null || typeName == null) continue;
            try {
                UUID owner = UUID.fromString(ownerStr);
                PrivateType type = PrivateType.valueOf(typeName);
                // The order matters: maxHealth takes the type default before health falls back to
                // it, so an entry with neither value starts at the type's full default health.
                if (size <= 0) size = type.getDefaultSize();
                if (maxHealth <= 0) maxHealth = type.getDefaultHealth();
                if (health <= 0) health = maxHealth;

                Set<UUID> members = new HashSet<>();
                // getStringList gives an empty list when members is absent, which leaves an empty
                // member set.
                for (String u : cfg.getStringList(path + ".members")) {
                    try {
                        members.add(UUID.fromString(u));
                    } catch (IllegalArgumentException ignored) {
                        // malformed member UUID is skipped
                    }
                }

                regions.add(new PrivateRegion(owner, worldName, cx, cy, cz, type, size, health, maxHealth, members));
            } catch (IllegalArgumentException ignored) {
                // entry with a malformed owner UUID or unknown type is skipped
            }
        }
        return regions;
    }

    public void save(List<PrivateRegion> regions) {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        FileConfiguration cfg = new YamlConfiguration();
        for (PrivateRegion r : regions) {
            // A region in world "world" centered at 10, 64, -5 gets the key "world;10;64;-5". Two
            // regions with the same world and center share one key, and the later one's values
            // replace the earlier one's.
            String id = r.getWorldName() + ";" + r.getCenterX() + ";" + r.getCenterY() + ";" + r.getCenterZ();
            String path = "privates." + id;
            cfg.set(path + ".owner", r.getOwner().toString());
            cfg.set(path + ".world", r.getWorldName());
            cfg.set(path + ".x", r.getCenterX());
            cfg.set(path + ".y", r.getCenterY());
            cfg.set(path + ".z", r.getCenterZ());
            cfg.set(path + ".type", r.getType().name());
            cfg.set(path + ".size", r.getSize());
            cfg.set(path + ".health", r.getHealth());
            cfg.set(path + ".max-health", r.getMaxHealth());

            // Members are stored as UUID strings, the form that load parses back with
            // UUID.fromString.
            List<String> memberStrings = new ArrayList<>();
            for (UUID u : r.getMembers()) {
                memberStrings.add(u.toString());
            }
            cfg.set(path + ".members", memberStrings);
        }
        // A failed write is logged and its stack trace printed but not rethrown, so callers cannot
        // tell whether the save succeeded.
        try {
            cfg.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Не удалось сохранить privates.yml");
            e.printStackTrace();
        }
    }
}
