package org.bukkit;

/**
 * Stand-in of Bukkit's world: the plain values of a world that the plug-in reads.
 */
public final class World {

    /** The kinds of world, with the dimension id the protocol gives them. */
    public enum Environment {
        NORMAL(0), NETHER(-1), THE_END(1);

        private final int id;

        Environment(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final Environment environment;
    private final long seed;
    private final Difficulty difficulty;
    private final WorldType worldType;

    public World(Environment environment, long seed, Difficulty difficulty, WorldType worldType) {
        this.environment = environment;
        this.seed = seed;
        this.difficulty = difficulty;
        this.worldType = worldType;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public long getSeed() {
        return seed;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public WorldType getWorldType() {
        return worldType;
    }
}
