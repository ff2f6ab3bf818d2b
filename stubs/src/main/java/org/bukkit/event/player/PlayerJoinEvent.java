// Stand-in for the Bukkit API: not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerJoinEvent extends Event {
    private final Player player;

    public PlayerJoinEvent(Player playerJoined) {
        this.player = playerJoined;
    }

    public Player getPlayer() {
        return player;
    }
}
