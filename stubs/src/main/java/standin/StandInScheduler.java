/*
 * Keeps one queue of pending tasks, ordered by due tick and then by id and guarded by the
 * scheduler's own lock, which also counts the running async tasks so that runTicks can wait on
 * them through notifyAll. Async tasks with no delay start at once on a daemon pool, and all others
 * wait in the queue until runTicks reaches their tick.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in host: the scheduler of the stand-in server. The server ticks only when told to
 * ({@link #runTicks}). A tick runs its due sync tasks on the calling (main) thread and starts its
 * due async tasks, then lasts until the async tasks running have finished, but at most 50 ms, as
 * a real tick would. A task that throws is reported on one line and the server goes on.
 */
public final class StandInScheduler implements BukkitScheduler {

    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private final class Task implements BukkitTask {

        private final int id;
        private final Plugin owner;
        private final Runnable body;
        private final boolean sync;
        private final long dueTick;
        private volatile boolean cancelled;

        private Task(int id, Plugin owner, Runnable body, boolean sync, long dueTick) {
            this.id = id;
            this.owner = owner;
            this.body = body;
            this.sync = sync;
            this.dueTick = dueTick;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isSync() {
            return sync;
        }

        @Override
        public void cancel() {
            synchronized (StandInScheduler.this) {
                cancelled = true;
                pending.remove(this);
            }
        }

        private void run() {
            if (cancelled) {
                return;
            }
            try {
                body.run();
            } catch (Throwable e) {
                // Only the exception's own text is logged, whereas CraftBukkit logs the whole
                // stack trace as a warning.
                log.accept("Task #" + id + " for " + owner.getDescription().getFullName()
                        + " generated an exception: " + e);
            }
        }
    }

    private final Consumer<String> log;
    private final AtomicInteger threads = new AtomicInteger();
    private final ExecutorService async = Executors.newCachedThreadPool(body -> {
        Thread thread = new Thread(body, "Stand-in async task #" + threads.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    private final PriorityQueue<Task> pending = new PriorityQueue<>(
            Comparator.comparingLong((Task task) -> task.dueTick).thenComparingInt(task -> task.id));
    private long tick;
    private int lastId;
    private int running;
    private boolean shutDown;

    /** Reports the tasks' exceptions to this log. */
    public StandInScheduler(Consumer<String> log) {
        this.log = log;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay);
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        pending.removeIf(task -> {
            task.cancelled |= task.owner == plugin;
            return task.cancelled;
        });
    }

    /**
     * Runs this many ticks, then waits until the async tasks running have finished, for at most
     * 15 seconds. False when some were still running.
     */
    public boolean runTicks(int count) {
        for (int i = 0; i < count; i++) {
            List<Task> due = new ArrayList<>();
            synchronized (this) {
                tick++;
                while (!pending.isEmpty() && pending.peek().dueTick <= tick) {
                    due.add(pending.poll());
                }
            }
            for (Task task : due) {
                if (task.sync) {
                    task.run();
                } else {
                    start(task);
                }
            }
            // A tick with no async task running returns at once instead of filling 50 ms, and a
            // CraftBukkit tick never waits for async tasks.
            awaitAsync(TICK_NANOS);
        }
        return awaitAsync(TimeUnit.SECONDS.toNanos(15));
    }

    /** Cancels every task that has not started; tasks scheduled from now on are dropped. */
    public synchronized void shutDown() {
        shutDown = true;
        pending.forEach(task -> task.cancelled = true);
        pending.clear();
        async.shutdown();
    }

    private synchronized Task schedule(Plugin plugin, Runnable body, boolean sync, long delay) {
        if (plugin == null || body == null) {
            throw new IllegalArgumentException(plugin == null ? "Plugin cannot be null" : "Task cannot be null");
        }
        Task task = new Task(++lastId, plugin, body, sync, tick + Math.max(1, delay));
        if (shutDown) {
            task.cancelled = true;
        } else if (!sync && delay <= 0) {
            start(task);
        } else {
            pending.add(task);
        }
        return task;
    }

    private synchronized void start(Task task) {
        if (shutDown) {
            return;
        }
        running++;
        async.execute(() -> {
            try {
                task.run();
            } finally {
                synchronized (this) {
                    running--;
                    notifyAll();
                }
            }
        });
    }

    private synchronized boolean awaitAsync(long nanos) {
        long deadline = System.nanoTime() + nanos;
        while (running > 0) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                return false;
            }
            try {
                TimeUnit.NANOSECONDS.timedWait(this, left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
