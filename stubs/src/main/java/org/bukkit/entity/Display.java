// Stand-in for the Bukkit API: not the real server.
package org.bukkit.entity;

public interface Display extends Entity {
    void setBillboard(Billboard billboard);

    enum Billboard {
        FIXED, VERTICAL, HORIZONTAL, CENTER
    }
}
