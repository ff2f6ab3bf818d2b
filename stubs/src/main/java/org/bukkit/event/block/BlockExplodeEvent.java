// Stand-in for the Bukkit API: not the real server.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit's, this event has no explosion yield to read or change.
 */
public class BlockExplodeEvent extends BlockEvent implements Cancellable {
    private final List<Block> blocks;
    private boolean cancel;

    public BlockExplodeEvent(Block what, List<Block> blocks) {
        super(what);
        this.blocks = blocks;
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
