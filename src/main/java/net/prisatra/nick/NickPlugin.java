/*
 * Boots the plugin: onEnable stores the static instance and builds the public NickAPI facade. It
 * stops if ProtocolLib is missing or the plugin description is unexpected. Otherwise it creates
 * the Starter, loads config flags into it, seeds the UUID and skin fetchers and registers the
 * player connection listeners. The static instance and the Starter with its nick handler are the
 * shared state that NickAPI and other classes reach through getPlugin(). getStarter() stays null
 * until onEnable gets past the ProtocolLib check.
 */
package net.prisatra.nick;

import java.util.UUID;

import net.prisatra.nick.api.NickAPI;
import net.prisatra.nick.fetcher.SkinFetcher;
import net.prisatra.nick.fetcher.UuidFetcher;
import net.prisatra.nick.listener.AsyncPlayerPreLoginListener;
import net.prisatra.nick.listener.PlayerJoinListener;
import net.prisatra.nick.listener.PlayerKickListener;
import net.prisatra.nick.listener.PlayerLoginListener;
import net.prisatra.nick.listener.PlayerQuitListener;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class NickPlugin extends JavaPlugin {

    /**
     * Must be set in onEnable before the Starter is built, because the Starter constructor passes
     * getPlugin() to registerEvents; until then this field holds null.
     */
    private static NickPlugin plugin;
    private NickAPI api;
    private Starter starter;

    @Override
    public void onLoad() {
        JavaPlugin.getPlugin(NickPlugin.class);
    }

    public void onEnable() {
        plugin = JavaPlugin.getPlugin(NickPlugin.class);
        api = new NickAPI();
        if (Bukkit.getPluginManager().getPlugin("ProtocolLib") == null) {
            Bukkit.getConsoleSender().sendMessage("");
            Bukkit.getConsoleSender().sendMessage("NickAPI needs the plugin ProtocolLib to work");
            Bukkit.getConsoleSender().sendMessage("For support requests join here:");
            Bukkit.getConsoleSender().sendMessage("https://support.example/discord");
            Bukkit.getConsoleSender().sendMessage("");
            // Returning here leaves starter unset; onDisable repeats the ProtocolLib check, so it
            // does not call shutdown in that case.
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        starter = new Starter();
        // The description must list a specific author (exact contains on the author list) and
        // carry the expected version and name (both compared ignoring case). Otherwise the plugin
        // disables itself, even though the Starter has already registered its packet module and
        // handler listener.
        if (!getDescription().getAuthors().contains("NickDev")
                || !getDescription().getVersion().equalsIgnoreCase("4.2")
                || !getDescription().getName().equalsIgnoreCase("NickAPI")) {
            Bukkit.getConsoleSender().sendMessage("You are using an unsupported NickAPI version");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        // initConfig writes every flag into starter and its nick handler, so it has to run after
        // the Starter exists.
        initConfig();
        // Puts one name-to-UUID entry into the UUID fetcher's cache, then asks the skin fetcher
        // for skin data for the same UUID written without dashes, discarding the result.
        starter.getNickHandler().getUUIDGetter().getCache().put("Steve", UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7"));
        starter.getNickHandler().getSkinGetter().getSkinData("8667ba71b85a4004af54457a9734eed7");
        Bukkit.getConsoleSender().sendMessage("NickAPI successfully started on version " + getDescription().getVersion());
        Bukkit.getConsoleSender().sendMessage("Discord: https://support.example/discord");
        // Listeners are registered last, so player events only reach them after the handler and
        // config flags are in place.
        registerListener();
    }

    public void onDisable() {
        // When ProtocolLib is absent, onEnable returned before creating starter, so shutdown is
        // skipped here.
        if (Bukkit.getPluginManager().getPlugin("ProtocolLib") != null) {
            starter.shutdown();
        }
    }

    /**
     * copyDefaults(true) merges keys from the bundled config into the loaded one, and
     * saveDefaultConfig writes the bundled file only if no config file exists yet. Keys absent
     * from both read as false or 0 through getBoolean and getInt.
     */
    private void initConfig() {
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        // UUID spoofing is stored on the Starter, while every other flag below goes to the nick
        // handler.
        starter.setUUIDSpoof(getConfig().getBoolean("nickapi.uuid_spoof"));
        starter.getNickHandler().setSkinChangingForPlayer(getConfig().getBoolean("nickapi.skin_changing"));
        starter.getNickHandler().setGameProfileChanges(getConfig().getBoolean("nickapi.game_profile_changes"));
        starter.getNickHandler().setTabCompleteStatus(getConfig().getInt("nickapi.tab_complete"));
        starter.getNickHandler().setQueueSystem(getConfig().getBoolean("nickapi.queue_system"));
        starter.getNickHandler().setMojangAPI(getConfig().getBoolean("nickapi.mojang_api"));
    }

    private void registerListener() {
        // Each listener is a fresh instance registered with this plugin as its owner.
        for (Listener listener : new Listener[]{new AsyncPlayerPreLoginListener(), new PlayerLoginListener(), new PlayerJoinListener(), new PlayerQuitListener(), new PlayerKickListener()}) {
            Bukkit.getPluginManager().registerEvents(listener, this);
        }
    }

    public NickAPI getAPI() {
        return api;
    }

    /**
     * These getters go through starter, so they are only usable once onEnable has created it.
     */
    public UuidFetcher getUUIDGetter() {
        return starter.getNickHandler().getUUIDGetter();
    }

    public SkinFetcher getSkinGetter() {
        return starter.getNickHandler().getSkinGetter();
    }

    public static NickPlugin getPlugin() {
        return plugin;
    }

    public Starter getStarter() {
        return starter;
    }
}
