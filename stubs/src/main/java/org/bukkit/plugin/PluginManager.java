// Stand-in for the Bukkit API: not the real server.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public interface PluginManager {
    Plugin getPlugin(String name);

    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);

    /** Throws IllegalArgumentException when a permission of that name is already there. */
    void addPermission(Permission perm);

    void removePermission(String name);

    Permission getPermission(String name);
}
