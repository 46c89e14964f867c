// Stand-in for the Bukkit API (see README.md): only what BanwaveManager calls.
package org.bukkit.command;

public interface CommandExecutor {

    // Returning false makes the server send the command's usage line from plugin.yml.
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
