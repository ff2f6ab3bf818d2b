/*
 * Immutable holder of one limit group: its key, its display name, the permission that places a
 * player in it and the most privates the group allows. Only the permission and the cap have
 * getters.
 */
package ru.meltatra.blocksiege.model;

/**
 * One entry of the "limits" section in permissions.yml.
 */
public class PrivateLimitGroup {
    private final String key;
    private final String displayName;
    private final String permission;
    private final int maxPrivates;

    public PrivateLimitGroup(String key, String displayName, String permission, int maxPrivates) {
        this.key = key;
        this.displayName = displayName;
        this.permission = permission;
        this.maxPrivates = maxPrivates;
    }

    public String getPermission() {
        return permission;
    }

    public int getMaxPrivates() {
        return maxPrivates;
    }
}
