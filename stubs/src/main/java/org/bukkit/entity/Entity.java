// Stand-in for the Bukkit API: not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/**
 * Lacks Bukkit's getType and passenger methods.
 */
public interface Entity {
    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    void setVelocity(Vector velocity);

    void setGravity(boolean gravity);

    void remove();

    PersistentDataContainer getPersistentDataContainer();
}
