package org.bukkit.craftbukkit.v1_7_R4;

import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Stand-in of CraftBukkit's server on 1.7.10: the stand-in server, in the package that names
 * the version.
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
