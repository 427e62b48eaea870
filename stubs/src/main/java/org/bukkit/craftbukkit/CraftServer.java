package org.bukkit.craftbukkit;

import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.craftbukkit.entity.CraftPlayer;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Stand-in of CraftBukkit's server on 1.20.6: the stand-in server, in a package that names no
 * version.
 */
public class CraftServer extends StandInServer {

    /** A server printing its console output, one line at a time, to this log. */
    public CraftServer(Consumer<String> log) {
        super(log);
    }

    @Override
    protected StandInPlayer createPlayer(UUID id, String name) {
        return new CraftPlayer(this, id, name);
    }
}
