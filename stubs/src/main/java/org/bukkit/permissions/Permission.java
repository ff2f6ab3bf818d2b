// Stand-in for the Bukkit API: not the real server.
package org.bukkit.permissions;

public class Permission {
    private final String name;
    /**
     * Unlike Bukkit, this stub offers no getDescription to read it back.
     */
    private String description;
    private PermissionDefault defaultValue;

    public Permission(String name, String description, PermissionDefault defaultValue) {
        this.name = name;
        this.description = description == null ? "" : description;
        this.defaultValue = defaultValue == null ? PermissionDefault.OP : defaultValue;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String value) {
        this.description = value == null ? "" : value;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }
}
