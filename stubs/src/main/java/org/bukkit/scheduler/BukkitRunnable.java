// Stand-in for the Bukkit API: not the real server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized void cancel() {
        checkScheduled().cancel();
    }

    /**
     * Only timer scheduling here; Bukkit also offers runTask, runTaskLater and asynchronous
     * variants.
     */
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return setup(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }

    private BukkitTask checkScheduled() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        return task;
    }

    private BukkitTask setup(BukkitTask task) {
        if (this.task != null) {
            throw new IllegalStateException("Already scheduled");
        }
        this.task = task;
        return task;
    }
}
