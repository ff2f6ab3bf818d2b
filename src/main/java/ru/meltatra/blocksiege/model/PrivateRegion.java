/*
 * Holds one private: owner, world name, integer centre, type, edge size, current and maximum
 * health, and a member set. The bounds methods turn centre and size into an inclusive block box.
 * The contains method tests a location against that box and isCenter against the centre, each
 * after matching the world by name. Health and members are the only mutable state.
 */
package ru.meltatra.blocksiege.model;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

/**
 * A cube of the given size around a centre block. Equality is identity, because PrivateService
 * finds and replaces regions by instance.
 */
public class PrivateRegion {
    private final UUID owner;
    private final String worldName;
    private final int centerX;
    private final int centerY;
    private final int centerZ;
    private final PrivateType type;
    private final int size;
    /**
     * setHealth stores any value as given; nothing in this class keeps it within 0..maxHealth.
     */
    private int health;
    private final int maxHealth;
    /**
     * Kept in insertion order; the constructors never add the owner, so hasMember says nothing
     * about ownership.
     */
    private final Set<UUID> members;

    public PrivateRegion(UUID owner, String worldName, int centerX, int centerY, int centerZ,
                         PrivateType type, int size, int health, int maxHealth) {
        this(owner, worldName, centerX, centerY, centerZ, type, size, health, maxHealth, new LinkedHashSet<>());
    }

    public PrivateRegion(UUID owner, String worldName, int centerX, int centerY, int centerZ,
                         PrivateType type, int size, int health, int maxHealth, Set<UUID> members) {
        this.owner = owner;
        this.worldName = worldName;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        this.type = type;
        this.size = size;
        this.health = health;
        this.maxHealth = maxHealth;
        // A copy, so the caller's set and this region never change each other.
        this.members = new LinkedHashSet<>(members);
    }

    public UUID getOwner() {
        return owner;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getCenterZ() {
        return centerZ;
    }

    public PrivateType getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    /**
     * Returns the live set, so changes made through it change this region's members.
     */
    public Set<UUID> getMembers() {
        return members;
    }

    public boolean hasMember(UUID playerId) {
        return members.contains(playerId);
    }

    public void addMember(UUID playerId) {
        members.add(playerId);
    }

    public void removeMember(UUID playerId) {
        members.remove(playerId);
    }

    // The bounds match PrivateService's overlap check: an even size reaches one block further
    // toward positive.
    public int getMinX() {
        // For example, size 5 at centre 0 spans -2..2 and size 4 spans -1..2. A size of 1 or less,
        // zero and negatives included, yields just the centre block, since Math.max clamps both
        // offsets to 0.
        return centerX - Math.max(0, (size - 1) / 2);
    }

    public int getMaxX() {
        return centerX + Math.max(0, size / 2);
    }

    public int getMinY() {
        return centerY - Math.max(0, (size - 1) / 2);
    }

    public int getMaxY() {
        return centerY + Math.max(0, size / 2);
    }

    public int getMinZ() {
        return centerZ - Math.max(0, (size - 1) / 2);
    }

    public int getMaxZ() {
        return centerZ + Math.max(0, size / 2);
    }

    public boolean contains(Location location) {
        // A location in another world, or with no world at all, is never inside, whatever its
        // coordinates.
        if (!isSameWorld(location)) {
            return false;
        }
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();
        // Both ends are inclusive, so a size 5 region covers 5 blocks on each axis.
        return x >= getMinX() && x <= getMaxX()
                && y >= getMinY() && y <= getMaxY()
                && z >= getMinZ() && z <= getMaxZ();
    }

    public boolean isCenter(Location location) {
        return isSameWorld(location)
                && location.getBlockX() == centerX
                && location.getBlockY() == centerY
                && location.getBlockZ() == centerZ;
    }

    private boolean isSameWorld(Location location) {
        return location.getWorld() != null && worldName.equals(location.getWorld().getName());
    }
}
