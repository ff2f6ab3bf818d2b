// Stand-in for the Bukkit API: not the real server.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's, which extends EntityEvent, it has no explosion yield to read or change.
 */
public class EntityExplodeEvent extends Event implements Cancellable {
    private final Entity entity;
    private final Location location;
    private final List<Block> blocks;
    private boolean cancel;

    public EntityExplodeEvent(Entity what, Location location, List<Block> blocks) {
        this.entity = what;
        this.location = location;
        this.blocks = blocks;
    }

    public Entity getEntity() {
        return entity;
    }

    public Location getLocation() {
        return location;
    }

    public List<Block> blockList() {
        return blocks;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
