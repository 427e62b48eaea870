/*
 * Checks the completions Bob's client receives for each tab_complete status. It runs on 1.8.8,
 * which has the string listener, and on 1.16.5, which has the suggestion listener.
 */
package net.prisatra.nick;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Alice, Bob and Anna are online, Alice nicked as Zed; Bob's client asks for completions. */
class TabCompleteTest {

    /** What Bob's client receives for each text, under this tab_complete status. */
    private static String completions(String version, int status, String... texts) {
        try (StandInRun run = new StandInRun(version, "tab_complete: " + status)) {
            // The seen Bob clears the join and nick packets before any completion is asked for.
            run.run("join Alice", "join Bob", "join Anna", "call nick Alice Zed", "tick 10", "seen Bob");
            StringBuilder seen = new StringBuilder();
            for (String text : texts) {
                seen.append(run.run("tab Bob " + text, "seen Bob"));
            }
            return seen.toString();
        }
    }

    @Test
    void status2OnStringRepliesListsEveryoneByShownNameWhenARealNameIsAmongThem() {
        // A matches Alice's real name, so the reply lists all three players by their shown names;
        // X matches no one and gets an empty reply.
        assertEquals("TAB_COMPLETE Zed Bob Anna\nTAB_COMPLETE\n", completions("1.8.8", 2, "A", "X"));
    }

    @Test
    void status1OnStringRepliesRemovesTheRealNameOfNickedPlayers() {
        assertEquals("TAB_COMPLETE Anna\n", completions("1.8.8", 1, "A"));
    }

    @Test
    void status1OnSuggestionsReplacesTheRealNameWithTheNick() {
        // The suggestion reply keeps Anna and puts Zed where Alice was.
        assertEquals("TAB_COMPLETE Anna Zed\n", completions("1.16.5", 1, "A"));
    }

    @ParameterizedTest
    @CsvSource({
            "1.8.8, 0, TAB_COMPLETE Alice Anna",
            "1.16.5, 0, TAB_COMPLETE Alice Anna",
            "1.8.8, -1, ''",
            "1.16.5, -1, ''"})
    void status0LeavesTheRepliesAndStatusMinus1SendsNone(String version, int status, String expected) {
        // The strip call drops the trailing newline; at -1 no reply arrives at all.
        assertEquals(expected, completions(version, status, "A").strip());
    }
}
