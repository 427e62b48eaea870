/*
 * Checks how the plug-in finds skins and UUIDs for a name. They come from the profile table served
 * by standin.ProfileService, through either the Mojang or the minetools lookup, or from the
 * plug-in's caches. When a lookup fails, the configured default or the default fetched at start is
 * used. Most tests give Alice a skin, refresh her, and read the entry Bob's client received;
 * others read the stored profile in NickRegistry or the player's live profile. Versions 1.16.5 and
 * 1.7.10 are both run where the legacy path differs.
 */
package net.prisatra.nick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import standin.ProfileService;

class SkinTest {

    /**
     * Alice's UUID, which starts each of her player-info entries.
     */
    static final String ALICE = "10920508-d5d8-3eed-93d2-92f193afe7d7";
    /**
     * The UUID of the Steve row in StandInRun.PROFILES.
     */
    static final String STEVE_UUID = "8667ba71-b85a-4004-af54-457a9734eed7";
    /** The start of the textures value SessionSkinFetcher returns when nothing else is there. */
    static final String BUILT_IN_VALUE = "eyJ0aW1lc3RhbXAiOjE0ODQ2NjgyODA3OTcsInByb2ZpbGVJZCI6Ijg2NjdiYTcxYjg1YTQwMDRh";
    /**
     * Zed's textures value in StandInRun.PROFILES.
     */
    static final String ZED_VALUE = "emVkLXRleA==";

    /** Alice gets the skin of this name and is refreshed: what Bob's client receives meanwhile. */
    private static String skinSeenByBob(StandInRun run, String skin) {
        // Clears Bob's earlier packets, so the result holds only what this skin change sends.
        run.run("seen Bob");
        // Ten ticks give the skin lookup time before the refresh, and thirty let the refresh
        // finish.
        return run.run("call setSkin Alice " + skin, "tick 10", "call refreshPlayer Alice", "tick 30", "seen Bob");
    }

