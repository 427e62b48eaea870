/*
 * Tests GameProfile name handling and the 1.7 handler. With game_profile_changes on,
 * setGameProfileName renames the live profile. With it off, the name is only stored. Names are cut
 * to 16 characters, and changes are refused once the player has left. On 1.7, a nick shows others
 * the stored profile, the other nick forms and setFakeUUID only print a notice, and unnick
 * restores the textures recorded at login. The profile command prints name, UUID and a textures
 * field.
 */
package net.prisatra.nick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class GameProfileTest {

    static final String ALICE = "10920508-d5d8-3eed-93d2-92f193afe7d7";

    /**
     * The same rename must hold on a 1.7 server and on a 1.16 server.
     */
    @ParameterizedTest
    @ValueSource(strings = {"1.7.10", "1.16.5"})
    void setGameProfileNameRenamesTheLiveProfileUntilReset(String version) {
        try (StandInRun run = new StandInRun(version, "game_profile_changes: true")) {
            run.run("join Alice");
            // The live profile shows Zed and the stored name is Zed, while the original name stays
            // Alice.
            assertEquals("ok\nZed " + ALICE + " -\nZed\nAlice\n", run.run("call setGameProfileName Alice Zed",
                    "profile Alice", "call getGameProfileName Alice", "call getOriginalGameProfileName Alice"));
            // Reset renames the live profile back from the original name and clears the stored
            // name to null.
            assertEquals("ok\nAlice " + ALICE + " -\nnull\n",
                    run.run("call resetGameProfileName Alice", "profile Alice", "call getGameProfileName Alice"));
        }
    }

    @Test
    void withoutGameProfileChangesTheNameIsOnlyStored() {
        // With no settings given, setProfileName returns early, so only NickData learns the new
        // name.
        try (StandInRun run = new StandInRun("1.7.10")) {
            run.run("join Alice");
            assertEquals("ok\nAlice " + ALICE + " -\nZed\n",
                    run.run("call setGameProfileName Alice Zed", "profile Alice", "call getGameProfileName Alice"));
        }
    }

    @Test
    void gameProfileNamesAreCutTo16Characters() {
        try (StandInRun run = new StandInRun("1.7.10", "game_profile_changes: true")) {
            run.run("join Alice");
            // A 20 character name keeps its first 16, "ABCDEFGHIJKLMNOP".
            assertEquals("ok\nABCDEFGHIJKLMNOP " + ALICE + " -\n",
                    run.run("call setGameProfileName Alice ABCDEFGHIJKLMNOPQRST", "profile Alice"));
        }
    }

    @Test
    void gameProfileNameChangesAreRefusedForAPlayerWhoLeft() {
        try (StandInRun run = new StandInRun("1.7.10", "game_profile_changes: true")) {
            run.run("join Alice", "quit Alice");
            // The reset message reuses the #setGameProfileName tag, exactly as
            // resetGameProfileName throws it.
            assertEquals("threw IllegalArgumentException: Do not change GameProfile name on LoginEvent #setGameProfileName\n"
                    + "threw IllegalArgumentException: Do not reset GameProfile name on LoginEvent #setGameProfileName\n",
                    run.run("call setGameProfileName Alice Zed", "call resetGameProfileName Alice"));
        }
    }

    @Test
    void legacyNickShowsOthersTheStoredProfile() {
        try (StandInRun run = new StandInRun("1.7.10")) {
            run.run("join Alice", "join Bob", "seen Bob");
            String seen = run.run("call nick Alice Zed", "tick 10", "call refreshPlayer Alice", "tick 30", "seen Bob");
            // On 1.7 the entry keeps Alice's real UUID under the nick name, with the empty
            // textures quoted.
            assertTrue(seen.contains("PLAYER_INFO ADD_PLAYER\n  " + ALICE + " Zed \"\"\n"), seen);
            assertTrue(seen.contains("NAMED_ENTITY_SPAWN\n  " + ALICE + " Zed \"\"\n"), seen);
        }
    }

    @Test
    void legacyHandlerOnlyNoticesTheOtherNickFormsAndFakeUuids() {
        try (StandInRun run = new StandInRun("1.7.10")) {
            run.run("join Alice");
            // Each unsupported form prints its notice and still returns normally, so the run
            // prints ok after it.
            assertEquals("[NickAPI] nick( Player, String, String ) is not supported on 1.7\nok\n"
                    + "[NickAPI] nick( Player, String, UUID ) is not supported on 1.7\nok\n"
                    + "[NickAPI] setFakeUUID( UUID ) is not supported on 1.7\nok\n",
                    run.run("call nick Alice Zed Dora", "call nick Alice Zed " + StandInRun.ZED_UUID,
                            "call setFakeUUID Alice " + StandInRun.ZED_UUID));
        }
    }

    @Test
    void legacyUnnickPutsTheRecordedTexturesBackOnTheLiveProfile() {
        try (StandInRun run = new StandInRun("1.7.10")) {
            // Players join without textures, so the recorded pair is two empty strings.
            run.run("join Alice", "join Bob", "call nick Alice Zed", "tick 10", "seen Bob");
            // After the nick the live profile still has the real name and shows no textures field.
            assertEquals("Alice " + ALICE + " -\n", run.run("profile Alice"));
            String out = run.run("call unnick Alice", "tick 5", "profile Alice", "call refreshPlayer Alice", "tick 30",
                    "seen Bob");
            // The unnick puts the empty recorded textures onto the live profile, which now prints
            // "" where it printed - before.
            assertTrue(out.startsWith("ok\nAlice " + ALICE + " \"\"\n"), out);
            assertTrue(out.contains("PLAYER_INFO ADD_PLAYER\n  " + ALICE + " Alice \"\"\n"), out);
        }
    }
}
