package org.bukkit.command;

/**
 * Stand-in of Bukkit's console sender: what it is sent goes to the server's console output.
 */
public interface ConsoleCommandSender {

    void sendMessage(String message);
}
