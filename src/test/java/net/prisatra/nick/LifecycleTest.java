/*
 * Tests what happens around login, join, quit and kick. A join records the original name and
 * textures. prevent_join_on_startup refuses logins. A nick does not survive a rejoin. A kick
 * causes no errors. Cracked mode gives a profile the skin belonging to its name.
 */
package net.prisatra.nick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class LifecycleTest {

    private static final String ALICE = "10920508-d5d8-3eed-93d2-92f193afe7d7";

    @Test
    void loginAndJoinRecordThePlayerAndItsTextures() {
        try (StandInRun run = new StandInRun("1.16.5", "skin_changing: true")) {
            // The lookup by original name matches "alice" to Alice, so case is ignored.
            assertEquals("Alice\n", run.run("join Alice", "call getPlayerOfOriginalName alice"));
            // setSkin looks up the skin asynchronously and then edits the profile 3 ticks later,
            // so both ticks are needed before the profile is read.
            run.run("call setSkin Alice Dora", "tick 1", "tick 5");
            assertEquals("Alice " + ALICE + " " + StandInRun.DORA_VALUE + "\n", run.run("profile Alice"));
            // Alice logged in without textures: the unnick puts those recorded (empty) ones back.
            assertEquals("ok\n", run.run("call unnick Alice", "tick 10"));
            assertEquals("Alice " + ALICE + " \"\"\n", run.run("profile Alice"));
        }
    }

    @Test
    void preventJoinOnStartupRefusesTheLogin() {
        try (StandInRun run = new StandInRun("1.16.5", "prevent_join_on_startup: true")) {
            // The login is refused with the startup message, so nobody comes online and the quit
            // finds no player.
            assertEquals("login refused: [NickAPI] Server is still starting up..\n", run.run("join Alice"));
            assertTrue(Bukkit.getOnlinePlayers().isEmpty());
            assertEquals("not online: Alice\n", run.run("quit Alice"));
            // The refused player's state holds no original name; the lookup passes over it.
            assertEquals("null\n", run.run("call getPlayerOfOriginalName Alice"));
        }
    }

    @Test
    void aNickedPlayerWhoQuitsIsNotNickedOnRejoin() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            run.run("join Alice", "join Bob", "call nick Alice Zed", "tick 5", "quit Alice", "tick 5", "seen Bob");
            // The rejoined Alice is not nicked, and Bob is sent her real name and UUID again.
            assertEquals("false\n", run.run("join Alice", "call isNicked Alice"));
            String bob = run.run("seen Bob");
            assertTrue(bob.contains("PLAYER_INFO ADD_PLAYER\n  " + ALICE + " Alice -\n"), bob);
        }
    }

    @Test
    void aKickAndItsQuitDoNoHarm() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            run.run("join Alice", "join Bob", "call nick Alice Zed", "tick 5");
            // Neither the kick nor the quit that follows prints anything.
            assertEquals("", run.run("kick Alice", "tick 5"));
            assertEquals("false\n", run.run("join Alice", "call isNicked Alice"));
        }
    }

    @Test
    void crackedModePutsTheSkinOfTheNameOnTheLiveProfile() {
        try (StandInRun run = new StandInRun("1.16.5", "cracked: true")) {
            String profile = run.run("join Dora", "profile Dora");
            // With cracked on, Dora's live profile carries Dora's texture value as soon as she
            // joins.
            assertTrue(profile.startsWith("Dora ") && profile.endsWith(" " + StandInRun.DORA_VALUE + "\n"), profile);
        }
    }
}
