package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.List;

/**
 * Stand-in of brigadier's suggestions: the range of the typed command they complete and the
 * suggestions themselves, in the given order.
 */
public class Suggestions {

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = List.copyOf(suggestions);
    }

    public StringRange getRange() {
        return range;
    }

    /** The suggestions, unmodifiable. */
    public List<Suggestion> getList() {
        return suggestions;
    }

    @Override
    public String toString() {
        return "Suggestions{range=" + range + ", suggestions=" + suggestions + "}";
    }
}
