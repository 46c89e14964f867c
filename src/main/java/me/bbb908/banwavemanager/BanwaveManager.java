package me.bbb908.banwavemanager;

import me.bbb908.banwavemanager.Commands.banwave;
import me.bbb908.banwavemanager.Managers.BanManager;
import me.bbb908.banwavemanager.Managers.ConfigManager;
import me.bbb908.banwavemanager.Util.TimeUtil;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class BanwaveManager extends JavaPlugin {


    @Override
    public void onEnable() {
        // Initialize managers
        ConfigManager configManager = BanWaveAPI.getInstance(this).configManager;
        BanManager banManager = BanWaveAPI.getInstance(this).banManager;

        // Schedule the periodic check for the next ban wave
        new BukkitRunnable() {
            @Override
            public void run() {
                // Check if it's time to execute the next ban wave
                long lastWave = configManager.getLastWave();
                String banIntervalStr = configManager.getBanInterval();
                long banIntervalSeconds = TimeUtil.convertToSeconds(banIntervalStr);
                // Convert to milliseconds to compare against currentTimeMillis and the stored
                // last-wave stamp.
                long banIntervalMillis = banIntervalSeconds * 1000L;
                long currentTime = System.currentTimeMillis();

                // A last wave of 0 makes the first check after a fresh banwave.yml due at once.
                // performBanWave resets the stamp, which restarts the interval.
                if (currentTime - lastWave >= banIntervalMillis) {
                    banManager.performBanWave();
                }
            }
        }.runTaskTimer(this, 0L, 300L); // Run every 300 ticks (approximately 15s)

        // Register commands
        getCommand("banwave").setExecutor(new banwave());
    }
    @Override
    public void onDisable() {
    }
    // Method to add a player to the banwave
    public void addToBanwave(String playerName, String timePhrase, String reason) {
        ConfigManager configManager = BanWaveAPI.getInstance(this).configManager;
        configManager.addPlayer(playerName, timePhrase, reason);
    }

    // Method to remove a player from the banwave
    public void removeFromBanwave(String playerName) {
        ConfigManager configManager = BanWaveAPI.getInstance(this).configManager;
        configManager.removePlayer(playerName);
    }



}
