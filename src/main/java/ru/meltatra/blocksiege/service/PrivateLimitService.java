/*
 * Decides how many protection regions a player may own and whether they may place another. Limit
 * bypass gives no limit; otherwise the highest limit among configured groups whose permission the
 * player holds applies, and otherwise the config default. Owned regions are counted live from
 * PrivateService's list.
 */
package ru.meltatra.blocksiege.service;

import org.bukkit.entity.Player;

import ru.meltatra.blocksiege.model.PrivateLimitGroup;

public class PrivateLimitService {

    private final ConfigService configService;
    private final PrivateService privateService;
    private final PermissionService permissionService;

    public PrivateLimitService(
            ConfigService configService,
            PrivateService privateService,
            PermissionService permissionService
    ) {
        this.configService = configService;
        this.privateService = privateService;
        this.permissionService = permissionService;
    }

    /**
     * Returns null when the player holds none of the group permissions. On a tie the group met
     * first in config order is kept, since only a strictly larger maxPrivates replaces it.
     */
    public PrivateLimitGroup getBestLimitGroup(Player player) {
        PrivateLimitGroup best = null;

        for (PrivateLimitGroup group : configService.getPrivateLimitGroups()) {
            if (!player.hasPermission(group.getPermission())) {
                continue;
            }

            if (best == null || group.getMaxPrivates() > best.getMaxPrivates()) {
                best = group;
            }
        }

        return best;
    }

    /**
     * Integer.MAX_VALUE stands for no limit here, and canCreatePrivate checks for exactly that
     * value.
     */
    public int getMaxPrivates(Player player) {
        if (permissionService.canBypassPrivateLimit(player)) {
            return Integer.MAX_VALUE;
        }

        PrivateLimitGroup best = getBestLimitGroup(player);
        if (best != null) {
            return best.getMaxPrivates();
        }

        return configService.getDefaultPrivateLimit();
    }

    public int getOwnedPrivates(Player player) {
        return privateService.countOwnedPrivates(player.getUniqueId());
    }

    /**
     * With a limit of 3, owning 2 allows another region and owning 3 does not; the no-limit value
     * skips counting entirely.
     */
    public boolean canCreatePrivate(Player player) {
        int max = getMaxPrivates(player);
        if (max == Integer.MAX_VALUE) {
            return true;
        }

        return getOwnedPrivates(player) < max;
    }
}