    private static String aliceEntry(String textures) {
        // Alice's entry as Bob's client prints it: her real name with these textures.
        return "PLAYER_INFO ADD_PLAYER\n  " + ALICE + " Alice " + textures + "\n";
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void setSkinByNameShowsThatSkinToOthersAndUnknownNamesGetSteve(boolean mojangApi) {
        // Both lookups read the same profile table, so each setting must give the same textures.
        try (StandInRun run = new StandInRun("1.16.5", "mojang_api: " + mojangApi)) {
            run.run("join Alice", "join Bob");
            assertTrue(skinSeenByBob(run, "Dora").contains(aliceEntry(StandInRun.DORA_VALUE)));
            // A name missing from the table gets Steve's textures.
            assertTrue(skinSeenByBob(run, "Nobody").contains(aliceEntry(StandInRun.STEVE_VALUE)));
            // The profile command prints name, UUID and textures, with - when there are none.
            assertTrue(run.run("profile Alice").endsWith(" -\n"), "the live profile keeps no textures");
        }
    }

    @Test
    void looksUpUuidsAtMojangOrMinetools() {
        try (StandInRun run = new StandInRun("1.16.5", "mojang_api: true", "uuid_spoof: true",
                "original_uuid_nick: true")) {
            run.run("join Alice");
            // With both UUID settings on, the nick takes the table's UUID for Zed.
            assertEquals("ok\n" + StandInRun.ZED_UUID + "\n", run.run("call nick Alice Zed", "tick 10", "call getFakeUUID Alice"));
            // Mojang answers an unknown name with 404: a random UUID, not cached
            String first = run.run("call nick Alice Nobody", "tick 10", "call getFakeUUID Alice");
            String second = run.run("call nick Alice Nobody", "tick 10", "call getFakeUUID Alice");
            assertNotEquals(first, second);
            // The random UUID is not Steve's either.
            assertFalse(first.contains(STEVE_UUID), first);
            // minetools answers an unknown name with id null: the fixed Steve UUID
            assertEquals("ok\nok\n11111111-2222-3333-4444-555555555555\nok\n" + STEVE_UUID + "\n",
                    run.run("call setMojangAPI false", "call nick Alice Dora", "tick 10", "call getFakeUUID Alice",
                            "call nick Alice Nobody", "tick 10", "call getFakeUUID Alice"));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.16.5", "1.7.10"})
    void secondLookupIsAnsweredFromTheCaches(String version) throws IOException {
        try (StandInRun run = new StandInRun(version)) {
            // Bob's lookup of Dora fills the caches.
            run.run("join Alice", "join Bob", "call setSkin Bob Dora", "tick 10");
            // With no table installed every lookup fails, so Alice can only get Dora's skin from
            // the caches.
            ProfileService.install(null);
            assertTrue(skinSeenByBob(run, "Dora").contains(aliceEntry(StandInRun.DORA_VALUE)));
        }
    }

    @Test
    void deactivatedCacheOnLegacyAsksTheServicesAgain() throws IOException {
        // With the cache deactivated on 1.7.10, each lookup asks the service again, so a changed
        // table shows at once.
        try (StandInRun run = new StandInRun("1.7.10", "deactivate_cache: true")) {
            run.run("join Alice", "join Bob", "call setSkin Bob Dora", "tick 10");
            // Dora keeps her UUID but gets new textures.
            serve("Dora 11111111-2222-3333-4444-555555555555 bmV3LXNraW4= bmV3LXNpZw==");
            assertTrue(skinSeenByBob(run, "Dora").contains(aliceEntry("bmV3LXNraW4=")), "skin read anew");
            // Dora now has a new UUID as well; the new textures show that the UUID was looked up
            // again and not reused.
            serve("Dora 22222222-2222-3333-4444-555555555555 bW92ZWQ= bW92ZWQtc2ln");
            assertTrue(skinSeenByBob(run, "Dora").contains(aliceEntry("bW92ZWQ=")), "UUID read anew");
        }
    }

    @ParameterizedTest
    @CsvSource({"1.16.5, " + StandInRun.STEVE_VALUE, "1.7.10, " + BUILT_IN_VALUE})
    void failedLookupTakesTheDefaultsOnlyWhenValueAndSignatureAreSet(String version, String fallback) {
        try (StandInRun run = new StandInRun(version, "mojang_api: true")) {
            // A default value alone does not replace the fallback.
            run.run("join Alice", "join Bob", "call setDefaultValue dmFsdWU=");
            // No newline follows the fallback, because the 1.7.10 value is only the start of its
            // textures.
            assertTrue(skinSeenByBob(run, "Nobody").contains("  " + ALICE + " Alice " + fallback));
            // With the signature set too, the default value is used.
            run.run("call setDefaultSignature c2ln");
            assertTrue(skinSeenByBob(run, "Nobody").contains("  " + ALICE + " Alice dmFsdWU=\n"));
        }
    }

    @Test
    void failedLookupTakesTheDefaultProfileFetchedAtTheStart() throws IOException {
        try (StandInRun run = new StandInRun("1.16.5", "mojang_api: true")) {
            // The table is removed after the start, so the lookup of Dora fails and the default
            // profile fetched while the plug-in started, Steve's, is used.
            ProfileService.install(null);
            run.run("join Alice", "join Bob");
            assertTrue(skinSeenByBob(run, "Dora").contains(aliceEntry(StandInRun.STEVE_VALUE)));
        }
    }

    @Test
    void failedLookupWithoutTheDefaultProfileGivesEmptyTextures() {
        // An empty table means no default profile can be fetched at the start, yet the plug-in
        // still starts.
        try (StandInRun run = new StandInRun("1.16.5", true, new File("target/classes"), "", "mojang_api: true")) {
            assertTrue(run.console.startOutput().contains("NickAPI successfully started"));
            run.run("join Alice", "join Bob");
            String seen = skinSeenByBob(run, "Dora");
            // The log line about the bad skin data appears in the run's printed output.
            assertTrue(seen.contains("[NickAPI] Received invalid skindata for "), seen);
            // Alice's entry then carries empty textures, printed as two quotes.
            assertTrue(seen.contains(aliceEntry("\"\"")), seen);
        }
    }

    @Test
    void setSkinWithValueAndSignatureReplacesTheTexturesOfTheStoredAndLiveProfile()
            throws ReflectiveOperationException {
        try (StandInRun run = new StandInRun("1.16.5", "skin_changing: true")) {
            // With skin_changing on, setSkin with a value and a signature changes the profiles
            // directly; this first skin is replaced below.
            run.run("join Alice", "join Bob", "call setSkin Alice " + ZED_VALUE + " emVkLXNpZw==", "tick 10", "seen Alice");
            String out = run.run("call setSkin Alice " + StandInRun.DORA_VALUE + " ZG9yYS1zaWc=", "tick 10",
                    "profile Alice", "seen Alice");
            // Exactly one textures entry remains in the stored profile, so Dora's replaced Zed's
            // and was not added beside it.
            assertEquals(List.of(StandInRun.DORA_VALUE), storedTextures());
            // The player's live profile holds the same single entry.
            assertEquals(List.of(StandInRun.DORA_VALUE), values(WrappedGameProfile.fromPlayer(Bukkit.getPlayer(UUID.fromString(ALICE)))));
            // The profile command prints name, UUID and the live textures.
            assertTrue(out.contains("Alice " + ALICE + " " + StandInRun.DORA_VALUE + "\n"), out);
            assertTrue(out.contains(aliceEntry(StandInRun.DORA_VALUE)), out);
        }
    }

    @Test
    void setSkinOnLegacyPutsTheSkinOnTheLiveProfileToo() {
        try (StandInRun run = new StandInRun("1.7.10", "skin_changing: true")) {
            run.run("join Alice", "call setSkin Alice Dora", "tick 10");
            // On 1.7.10 a skin set by name also reaches the live profile.
            assertEquals("Alice " + ALICE + " " + StandInRun.DORA_VALUE + "\n", run.run("profile Alice"));
        }
    }

    @Test
    void setSkinIsRefusedForAPlayerWhoLeft() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            run.run("join Alice", "quit Alice");
            // With a value and a signature, setSkin throws at once to the caller.
            assertEquals("threw IllegalArgumentException: Do not set a skin on LoginEvent #setSkin\n",
                    run.run("call setSkin Alice " + ZED_VALUE + " emVkLXNpZw=="));
            // By name, the refusal comes only after the ticks, reported as an exception from the
            // task that ran.
            assertTrue(run.run("call setSkin Alice Dora", "tick 10")
                    .contains("generated an exception: java.lang.IllegalArgumentException: Do not set a skin on LoginEvent #setSkin"));
        }
    }

    @Test
    void skinChangeWhileAnotherRunsIsDropped() {
        try (StandInRun run = new StandInRun("1.16.5")) {
            run.run("join Alice", "join Bob", "seen Bob");
            // The second setSkin comes while the first is still under way and is dropped, so only
            // Dora's textures reach Bob.
            String seen = run.run("call setSkin Alice " + StandInRun.DORA_VALUE + " ZG9yYS1zaWc=",
                    "call setSkin Alice " + ZED_VALUE + " emVkLXNpZw==", "tick 10", "call refreshPlayer Alice", "tick 30",
                    "seen Bob");
            assertTrue(seen.contains(aliceEntry(StandInRun.DORA_VALUE)), seen);
            assertFalse(seen.contains(ZED_VALUE), seen);
        }
    }

    /** The profile service answers from this table from now on. */
    private static void serve(String table) throws IOException {
        // The table rows take the same form as in StandInRun.PROFILES: name, UUID, textures,
        // signature.
        Path file = Files.createTempFile("profiles", ".txt");
        Files.writeString(file, table);
        ProfileService.install(file);
    }

    /** The textures values of Alice's stored profile (NickRegistry of the running plug-in). */
    private static List<String> storedTextures() throws ReflectiveOperationException {
        // NickRegistry is loaded by name through the class loader of the plug-in, which loads the
        // plug-in's classes.
        ClassLoader loader = StandInRun.plugin().getClass().getClassLoader();
        // The get method is static, hence the null target; it returns Alice's stored entry.
        Object data = Class.forName("net.prisatra.nick.data.NickRegistry", true, loader)
                .getMethod("get", UUID.class).invoke(null, UUID.fromString(ALICE));
        return values((WrappedGameProfile) data.getClass().getMethod("getGameProfile").invoke(data));
    }

    private static List<String> values(WrappedGameProfile profile) {
        // The values of every textures property, in the order the profile holds them.
        return profile.getProperties().get("textures").stream().map(WrappedSignedProperty::getValue).toList();
    }
}
