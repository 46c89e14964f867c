// Stand-in for the Bukkit API (see README.md): only what BanwaveManager calls.
package org.bukkit.command;

public interface CommandSender {

    boolean hasPermission(String name);

    void sendMessage(String message);
}
