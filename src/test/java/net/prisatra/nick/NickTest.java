/*
 * Checks the nick calls of the plug-in on a 1.16.5 server driven by StandInRun text commands. The
 * commands join and quit players, call an API method and print its result or the exception it
 * threw, tick the server on, and with seen print the packets a client got. Most tests call seen
 * once to clear the join packets, so a later seen holds only what followed. The asserts then look
 * for player-info entries of the form UUID, shown name, textures.
 */
package net.prisatra.nick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class NickTest {

    /**
     * Alice's UUID as the server gives it; each of her player-info entries starts with it, so it
     * marks her entry whatever name she shows.
     */
    private static final String ALICE = "10920508-d5d8-3eed-93d2-92f193afe7d7";
    /**
     * Printed head of a player-info packet that adds an entry; the entry follows on the next,
     * indented line.
     */
    private static final String ADD = "PLAYER_INFO ADD_PLAYER\n  ";
    /**
     * Printed head of a packet that removes an entry; Alice's own client gets one before her entry
     * comes back under a new name.
     */
    private static final String REMOVE = "PLAYER_INFO REMOVE_PLAYER\n  ";

    @Test
    void othersSeeTheNickAfterARefreshAndTheRealNameAfterUnnick() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            run.run("join Alice", "join Bob", "seen Alice", "seen Bob", "call nick Alice Zed", "tick 5");
            String own = run.run("seen Alice");
            // Alice's own client is updated without a refresh: her old entry is removed first,
            // then added again under Zed.
            assertTrue(own.startsWith(REMOVE + ALICE + " Alice ") && own.contains(ADD + ALICE + " Zed "), own);
            // Bob gets the nicked entry only once refreshPlayer has run and its ticks have passed.
            run.run("call refreshPlayer Alice", "tick 30");
            String bob = run.run("seen Bob");
            assertTrue(bob.contains(ADD + ALICE + " Zed "), bob);
            // The nick is found ignoring case, so zed leads back to Alice.
            assertEquals("Alice\n", run.run("call getPlayerOfNickedName zed"));

            // Unnick changes Alice's own view; Bob needs another refresh to get her real name
            // back.
            run.run("call unnick Alice", "tick 10", "call refreshPlayer Alice", "tick 30");
            bob = run.run("seen Bob");
            assertTrue(bob.contains(ADD + ALICE + " Alice "), bob);
            assertFalse(bob.contains(ADD + ALICE + " Zed "), bob);
        }
    }

    @Test
    void theNickCarriesTheStoredSkin() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            // The skin set on Alice before the nick is looked up during the ticks, so both clients
            // then get Dora's textures from the profile table under the name Zed.
            run.run("join Alice", "join Bob", "call setSkin Alice Dora", "tick 1", "tick 5", "seen Alice", "seen Bob",
                    "call nick Alice Zed", "tick 5", "call refreshPlayer Alice", "tick 30");
            String own = run.run("seen Alice");
            assertTrue(own.contains(ADD + ALICE + " Zed " + StandInRun.DORA_VALUE + "\n"), own);
            String bob = run.run("seen Bob");
            assertTrue(bob.contains(ADD + ALICE + " Zed " + StandInRun.DORA_VALUE + "\n"), bob);
        }
    }

    @Test
    void refreshPlayerWaitsTheGivenTicks() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            // The 3 makes refreshPlayer wait three ticks; the seen Bob before it clears the nick's
            // earlier packets.
            run.run("join Alice", "join Bob", "call nick Alice Zed", "tick 5", "seen Bob",
                    "call refreshPlayer Alice 3", "tick 2");
            // After 2 of the 3 ticks Bob has received nothing yet.
            assertEquals("", run.run("seen Bob"));
            // The third tick brings the added entry.
            String bob = run.run("tick 1", "seen Bob");
            assertTrue(bob.contains(ADD + ALICE + " Zed "), bob);
        }
    }

    @Test
    void lookupsFindNickedAndOriginalNamesIgnoringCase() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            run.run("join Alice", "join Bob", "call nick Alice Zed", "tick 5");
            // Printed in order: Alice is nicked and Bob is not, Bob has no nick (null), and the
            // map of nicked players holds Alice's UUID with Zed.
            assertEquals("true\nfalse\nZed\nnull\n{" + ALICE + "=Zed}\n",
                    run.run("call isNicked Alice", "call isNicked Bob", "call getNickedName Alice",
                            "call getNickedName Bob", "call getNickedPlayers"));
            // Nick lookups ignore case, and a real name does not count as a nick.
            assertEquals("true\ntrue\nfalse\n",
                    run.run("call nickExists zED", "call nickAlreadyExists ZED", "call nickExists Alice"));
            // Both lookups by nick resolve to Alice; a real name gives null.
            assertEquals("Alice\nAlice\nnull\n", run.run("call getPlayerOfNickedName zed",
                    "call getPlayerObjectOfNickedName ZED", "call getPlayerOfNickedName Alice"));
            // The lookup by real name ignores case too, and a nick is not a real name.
            assertEquals("Alice\nnull\n",
                    run.run("call getPlayerOfOriginalName ALICE", "call getPlayerOfOriginalName Zed"));
        }
    }

    @Test
    void isCurrentlyRefreshingWhileANickRuns() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            // The nick call prints ok and the refresh flag is set at once; five ticks later it is
            // cleared.
            assertEquals("ok\ntrue\n", run.run("join Alice", "call nick Alice Zed", "call isCurrentlyRefreshing Alice"));
            assertEquals("false\n", run.run("tick 5", "call isCurrentlyRefreshing Alice"));
        }
    }

    @Test
    void unnickRemovesTheNickEverywhereAndKeepsThePlayersState() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            run.run("join Alice", "join Bob", "call nick Alice Zed", "tick 5", "call refreshPlayer Alice", "tick 30",
                    "seen Alice", "seen Bob");
            // State set between the nick and the unnick, to check that the respawns the unnick
            // sends keep it.
            Player alice = Bukkit.getPlayer(UUID.fromString(ALICE));
            ItemStack diamonds = new ItemStack("DIAMOND", 3);
            alice.setLevel(7);
            alice.setAllowFlight(true);
            alice.setFlying(true);
            alice.getInventory().setContents(new ItemStack[] {diamonds});

            run.run("call unnick Alice", "tick 10");
            String bob = run.run("seen Bob");
            // Bob gets Alice's Zed entry removed.
            assertTrue(bob.contains(REMOVE + ALICE + " Zed "), bob);
            String own = run.run("seen Alice");
            assertTrue(own.startsWith(REMOVE + ALICE + " Zed "), own);
            assertTrue(own.contains(ADD + ALICE + " Alice "), own);
            // Alice's client is respawned twice and then placed at 0.5 64.0 0.5.
            assertTrue(own.contains("RESPAWN\nRESPAWN\nPOSITION 0.5 64.0 0.5\n"), own);
            // Level, flight and inventory survive the respawns.
            assertEquals(7, alice.getLevel());
            assertTrue(alice.isFlying());
            assertEquals(diamonds, alice.getInventory().getContents()[0]);
        }
    }

    @Test
    void nickNamesAreCutTo16Characters() {
        // One extra profile-table row: name, UUID, textures and signature, as in
        // StandInRun.PROFILES.
        String cut = "ABCDEFGHIJKLMNOP 12121212-3434-5656-7878-909090909090 Y3V0 Y3V0\n";
        // With uuid_spoof and original_uuid_nick on, the nick takes the UUID the table gives for
        // its name.
        try (StandInRun run = new StandInRun("1.16.5", true, new File("target/classes"), StandInRun.PROFILES + cut,
                "uuid_spoof: true", "original_uuid_nick: true")) {
            // The 20-letter nick keeps its first 16 letters, ABCDEFGHIJKLMNOP.
            assertEquals("ok\nABCDEFGHIJKLMNOP\n",
                    run.run("join Alice", "call nick Alice ABCDEFGHIJKLMNOPQRST", "call getNickedName Alice"));
            // The fake UUID is looked up by the cut name.
            assertEquals("12121212-3434-5656-7878-909090909090\n", run.run("tick 1", "tick 5", "call getFakeUUID Alice"));
            String own = run.run("seen Alice");
            assertTrue(own.contains(ADD + ALICE + " ABCDEFGHIJKLMNOP "), own);
            // With a UUID given, the nick is cut the same way: QRSTUVWXYZABCDEFGHIJ keeps
            // QRSTUVWXYZABCDEF.
            assertEquals("ok\nQRSTUVWXYZABCDEF\n", run.run("call nick Alice QRSTUVWXYZABCDEFGHIJ " + StandInRun.ZED_UUID,
                    "call getNickedName Alice"));
        }
    }

    @Test
    void callsRefuseAPlayerWhoHasNotJoined() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            // Once Alice has quit, each call below throws, and the run prints the exception type
            // and message in place of a result.
            run.run("join Alice", "quit Alice");
            assertEquals("threw IllegalArgumentException: Do not unnick a player on LoginEvent #unnick\n"
                    + "threw IllegalArgumentException: Do not nick a player on LoginEvent #nick\n"
                    + "threw IllegalArgumentException: Do not refresh a player on LoginEvent #refreshPlayer\n",
                    run.run("call unnick Alice", "call nick Alice Zed " + StandInRun.ZED_UUID, "call refreshPlayer Alice"));
        }
    }

    @Test
    void aNickWhileAnotherIsUnderWayIsSkipped() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            // The nick of a player who has left fails in its task and leaves the nicking flag set.
            run.run("join Alice", "quit Alice", "call nick Alice Early", "tick 1", "join Alice", "seen Alice");
            // The call still prints ok, but the nick to Zed has no effect while the earlier nick's
            // flag stays set.
            assertEquals("ok\n", run.run("call nick Alice Zed " + StandInRun.ZED_UUID, "tick 5"));
            // Alice keeps the name of the earlier nick, whose task failed.
            assertEquals("Early\n", run.run("call getNickedName Alice"));
            String own = run.run("seen Alice");
            assertFalse(own.contains(" Zed "), own);
        }
    }
}
