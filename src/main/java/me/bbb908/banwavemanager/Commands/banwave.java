/*
 * Handles the banwave command. After a permission check it sends reload, remove and add to the
 * shared ConfigManager held by BanWaveAPI, which edits the banwave.yml queue that BanManager later
 * drains. Tab completion offers subcommand names and placeholder hints by argument position.
 */
package me.bbb908.banwavemanager.Commands;

import java.util.ArrayList;
import java.util.List;

import me.bbb908.banwavemanager.BanWaveAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class banwave implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {

        // This is checked before any argument parsing, so a sender without banwave.admin gets only
        // the denial, even for reload.
        if (!commandSender.hasPermission("banwave.admin")) {
            commandSender.sendMessage("§cYou do not have permission to use this command.");
            return false;
        }

        if (args.length == 1 && args[0].equals("reload")) {
            // Passing null works because getInstance builds the instance only when none exists,
            // and the plugin creates it in onEnable; the argument is ignored here.
            BanWaveAPI.getInstance(null).configManager.reloadConfigs();
            commandSender.sendMessage("§aSuccessfully reloaded configuration.");
            return true;
        }

        if (args.length < 2) {
            commandSender.sendMessage("§cYou must contain the 2 arguments for this command ( [add/remove] [username] )");
            return false;
        }

        String action = args[0];
        String player = args[1];

        // Remove needs only two arguments, so it is handled before the four-argument check; an
        // unknown action with two or three arguments falls through to that check's message.
        if (action.equals("remove")) {

            if (!BanWaveAPI.getInstance(null).configManager.containsPlayer(player)) {
                commandSender.sendMessage("§cThat player isn't currently in the next banwave!");
                return true;
            }

            BanWaveAPI.getInstance(null).configManager.removePlayer(player);
            commandSender.sendMessage("§aSuccessfully removed " + player + " from the next ban wave.");
            return true;
        }
        if (args.length < 4) {
            commandSender.sendMessage("§cYou must contain the 4 arguments for this command ( add [username] [Time] [Reason])");
            return false;
        }

        String timePhrase = args[2];

        String reason = "";

        // Joins every word from index 3 onward, each followed by a space, so "add Steve 7d fly
        // hacks" stores the reason "fly hacks " with a trailing space.
        for (int i = 3; i <= args.length-1; i++) {
            reason = reason + args[i] + " ";
        }

        if (action.equals("add")) {
            if (BanWaveAPI.getInstance(null).configManager.containsPlayer(player)) {
                commandSender.sendMessage("§cThat player is already in the next banwave!");
                return true;
            }
            BanWaveAPI.getInstance(null).configManager.addPlayer(player, timePhrase, reason);
            commandSender.sendMessage("§aSuccessfully added " + player + " to the next ban wave.");
            return true;
        }

        // Reached only when four or more arguments are given but the action is neither add nor
        // remove.
        commandSender.sendMessage("§cYou must contain the 4 arguments for this command ( [add/remove] [username] [Time] [Reason])");

        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {

        List<String> tabCompleteResult = new ArrayList<>();

        if (args.length == 1) {
            tabCompleteResult.add("add");
            tabCompleteResult.add("remove");
            tabCompleteResult.add("reload");
        }

        if (args.length == 3) {
            tabCompleteResult.add("[<Time>/perm]");
        }

        if (args.length >= 4) {
            tabCompleteResult.add("[Reason]");
        }

        // Returning null instead of an empty list lets Bukkit fall back to its default completion
        // of online player names, for example at the username position.
        return tabCompleteResult.isEmpty() ? null : tabCompleteResult;
    }
}
