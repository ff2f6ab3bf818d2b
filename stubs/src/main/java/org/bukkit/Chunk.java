// Stand-in for the Bukkit API: not the real server.
package org.bukkit;

public interface Chunk {
    int getX();

    int getZ();

    World getWorld();
}
