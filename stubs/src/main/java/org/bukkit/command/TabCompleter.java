// Stand-in for the Bukkit API (see README.md): only what BanwaveManager calls.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    // Returning null lets the server complete with the names of online players.
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
