/*
 * Runs a ban wave by reading the queued players from ConfigManager and turning each into a console
 * command built from the permanent or temporary template. It then resets the queue and the wave
 * timestamp and can announce the count.
 */
package me.bbb908.banwavemanager.Managers;

import java.util.Map;

import me.bbb908.banwavemanager.Util.BanData;

import org.bukkit.plugin.java.JavaPlugin;

public class BanManager {
    private final JavaPlugin plugin;
    private final ConfigManager configManager;

    public BanManager(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    /**
     * Dispatch one console command per queued player. Then empty the queue, stamp the wave time
     * and optionally broadcast, whatever the dispatched commands returned. An empty queue only
     * stamps the wave time.
     */
    public void performBanWave() {
        Map<String, BanData> bans = configManager.getPlayerBans();
        if (bans.isEmpty()) {
            configManager.setLastWave(System.currentTimeMillis());
            return;
        }

        for (Map.Entry<String, BanData> entry : bans.entrySet()) {
            String player = entry.getKey();
            BanData banData = entry.getValue();

            String commandTemplate;
            // A missing, blank or "perm" (any case) time phrase selects the PermBans template;
            // anything else, such as "7d", selects TempBans.
            if (banData.getTimePhrase() == null || banData.getTimePhrase().equalsIgnoreCase("perm") || banData.getTimePhrase().trim().isEmpty()) {
                commandTemplate = configManager.getPermBansCommand();
            } else {
                commandTemplate = configManager.getTempBansCommand();
            }

            // With the default TempBans template, player Steve, phrase 7d and reason "fly " this
            // yields "ban Steve 7d fly "; the perm template has no $timePhrase$ token, so that
            // replace leaves it as it is.
            String command = commandTemplate.replace("$player$", player)
                    .replace("$timePhrase$", banData.getTimePhrase())
                    .replace("$reason$", banData.getReason());

            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command);
        }

        // Taken from the new map built by getPlayerBans, so clearing the stored queue next does
        // not change the count.
        int banAmount = bans.size();

        configManager.clearPlayers();
        configManager.setLastWave(System.currentTimeMillis());

        // Broadcast messages if enabled
        boolean broadcastBans = configManager.getBroadcastBans();
        if (broadcastBans) {
            String messageTemplate = configManager.getBroadcastMessage();
            String broadcastMessage = messageTemplate.replace("$banAmount$", String.valueOf(banAmount));
            plugin.getServer().broadcastMessage(broadcastMessage);
        }
    }
}
