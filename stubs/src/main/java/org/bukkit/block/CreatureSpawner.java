// Stand-in for the Bukkit API: not the real server.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public interface CreatureSpawner extends BlockState {
    EntityType getSpawnedType();

    void setSpawnedType(EntityType type);
}
