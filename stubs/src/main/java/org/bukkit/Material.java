// Stand-in for the Bukkit API: not the real server.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, OAK_PLANKS, SAND, CHEST, WATER, LAVA, CLAY, ICE, BLUE_ICE,
    OBSIDIAN, CRYING_OBSIDIAN, BEDROCK, BARRIER, LIGHT, END_PORTAL, END_PORTAL_FRAME, NETHER_PORTAL,
    COMMAND_BLOCK, CHAIN_COMMAND_BLOCK, REPEATING_COMMAND_BLOCK, STRUCTURE_BLOCK, JIGSAW, SPAWNER, TNT,
    BEACON, IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, NETHERITE_BLOCK, ANCIENT_DEBRIS, PLAYER_HEAD,
    BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    // Items that are not blocks.
    GUNPOWDER(false), BOOK(false), KNOWLEDGE_BOOK(false), ENDER_EYE(false), ENDER_PEARL(false),
    FILLED_MAP(false), GOLDEN_APPLE(false), NETHERITE_INGOT(false), NETHER_STAR(false),
    PRISMARINE_CRYSTALS(false), REDSTONE(false), DIAMOND(false), IRON_INGOT(false), STICK(false);

    private final boolean block;

    Material() {
        this(true);
    }

    Material(boolean block) {
        this.block = block;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isBlock() {
        return block;
    }

    /**
     * Builds the block data without the server, unlike Bukkit, which asks the server for it.
     */
    public BlockData createBlockData() {
        return new standin.FlatWorld.Data(this);
    }
}
