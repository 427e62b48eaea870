package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.bukkit.Difficulty;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in host: the stand-in server, one world and its players, shared by the three versions'
 * CraftServer (whose package names the version). Players join and leave through it, and it sends
 * their clients the host's own player-info and spawn packets.
 */
public abstract class StandInServer implements Server {

    private final StandInScheduler scheduler;
    private final PluginManager pluginManager;
    private final ConsoleCommandSender console;
    private final World world = new World(World.Environment.NORMAL, 8_354_211_007L, Difficulty.EASY, WorldType.NORMAL);
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final AtomicInteger entityIds = new AtomicInteger();

    /** A server printing its console output, one line at a time, to this log. */
    protected StandInServer(Consumer<String> log) {
        scheduler = new StandInScheduler(log);
        pluginManager = new PluginManager(scheduler, log);
        console = log::accept;
    }

    /** The version's CraftPlayer: a player, not online yet, with a new live profile. */
    protected abstract StandInPlayer createPlayer(UUID id, String name);

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        synchronized (online) {
            return List.copyOf(online.values());
        }
    }

    @Override
    public StandInPlayer getPlayer(UUID id) {
        synchronized (online) {
            return online.get(id);
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    World getWorld() {
        return world;
    }

    int nextEntityId() {
        return entityIds.incrementAndGet();
    }

    /**
     * A player logs in with this name and UUID: the pre-login event on a login thread, then a new
     * player and its login event. Unless a handler refused the login, the player is online, the
     * join event follows, and the clients get the host's packets: every client (the joiner's too)
     * an ADD_PLAYER entry of the joiner, the joiner one of each other player, and spawns of the
     * joiner to the others and of the others to the joiner (each only where the viewer has not
     * hidden that player). Returns the login event.
     */
    public PlayerLoginEvent join(String name, UUID id) {
        AsyncPlayerPreLoginEvent preLogin = new AsyncPlayerPreLoginEvent(name, id);
        Thread loginThread = new Thread(() -> pluginManager.callEvent(preLogin), "Stand-in login thread");
        loginThread.start();
        try {
            loginThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while " + name + " logged in", e);
        }
        StandInPlayer player = createPlayer(id, name);
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return login;
        }
        synchronized (online) {
            if (online.putIfAbsent(id, player) != null) {
                throw new IllegalStateException("a player with the UUID " + id + " is online");
            }
        }
        player.connect();
        pluginManager.callEvent(new PlayerJoinEvent(player));
        List<StandInPlayer> others = new ArrayList<>(getOnlinePlayers());
        others.remove(player);
        for (StandInPlayer viewer : getOnlinePlayers()) {
            if (viewer.sees(player)) {
                viewer.sendInfo(player, true);
            }
        }
        for (StandInPlayer other : others) {
            if (player.sees(other)) {
                player.sendInfo(other, true);
            }
        }
        for (StandInPlayer other : others) {
            if (other.sees(player)) {
                other.sendSpawn(player);
            }
            if (player.sees(other)) {
                player.sendSpawn(other);
            }
        }
        return login;
    }

    /**
     * The player leaves: its client is gone, the quit event is called while it is still online,
     * then it is offline and every remaining client gets a REMOVE_PLAYER entry of it.
     */
    public void quit(StandInPlayer player) {
        player.disconnect();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        synchronized (online) {
            online.remove(player.getUniqueId());
        }
        player.goOffline();
        for (StandInPlayer remaining : getOnlinePlayers()) {
            remaining.sendInfo(player, false);
        }
    }

    /** The kick event, then the player leaves as in {@link #quit}. */
    public void kick(StandInPlayer player) {
        pluginManager.callEvent(new PlayerKickEvent(player));
        quit(player);
    }
}
