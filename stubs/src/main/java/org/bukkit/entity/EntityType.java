// Stand-in for the Bukkit API: not the real server.
package org.bukkit.entity;

public enum EntityType {
    PIG, COW, ZOMBIE, SKELETON, SPIDER, CREEPER, BLAZE
}
