/*
 * Holds all protection regions in memory and persists them through PrivateStorage. load replaces
 * the list with stored data, and each mutating method saves the whole list right after its change.
 * Lookups are linear scans that return the first match in list order. canPlacePrivate treats a new
 * region as a cube of size blocks per side around its center and rejects it if that cube shares
 * any block with an existing region in the same world.
 */
package ru.meltatra.blocksiege.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.storage.PrivateStorage;

public class PrivateService {

    /**
     * The only mutable list of regions, and empty until load runs; getPrivates exposes it
     * read-only.
     */
    private final List<PrivateRegion> privates = new ArrayList<>();
    private final PrivateStorage storage;

    public PrivateService(JavaPlugin plugin) {
        this.storage = new PrivateStorage(plugin);
    }

    public void load() {
        privates.clear();
        privates.addAll(storage.load());
    }

    public void save() {
        storage.save(privates);
    }

    public void addPrivate(PrivateRegion region) {
        privates.add(region);
        save();
    }

    public void removePrivate(PrivateRegion region) {
        privates.remove(region);
        save();
    }

    /**
     * The owner cannot be made a member, and an existing member returns false without saving.
     */
    public boolean addMember(PrivateRegion region, UUID memberId) {
        if (region.getOwner().equals(memberId) || region.hasMember(memberId)) {
            return false;
        }

        region.addMember(memberId);
        save();
        return true;
    }

    /**
     * Returns false without saving when the player is not a member; the owner is never in the
     * member set, so this cannot remove ownership.
     */
    public boolean removeMember(PrivateRegion region, UUID memberId) {
        if (!region.hasMember(memberId)) {
            return false;
        }

        region.removeMember(memberId);
        save();
        return true;
    }

    public boolean isAllowed(UUID playerId, PrivateRegion region) {
        return region.getOwner().equals(playerId) || region.hasMember(playerId);
    }

    public int countOwnedPrivates(UUID ownerId) {
        int count = 0;

        for (PrivateRegion region : privates) {
            if (region.getOwner().equals(ownerId)) {
                count++;
            }
        }

        return count;
    }

    public List<PrivateRegion> findByOwner(UUID ownerId) {
        List<PrivateRegion> result = new ArrayList<>();

        for (PrivateRegion region : privates) {
            if (region.getOwner().equals(ownerId)) {
                result.add(region);
            }
        }

        return result;
    }

    /**
     * The health is kept between 0 and max: with max 100, 150 becomes 100 and -5 becomes 0.
     */
    public void setHealth(PrivateRegion region, int health) {
        int clamped = Math.max(0, Math.min(health, region.getMaxHealth()));
        region.setHealth(clamped);
        save();
    }

    /**
     * Ownership changes by swapping in a new region object, not by mutating the old one, so
     * callers still holding the old reference see the old owner. The new owner is dropped from the
     * member set so they are not both owner and member. Returns false for null arguments, the same
     * owner, or a region no longer in the list.
     */
    public boolean transferOwner(PrivateRegion region, UUID newOwner) {
        if (region == null || newOwner == null) {
            return false;
        }

        if (region.getOwner().equals(newOwner)) {
            return false;
        }

        HashSet<UUID> members = new HashSet<>(region.getMembers());
        members.remove(newOwner);

        PrivateRegion replacement = new PrivateRegion(
                newOwner,
                region.getWorldName(),
                region.getCenterX(),
                region.getCenterY(),
                region.getCenterZ(),
                region.getType(),
                region.getSize(),
                region.getHealth(),
                region.getMaxHealth(),
                members
        );

        int index = privates.indexOf(region);
        if (index < 0) {
            return false;
        }

        privates.set(index, replacement);
        save();
        return true;
    }

    /**
     * A read-only view, not a copy: it reflects later changes to the list.
     */
    public List<PrivateRegion> getPrivates() {
        return Collections.unmodifiableList(privates);
    }

    public PrivateRegion findByCenter(Location location) {
        for (PrivateRegion region : privates) {
            if (region.isCenter(location)) {
                return region;
            }
        }

        return null;
    }

    public PrivateRegion findByLocation(Location location) {
        for (PrivateRegion region : privates) {
            if (region.contains(location)) {
                return region;
            }
        }

        return null;
    }

    /**
     * An empty list allows placement anywhere; a single overlapping region is enough to refuse it.
     */
    public boolean canPlacePrivate(Location center, int newSize) {
        for (PrivateRegion existing : privates) {
            if (intersects(existing, center, newSize)) {
                return false;
            }
        }

        return true;
    }

    private boolean intersects(PrivateRegion existing, Location newCenter, int newSize) {
        // A location without a world never counts as overlapping, so placement there is not
        // blocked.
        if (newCenter.getWorld() == null) {
            return false;
        }

        if (!existing.getWorldName().equals(newCenter.getWorld().getName())) {
            return false;
        }

        int existingMinX = existing.getMinX();
        int existingMaxX = existing.getMaxX();
        int existingMinY = existing.getMinY();
        int existingMaxY = existing.getMaxY();
        int existingMinZ = existing.getMinZ();
        int existingMaxZ = existing.getMaxZ();

        int newMinX = minCoordinate(newCenter.getBlockX(), newSize);
        int newMaxX = maxCoordinate(newCenter.getBlockX(), newSize);
        int newMinY = minCoordinate(newCenter.getBlockY(), newSize);
        int newMaxY = maxCoordinate(newCenter.getBlockY(), newSize);
        int newMinZ = minCoordinate(newCenter.getBlockZ(), newSize);
        int newMaxZ = maxCoordinate(newCenter.getBlockZ(), newSize);

        // The bounds are inclusive, so ranges 5..9 and 9..12 overlap on block 9, while 5..8 and
        // 9..12 do not; all three axes must overlap.
        boolean overlapX = newMinX <= existingMaxX && newMaxX >= existingMinX;
        boolean overlapY = newMinY <= existingMaxY && newMaxY >= existingMinY;
        boolean overlapZ = newMinZ <= existingMaxZ && newMaxZ >= existingMinZ;

        return overlapX && overlapY && overlapZ;
    }

    /**
     * Size 5 at center 10 spans 8..12. Size 4 spans 9..12, so the extra block of an even size
     * falls on the positive side. Size 0 gives (0-1)/2 = 0 under integer division, so the region
     * is just the center block.
     */
    private int minCoordinate(int center, int size) {
        return center - Math.max(0, (size - 1) / 2);
    }

    private int maxCoordinate(int center, int size) {
        return center + Math.max(0, size / 2);
    }
}
