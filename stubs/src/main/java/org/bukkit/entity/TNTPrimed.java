// Stand-in for the Bukkit API: not the real server.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
    int getFuseTicks();

    void setFuseTicks(int fuseTicks);

    Entity getSource();

    void setSource(Entity source);
}
