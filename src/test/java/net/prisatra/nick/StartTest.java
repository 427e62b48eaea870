/*
 * Checks how the plug-in starts and stops. It covers the nick handler and packet listeners each
 * server version gets, and how config.yml is applied or written with defaults. It also checks that
 * the plug-in disables itself without ProtocolLib or with a plugin.yml version it does not accept.
 * Plug-in state is read through chains of getters with StandInRun.plugin.
 */
package net.prisatra.nick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class StartTest {

    /**
     * Columns: the server version, the simple name of the nick handler, the sorted listener names,
     * and whether the starter reports legacy.
     */
    @ParameterizedTest
    @CsvSource({
            "1.16.5, NickHandler, NickPlayerInfoListener NickSpawnListener TabCompleteSuggestionListener, false",
            "1.8.8, NickHandler, NickPlayerInfoListener NickSpawnListener TabCompleteStringListener, false",
            "1.20.6, NickHandler, NickPlayerInfoListener NickSpawnListener TabCompleteStringListener, false",
            "1.7.10, NickApiLegacy, NamedEntitySpawnSkinListener PlayerInfoSkinListener TabCompleteStringListener, true"})
    void startsWithTheHandlersOfItsVersion(String version, String handler, String listeners, boolean legacy)
            throws ReflectiveOperationException {
        try (StandInRun run = new StandInRun(version)) {
            // The version 4.2 matches plugin.yml, which the test of an unsupported description
            // changes.
            assertTrue(run.console.startOutput().contains("NickAPI successfully started on version 4.2"));
            assertEquals(handler, StandInRun.plugin("getStarter", "getNickHandler").getClass().getSimpleName());
            assertEquals(legacy, StandInRun.plugin("getStarter", "isLegacy"));
            assertEquals(listeners, StandInRun.listeners());
            String seen = run.run("join Alice", "join Bob", "seen Bob");
            // On each version Bob's client gets Alice's entry under her real name.
            assertTrue(seen.contains("PLAYER_INFO ADD_PLAYER\n  10920508-d5d8-3eed-93d2-92f193afe7d7 Alice"), seen);
        }
    }

    @Test
    void appliesTheConfigAndWritesTheDefaults() throws IOException, ReflectiveOperationException {
        // Every setting differs from its default, so each one shows in the results.
        try (StandInRun run = new StandInRun("1.16.5", "uuid_spoof: true", "skin_changing: true",
                "game_profile_changes: true", "tab_complete: 2", "queue_system: true", "mojang_api: true")) {
            // Printed in order: UUID spoof, skin changing, tab-complete status 2, queue system,
            // Mojang API.
            assertEquals("true\ntrue\n2\ntrue\ntrue\n", run.run("call isUUIDSpoof", "call isSkinChangingForPlayer",
                    "call getTabCompleteStatus", "call isQueueSystem", "call isMojangAPI"));
            assertEquals(true, StandInRun.plugin("getStarter", "getNickHandler", "isGameProfileChanges"));
        }
        // Without settings StandInRun writes no config.yml, so the file found afterwards was
        // written by the plug-in.
        try (StandInRun run = new StandInRun("1.16.5")) {
            assertEquals("false\nfalse\n0\nfalse\nfalse\n", run.run("call isUUIDSpoof", "call isSkinChangingForPlayer",
                    "call getTabCompleteStatus", "call isQueueSystem", "call isMojangAPI"));
            assertTrue(Files.exists(run.data.resolve("config.yml")));
        }
    }

    @Test
    void disablesItselfWithoutProtocolLib() {
        // Started without ProtocolLib and without settings.
        try (StandInRun run = new StandInRun("1.16.5", false, new File("target/classes"), StandInRun.PROFILES)) {
            assertTrue(run.console.startOutput().contains("NickAPI needs the plugin ProtocolLib to work"));
            assertFalse(Bukkit.getPluginManager().getPlugin("NickAPI").isEnabled());
            // No packet listener is registered.
            assertEquals("", StandInRun.listeners());
        }
    }

    @Test
    void disablesItselfWithAnUnsupportedDescription() throws IOException {
        // A copy of the built plug-in, so its description can be changed without touching
        // target/classes.
        Path plugin = Files.createTempDirectory("nick-plugin");
        try (var files = Files.walk(Path.of("target/classes"))) {
            // Files.walk gives each directory before its contents, so directories exist before
            // files are copied into them.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = plugin.resolve(Path.of("target/classes").relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        }
        Path description = plugin.resolve("plugin.yml");
        // Changes the version in plugin.yml from 4.2 to 4.1.
        Files.writeString(description, Files.readString(description).replace("'4.2'", "'4.1'"));
        try (StandInRun run = new StandInRun("1.16.5", true, plugin.toFile(), StandInRun.PROFILES)) {
            // The plug-in refuses to run and never reaches its success message.
            assertTrue(run.console.startOutput().contains("You are using an unsupported NickAPI version"));
            assertFalse(run.console.startOutput().contains("successfully started"));
            assertFalse(Bukkit.getPluginManager().getPlugin("NickAPI").isEnabled());
            assertEquals("", StandInRun.listeners());
        }
    }

    @Test
    void stopRemovesItsPacketListeners() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            // Version 1.16.5 registers three listeners, as the first test's row lists.
            assertEquals(3, StandInRun.listeners().split(" ").length);
            // The stop command prints how many packet listeners remain.
            assertEquals("packet listeners left: 0\n", run.run("stop"));
        }
    }
}
