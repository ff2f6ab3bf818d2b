// Stand-in for the Bukkit API: not the real server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized boolean isCancelled() {
        return checkScheduled().isCancelled();
    }

    public synchronized void cancel() {
        checkScheduled().cancel();
    }

    public synchronized BukkitTask runTask(Plugin plugin) {
        return setup(Bukkit.getScheduler().runTask(plugin, this));
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        return setup(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return setup(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        return setup(Bukkit.getScheduler().runTaskAsynchronously(plugin, this));
    }

    public synchronized int getTaskId() {
        return checkScheduled().getTaskId();
    }

    private BukkitTask checkScheduled() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        return task;
    }

    private BukkitTask setup(BukkitTask task) {
        if (this.task != null) {
            throw new IllegalStateException("Already scheduled as " + this.task.getTaskId());
        }
        this.task = task;
        return task;
    }
}
