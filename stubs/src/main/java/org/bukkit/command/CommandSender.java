// Stand-in for the Bukkit API: not the real server.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean isOp();

    boolean hasPermission(String name);
}
