/*
 * Limits custom TNT spam by counting active primed entities per chunk and holding a placement
 * cooldown per player, both in concurrent maps. Callers check isChunkLimitReached, call increment
 * when an entity is primed and decrement when it ends. trackedChunkByTnt remembers the counting
 * chunk, so decrement lowers the same counter even if the entity has moved.
 */
package ru.meltatra.blocksiege.service;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Chunk;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;

public class TntSpamProtectionService {

    private final ConfigService configService;
    /**
     * Keys are "world:x:z"; chunk (3, -2) in world "world" gives "world:3:-2".
     */
    private final Map<String, Integer> activeByChunk = new ConcurrentHashMap<>();
    /**
     * Stores the epoch-millis time when each player's cooldown ends.
     */
    private final Map<UUID, Long> cooldownByPlayer = new ConcurrentHashMap<>();
    private final Map<UUID, String> trackedChunkByTnt = new ConcurrentHashMap<>();

    public TntSpamProtectionService(ConfigService configService) {
        this.configService = configService;
    }

    public boolean isChunkLimitReached(Chunk chunk) {
        String key = chunkKey(chunk);
        return activeByChunk.getOrDefault(key, 0) >= configService.getMaxActiveCustomTntPerChunk();
    }

    public void increment(TNTPrimed primed, Chunk chunk) {
        String key = chunkKey(chunk);
        trackedChunkByTnt.put(primed.getUniqueId(), key);
        activeByChunk.merge(key, 1, Integer::sum);
    }

    public void decrement(TNTPrimed primed) {
        String key = trackedChunkByTnt.remove(primed.getUniqueId());
        // An untracked entity falls back to its current chunk, which may differ from the chunk it
        // was counted in.
        if (key == null) {
            key = chunkKey(primed.getLocation().getChunk());
        }
        activeByChunk.compute(key, (ignored, value) -> {
            // The entry is removed at 1 or less instead of being stored as 0, and decrementing a
            // missing key leaves it missing.
            if (value == null || value <= 1) {
                return null;
            }
            return value - 1;
        });
    }

    public boolean isOnCooldown(Player player) {
        // A missing entry defaults to 0, so a player who has never placed TNT is not on cooldown.
        long until = cooldownByPlayer.getOrDefault(player.getUniqueId(), 0L);
        return System.currentTimeMillis() < until;
    }

    public long getRemainingCooldown(Player player) {
        long until = cooldownByPlayer.getOrDefault(player.getUniqueId(), 0L);
        return Math.max(0L, until - System.currentTimeMillis());
    }

    public void applyCooldown(Player player) {
        cooldownByPlayer.put(player.getUniqueId(), System.currentTimeMillis() + configService.getTntPlaceCooldownMillis());
    }

    private String chunkKey(Chunk chunk) {
        return chunk.getWorld().getName() + ":" + chunk.getX() + ":" + chunk.getZ();
    }

}
