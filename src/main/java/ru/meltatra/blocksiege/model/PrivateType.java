package ru.meltatra.blocksiege.model;

import java.util.Locale;

import org.bukkit.Material;

/**
 * Basic privates can be hurt by ordinary TNT; the others only by TNT that affects heavy privates.
 */
public enum PrivateType {
    IRON(Material.IRON_BLOCK, 5, 10, true),
    GOLD(Material.GOLD_BLOCK, 7, 20, true),
    DIAMOND(Material.DIAMOND_BLOCK, 9, 35, true),
    NETHERITE(Material.NETHERITE_BLOCK, 11, 50, false),
    UNIQUE(Material.ANCIENT_DEBRIS, 15, 80, false);

    private final Material material;
    private final int defaultSize;
    private final int defaultHealth;
    private final boolean basic;

    PrivateType(Material material, int defaultSize, int defaultHealth, boolean basic) {
        this.material = material;
        this.defaultSize = defaultSize;
        this.defaultHealth = defaultHealth;
        this.basic = basic;
    }

    public Material getMaterial() {
        return material;
    }

    public String getConfigKey() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    public int getDefaultHealth() {
        return defaultHealth;
    }

    public boolean isBasic() {
        return basic;
    }

    /**
     * UNIQUE is never returned: plain ancient debris is an ordinary block, and only the marked
     * unique item makes a unique private.
     */
    public static PrivateType fromMaterial(Material material) {
        for (PrivateType type : values()) {
            if (type != UNIQUE && type.material == material) {
                return type;
            }
        }
        return null;
    }
}
