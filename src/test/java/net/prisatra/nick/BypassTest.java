/*
 * Tests how a nicked player's tab-list entries and spawns carry UUIDs when uuid_spoof is on. Other
 * players get a fake UUID, while a player given a bypass gets the real one. Fake UUIDs are set,
 * stored and reset through setFakeUUID, getFakeUUID and resetFakeUUID. Each test drives a
 * StandInRun, built from a server version and config lines, with commands such as join, call, tick
 * and seen, and asserts on the text it returns.
 */
package net.prisatra.nick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class BypassTest {

    /**
     * Alice's real UUID, as the run reports it in her profile and entries; a Zed entry carrying
     * any other UUID is a fake one.
     */
    private static final String ALICE = "10920508-d5d8-3eed-93d2-92f193afe7d7";
    /**
     * Handed to setFakeUUID so the test can recognise it when it comes back from getFakeUUID.
     */
    private static final String CHOSEN = "12345678-1234-1234-1234-123456789abc";
    /**
     * The seen text shows an added entry as this header followed by an indented line of UUID, name
     * and a trailing field.
     */
    private static final String ADD = "PLAYER_INFO ADD_PLAYER\n  ";
    private static final String REMOVE = "PLAYER_INFO REMOVE_PLAYER\n  ";

    /** Joins Alice, Bob and Carol, lets Carol bypass Alice and nicks Alice Zed, without refreshing. */
    private static StandInRun bypassedNick(String... settings) {
        // Carol's bypass is added before the nick, so it is in place when Zed's entries go out.
        StandInRun run = new StandInRun("1.16.5", settings);
        // The seen output here is discarded. Each test calls seen again after its own steps.
        run.run("join Alice", "join Bob", "join Carol", "call addBypass Carol Alice", "call nick Alice Zed", "tick 5",
                "seen Alice", "seen Bob", "seen Carol");
        return run;
    }

    /** The UUID of the entry named Zed that the client got added. */
    private static String uuidOfZed(String seen) {
        // Captures the token between the ADD header and " Zed ", so a line of the form "<uuid> Zed
        // -" yields the UUID.
        Matcher entry = Pattern.compile(Pattern.quote(ADD) + "(\\S+) Zed ").matcher(seen);
        assertTrue(entry.find(), seen);
        return entry.group(1);
    }

    @Test
    void othersSeeAFakeUuidAndTheBypassingPlayerSeesTheRealOne() {
        try (StandInRun run = bypassedNick("uuid_spoof: true")) {
            // The 30 ticks cover the 20 tick delay that refreshPlayer uses outside queue mode.
            run.run("call refreshPlayer Alice", "tick 30");
            String bob = run.run("seen Bob");
            String fake = uuidOfZed(bob);
            assertNotEquals(ALICE, fake);
            assertTrue(bob.contains("NAMED_ENTITY_SPAWN " + fake + "\n"), bob);

            String carol = run.run("seen Carol");
            int removal = carol.indexOf(REMOVE + fake + " Zed ");
            // If Alice's real entry were never added, indexOf gives -1 and the check fails,
            // because removal cannot be below -1.
            assertTrue(removal >= 0 && removal < carol.indexOf(ADD + ALICE + " Alice "), carol);
            assertTrue(carol.contains("NAMED_ENTITY_SPAWN " + ALICE + "\n"), carol);
        }
    }

    @Test
    void removeBypassAndClearBypassEndTheBypass() {
        try (StandInRun run = bypassedNick("uuid_spoof: true")) {
            // Once the bypass is removed, Carol is treated like any other viewer.
            run.run("call removeBypass Carol Alice", "call refreshPlayer Alice", "tick 30");
            String carol = run.run("seen Carol");
            assertNotEquals(ALICE, uuidOfZed(carol));
            assertFalse(carol.contains(ADD + ALICE), carol);

            // clearBypass has to end the bypass just as removeBypass does.
            run.run("call addBypass Carol Alice", "call clearBypass Carol", "call refreshPlayer Alice", "tick 30");
            carol = run.run("seen Carol");
            assertNotEquals(ALICE, uuidOfZed(carol));
            assertFalse(carol.contains(ADD + ALICE), carol);
        }
    }

    @Test
    void theOwnEntryStaysWithSpoofAndTheRealUuidStaysWithoutIt() {
        try (StandInRun run = new StandInRun("1.16.5", "uuid_spoof: true")) {
            run.run("join Alice", "join Bob", "seen Alice", "call nick Alice Zed", "tick 5");
            // Alice's own entry keeps her real UUID even though a fake one is stored for her.
            assertEquals(ALICE, uuidOfZed(run.run("seen Alice")));
            assertNotEquals("null\n", run.run("call getFakeUUID Alice"));

            // Spoof off: the stored fake UUID is not used, in the entry or the spawn.
            run.run("seen Bob", "call setUUIDSpoof false", "call refreshPlayer Alice", "tick 30");
            String bob = run.run("seen Bob");
            assertEquals(ALICE, uuidOfZed(bob));
            assertTrue(bob.contains("NAMED_ENTITY_SPAWN " + ALICE + "\n"), bob);
        }
    }

    @Test
    void entriesGetTheStoredFakeUuidOnlyForAStoredProfile() {
        try (StandInRun run = new StandInRun("1.16.5", "uuid_spoof: true")) {
            String bob = run.run("join Alice", "join Bob", "seen Bob");
            // Before any nick there is no stored profile, so Bob's entry carries the real UUID and
            // real name.
            assertTrue(bob.contains(ADD + ALICE + " Alice -\n"), bob);
            assertEquals("null\n", run.run("call getFakeUUID Alice"));
            run.run("call nick Alice Zed", "tick 5");
            String fake = run.run("call getFakeUUID Alice").trim();
            run.run("call refreshPlayer Alice", "tick 30");
            assertEquals(fake, uuidOfZed(run.run("seen Bob")));
        }
        // With original_uuid_nick on, the entry carries StandInRun.ZED_UUID instead of a generated
        // fake.
        try (StandInRun run = new StandInRun("1.16.5", "uuid_spoof: true", "original_uuid_nick: true")) {
            run.run("join Alice", "join Bob", "seen Bob", "call nick Alice Zed", "tick 1", "tick 5",
                    "call refreshPlayer Alice", "tick 30");
            assertEquals(StandInRun.ZED_UUID, uuidOfZed(run.run("seen Bob")));
        }
    }

    @Test
    void aSetFakeUuidServesTheNextNickOnlyAndResetClearsIt() {
        try (StandInRun run = new StandInRun("1.16.5", "uuid_spoof: true")) {
            // Tick 5 lets the setFakeUUID call take effect before the nick reads it.
            run.run("join Alice", "join Bob", "call setFakeUUID Alice " + CHOSEN, "tick 5", "call nick Alice Zed", "tick 5");
            assertEquals(CHOSEN + "\n", run.run("call getFakeUUID Alice"));
            // The second nick gets a newly generated UUID instead of reusing CHOSEN.
            run.run("call nick Alice Yan", "tick 5");
            String second = run.run("call getFakeUUID Alice").trim();
            assertNotEquals(CHOSEN, second);
            run.run("seen Bob", "call refreshPlayer Alice", "tick 30");
            String bob = run.run("seen Bob");
            assertTrue(bob.contains(ADD + second + " Yan "), bob);

            // resetFakeUUID prints ok, and the stored value is gone afterwards.
            assertEquals("ok\nnull\n", run.run("call resetFakeUUID Alice", "tick 5", "call getFakeUUID Alice"));
        }
    }

    @Test
    void fakeUuidChangesRefuseAPlayerWhoHasNotJoined() {
        try (StandInRun run = new StandInRun("1.16.5", "uuid_spoof: true")) {
            // After the quit Alice no longer counts as joined. The run reports each refused call
            // as a "threw" line and carries on.
            run.run("join Alice", "quit Alice");
            assertEquals("threw IllegalArgumentException: Do not change the uuid on LoginEvent #setUUID\n"
                    + "threw IllegalArgumentException: Do not change the uuid on LoginEvent #resetFakeUUID\n",
                    run.run("call setFakeUUID Alice " + CHOSEN, "call resetFakeUUID Alice"));
        }
    }
}
