// Stand-in for the Bukkit API: not the real server.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {
    Material getType();

    boolean update();

    /** With force, writes the state even where the block's type has changed since. */
    boolean update(boolean force);
}
