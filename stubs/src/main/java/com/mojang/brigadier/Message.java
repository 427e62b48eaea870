package com.mojang.brigadier;

/**
 * Stand-in of brigadier's message: a text, here the tooltip of a suggestion.
 */
public interface Message {

    String getString();
}
