package ru.meltatra.blocksiege.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.model.CustomTntType;
import ru.meltatra.blocksiege.model.PrivateType;

/**
 * Player texts from messages_<language>.yml in the data folder. The jar's copy of the same file
 * backs it, so keys added in a newer version work before the server's copy is updated.
 */
public class MessageService {
    private final BlockSiegePlugin plugin;
    private FileConfiguration messages;

    public MessageService(BlockSiegePlugin plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        String fileName = "messages_" + plugin.getConfigService().getLanguage() + ".yml";
        FileConfiguration loaded = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), fileName));
        InputStream bundled = plugin.getResource(fileName);
        if (bundled != null) {
            try (Reader reader = new InputStreamReader(bundled, StandardCharsets.UTF_8)) {
                loaded.setDefaults(YamlConfiguration.loadConfiguration(reader));
            } catch (IOException exception) {
                plugin.getLogger().warning("Could not read bundled " + fileName + ": " + exception.getMessage());
            }
        }
        this.messages = loaded;
    }

    /**
     * A missing key gives the key itself, so a gap in a messages file shows up in game.
     */
    public String get(String key) {
        return get(key, Collections.emptyMap());
    }

    public String get(String key, Map<String, String> placeholders) {
        String text = messages.getString(key);
        return text == null ? key : format(text, placeholders);
    }

    /**
     * A missing key gives an empty list.
     */
    public List<String> getList(String key) {
        return getList(key, Collections.emptyMap());
    }

    public List<String> getList(String key, Map<String, String> placeholders) {
        List<String> result = new ArrayList<>();
        for (String line : messages.getStringList(key)) {
            result.add(format(line, placeholders));
        }
        return result;
    }

    public String getPrivateTypeName(PrivateType type) {
        return get("private-types." + type.getConfigKey());
    }

    public String getTntDisplayName(CustomTntType type) {
        return get("tnt-names." + type.getId());
    }

    public String yesNo(boolean value) {
        return get(value ? "general.yes" : "general.no");
    }

    /**
     * The same languages ConfigService.setLanguage accepts.
     */
    public boolean isSupportedLanguage(String language) {
        return "ru".equals(language) || "en".equals(language) || "de".equals(language);
    }

    // Colours are translated before the values go in, so '&' typed by players stays as it is.
    private String format(String text, Map<String, String> placeholders) {
        String result = ChatColor.translateAlternateColorCodes('&', text);
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }
}
