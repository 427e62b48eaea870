package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in of Bukkit's scheduler. Sync tasks run on the main thread in a server tick; async tasks
 * run on other threads. A delay is in ticks. Any thread may schedule.
 */
public interface BukkitScheduler {

    /** Runs the task on the main thread in the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Runs the task on the main thread after this many ticks (at least the next one). */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    /** Starts the task on another thread now. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    /** Starts the task on another thread in the tick this many ticks later (a delay of 0: now). */
    BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);

    /** Cancels every task of the plug-in that has not started. */
    void cancelTasks(Plugin plugin);
}
