package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in of Bukkit's task: a task of a plug-in given to the scheduler.
 */
public interface BukkitTask {

    int getTaskId();

    Plugin getOwner();

    /** True for a task that runs on the main thread. */
    boolean isSync();

    /** The task will not run, unless it has already started. */
    void cancel();
}
