package com.mojang.brigadier.context;

/**
 * Stand-in of brigadier's string range: the part of the typed command, from start (inclusive) to
 * end (exclusive), that a suggestion replaces.
 */
public class StringRange {

    private final int start;
    private final int end;

    public StringRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringRange range && range.start == start && range.end == end;
    }

    @Override
    public int hashCode() {
        return 31 * start + end;
    }

    @Override
    public String toString() {
        return "StringRange{start=" + start + ", end=" + end + "}";
    }
}
