package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

/**
 * Stand-in of brigadier's suggestion: a text that replaces a range of the typed command, with an
 * optional tooltip.
 */
public class Suggestion {

    private final StringRange range;
    private final String text;
    private final Message tooltip;

    public Suggestion(StringRange range, String text, Message tooltip) {
        this.range = range;
        this.text = text;
        this.tooltip = tooltip;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    public Message getTooltip() {
        return tooltip;
    }

    @Override
    public String toString() {
        return "Suggestion{range=" + range + ", text=" + text
                + ", tooltip=" + (tooltip == null ? null : tooltip.getString()) + "}";
    }
}
