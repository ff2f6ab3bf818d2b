// Stand-in for the Bukkit API: not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(Integer.MAX_VALUE);
        Map<String, Object> data = toMap(this);
        return data.isEmpty() ? "" : new Yaml(options).dump(data);
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object data;
        try {
            // SafeConstructor yields only plain YAML types, so unlike Bukkit this stub does not
            // rebuild serialized Bukkit objects.
            data = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (RuntimeException exception) {
            throw new InvalidConfigurationException("Invalid YAML", exception);
        }
        for (String key : getKeys(false)) {
            set(key, null);
        }
        if (data instanceof Map<?, ?> map) {
            map.forEach((key, value) -> set(String.valueOf(key), value));
        } else if (data != null) {
            throw new InvalidConfigurationException("Top level is not a Map.", null);
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (NoSuchFileException ignored) {
            // A missing file gives an empty configuration, as in Bukkit.
        } catch (IOException | InvalidConfigurationException exception) {
            // Errors go to standard error here, not to the server's logger as in Bukkit.
            System.err.println("Cannot load " + file + ": " + exception);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException exception) {
            System.err.println("Cannot load configuration from stream: " + exception);
        }
        return config;
    }

    private static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> result = new LinkedHashMap<>();
        section.getValues(false).forEach((key, value) ->
                result.put(key, value instanceof ConfigurationSection sub ? toMap(sub) : value));
        return result;
    }
}
