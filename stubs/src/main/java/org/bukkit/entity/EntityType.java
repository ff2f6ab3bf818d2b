// Stand-in for the Bukkit API: not the real server.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, TNT, TEXT_DISPLAY, ITEM,
    // Mobs a spawner can hold.
    PIG, COW, ZOMBIE, SKELETON, SPIDER, CREEPER, BLAZE
}
