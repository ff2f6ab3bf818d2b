// Stand-in for the Bukkit API: not the real server.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    boolean isSneaking();

    boolean performCommand(String command);

    void updateInventory();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                       double offsetZ, double extra);

    /**
     * Bukkit declares this on HumanEntity; here only players have it.
     */
    int discoverRecipes(Collection<NamespacedKey> recipes);
}
