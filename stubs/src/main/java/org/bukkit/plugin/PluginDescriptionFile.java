// Stand-in for the Bukkit API: not the real server.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** The contents of plugin.yml. */
public final class PluginDescriptionFile {
    private final Map<?, ?> map;

    /**
     * Unlike Bukkit, a missing name, version or main is not rejected; the getters then return the
     * text "null".
     */
    public PluginDescriptionFile(Reader reader) {
        this.map = (Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
    }

    public String getName() {
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> commands) {
            commands.forEach((name, values) -> result.put(String.valueOf(name),
                    values instanceof Map ? (Map<String, Object>) values : Map.of()));
        }
        return result;
    }

    public List<Permission> getPermissions() {
        List<Permission> result = new ArrayList<>();
        if (map.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((name, values) -> {
                Map<?, ?> entry = values instanceof Map<?, ?> m ? m : Map.of();
                // An unknown default falls to OP here; Bukkit throws on it.
                Object def = entry.get("default");
                result.add(new Permission(String.valueOf(name), (String) entry.get("description"),
                        def == null ? null : PermissionDefault.getByName(String.valueOf(def))));
            });
        }
        return result;
    }
}
