// Stand-in for the Bukkit API: not the real server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values by dotted path; a missing path falls back to the root's defaults. */
public class MemorySection implements ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String fullPath;

    protected MemorySection() {
        this.root = this;
        this.fullPath = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        this.root = parent.root;
        this.fullPath = parent.fullPath.isEmpty() ? key : parent.fullPath + "." + key;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return deep ? getValues(true).keySet() : new LinkedHashSet<>(map.keySet());
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> {
            result.put(key, value);
            if (deep && value instanceof MemorySection section) {
                section.getValues(true).forEach((sub, subValue) -> result.put(key + "." + sub, subValue));
            }
        });
        return result;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        int dot = path.indexOf('.');
        Object value = map.get(dot < 0 ? path : path.substring(0, dot));
        if (dot >= 0) {
            return value instanceof MemorySection section ? section.get(path.substring(dot + 1), def) : def;
        }
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            MemorySection section = map.get(key) instanceof MemorySection s ? s : null;
            if (section == null) {
                if (value == null) {
                    return;
                }
                section = (MemorySection) createSection(key);
            }
            section.set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map<?, ?> values) {
            ConfigurationSection section = createSection(path);
            values.forEach((key, sub) -> section.set(String.valueOf(key), sub));
        } else {
            map.put(path, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            MemorySection parent = getConfigurationSection(path.substring(0, dot)) instanceof MemorySection s
                    ? s : (MemorySection) createSection(path.substring(0, dot));
            return parent.createSection(path.substring(dot + 1));
        }
        MemorySection section = new MemorySection(this, path);
        map.put(path, section);
        return section;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        // A section that exists only in the defaults is returned as it is here, whereas Bukkit
        // creates a new section at this path in this configuration.
        if (value == null) {
            value = getDefault(path);
        }
        return value instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def == null ? null : def.toString());
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? def : value.toString();
    }

    @Override
    public int getInt(String path) {
        return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    @Override
    public List<?> getList(String path) {
        return getList(path, getDefault(path) instanceof List<?> list ? list : null);
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        return get(path, def) instanceof List<?> list ? list : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object value : list) {
                if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character) {
                    result.add(String.valueOf(value));
                }
            }
        }
        return result;
    }

    private Object getDefault(String path) {
        Configuration defaults = root instanceof Configuration configuration ? configuration.getDefaults() : null;
        return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }
}
