package ru.meltatra.blocksiege.model;

import java.util.Locale;

/**
 * The TNT kinds. The defaults here are what ConfigService falls back to when tnt.yml lacks a key;
 * the id is the section name in tnt.yml and the tag stored on items and primed entities.
 */
public enum CustomTntType {
    VANILLA("§fTNT", 80, 1, 0, 3, false, true, false),
    DYNAMITE_A("§eDynamite A", 80, 1, 0, 3, false, true, false),
    DYNAMITE_B("§6Dynamite B", 80, 2, 0, 4, false, true, false),
    DYNAMITE_B2("§4Dynamite B2", 80, 2, 0, 6, false, true, false),
    C4("§cC4", 60, 5, 0, 2, false, true, false),
    STEALER("§dStealer", 80, 1, 0, 3, false, true, false),
    RELIABLE_STEALER("§5Reliable Stealer", 80, 1, 0, 3, false, true, false),
    SHOCKWAVE("§bShockwave", 70, 3, 0, 4, true, true, false),
    // Ice wave only freezes water, so it neither breaks blocks nor damages privates.
    ICE_WAVE("§3Ice Wave", 60, 0, 0, 0, false, false, false),
    SIEGEBREAKER("§5Siegebreaker", 80, 5, 10, 3, false, true, true);

    private final String displayName;
    private final int defaultFuseTicks;
    private final int defaultBasicDamage;
    private final int defaultHeavyDamage;
    private final int defaultBlockBreakRadius;
    private final boolean defaultBreakUnderwater;
    private final boolean defaultAffectsBasicPrivates;
    private final boolean defaultAffectsHeavyPrivates;

    CustomTntType(String displayName, int defaultFuseTicks, int defaultBasicDamage, int defaultHeavyDamage,
                  int defaultBlockBreakRadius, boolean defaultBreakUnderwater,
                  boolean defaultAffectsBasicPrivates, boolean defaultAffectsHeavyPrivates) {
        this.displayName = displayName;
        this.defaultFuseTicks = defaultFuseTicks;
        this.defaultBasicDamage = defaultBasicDamage;
        this.defaultHeavyDamage = defaultHeavyDamage;
        this.defaultBlockBreakRadius = defaultBlockBreakRadius;
        this.defaultBreakUnderwater = defaultBreakUnderwater;
        this.defaultAffectsBasicPrivates = defaultAffectsBasicPrivates;
        this.defaultAffectsHeavyPrivates = defaultAffectsHeavyPrivates;
    }

    /**
     * For example, DYNAMITE_B2 gives "dynamite-b2".
     */
    public String getId() {
        return name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDefaultFuseTicks() {
        return defaultFuseTicks;
    }

    public int getDefaultBasicDamage() {
        return defaultBasicDamage;
    }

    public int getDefaultHeavyDamage() {
        return defaultHeavyDamage;
    }

    public int getDefaultBlockBreakRadius() {
        return defaultBlockBreakRadius;
    }

    public boolean isDefaultBreakUnderwater() {
        return defaultBreakUnderwater;
    }

    public boolean isDefaultAffectsBasicPrivates() {
        return defaultAffectsBasicPrivates;
    }

    public boolean isDefaultAffectsHeavyPrivates() {
        return defaultAffectsHeavyPrivates;
    }

    /**
     * Exact match only, as ids are written by the plugin itself.
     */
    public static CustomTntType fromId(String id) {
        for (CustomTntType type : values()) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Typed by players, so "Dynamite_A", "DYNAMITE-A" and "dynamite-a" all match.
     */
    public static CustomTntType fromInput(String input) {
        if (input == null) {
            return null;
        }
        return fromId(input.trim().toLowerCase(Locale.ROOT).replace('_', '-'));
    }
}
