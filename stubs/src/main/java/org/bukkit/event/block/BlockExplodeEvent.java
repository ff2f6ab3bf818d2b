// Stand-in for the Bukkit API: not the real server.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockExplodeEvent extends BlockEvent implements Cancellable {
    private final List<Block> blocks;
    private float yield;
    private boolean cancel;

    public BlockExplodeEvent(Block what, List<Block> blocks, float yield) {
        super(what);
        this.blocks = blocks;
        this.yield = yield;
    }

    public List<Block> blockList() {
        return blocks;
    }

    public float getYield() {
        return yield;
    }

    public void setYield(float yield) {
        this.yield = yield;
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
