/*
 * Owns two YAML files in the plugin data folder: config.yml with the ban command templates, wave
 * interval and broadcast settings, and banwave.yml with the queued players and the last wave time.
 * The constructor loads both, and the getters read config.yml with defaults that match the values
 * written on creation. Every queue or timestamp change is saved to disk at once, so reloadConfigs
 * rereads the same state it wrote.
 */
package me.bbb908.banwavemanager.Managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.bbb908.banwavemanager.Util.BanData;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private JavaPlugin plugin;
    private File mainConfigFile;
    private FileConfiguration mainConfig;

    private File banwaveFile;
    private FileConfiguration banwaveConfig;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadMainConfig();
        loadBanwaveConfig();
    }

    private void loadMainConfig() {

        mainConfigFile = new File(plugin.getDataFolder(), "config.yml");
        // A new file receives all five defaults; an existing file only has the two broadcast keys
        // added if absent, while missing templates or interval are covered by the getter defaults
        // instead.
        if (!mainConfigFile.exists()) {
            try {
                // Creates the plugin data folder first, since createNewFile needs the parent
                // directory to exist.
                mainConfigFile.getParentFile().mkdirs();
                mainConfigFile.createNewFile();

                mainConfig = YamlConfiguration.loadConfiguration(mainConfigFile);
                mainConfig.set("PermBans", "ban $player$ $reason$");
                mainConfig.set("TempBans", "ban $player$ $timePhrase$ $reason$");
                mainConfig.set("banInterval", "15m");

                mainConfig.set("broadcast-bans", false);
                mainConfig.set("broadcast-message", "§aWe've removed $banAmount$ cheaters from the game!");

                mainConfig.save(mainConfigFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mainConfig = YamlConfiguration.loadConfiguration(mainConfigFile);

            boolean changed = false;
            if (!mainConfig.contains("broadcast-bans")) {
                mainConfig.set("broadcast-bans", false);
                changed = true;
            }
            if (!mainConfig.contains("broadcast-message")) {
                mainConfig.set("broadcast-message", "§aWe've removed $banAmount$ cheaters from the game!");
                changed = true;
            }
            if (changed) {
                saveMainConfig();
            }
        }

    }

    public String getPermBansCommand() {
        return mainConfig.getString("PermBans", "ban $player$ $reason$");
    }

    public String getTempBansCommand() {
        return mainConfig.getString("TempBans", "ban $player$ $timePhrase$ $reason$");
    }

    public String getBanInterval() {
        return mainConfig.getString("banInterval", "15m");
    }

    public boolean getBroadcastBans() {
        return mainConfig.getBoolean("broadcast-bans", false);
    }

    public String getBroadcastMessage() {
        return mainConfig.getString("broadcast-message", "§aWe've removed $banAmount$ cheaters from the game!");
    }

    public void saveMainConfig() {
        try {
            mainConfig.save(mainConfigFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }





    private void loadBanwaveConfig() {

        banwaveFile = new File(plugin.getDataFolder(), "banwave.yml");
        if (!banwaveFile.exists()) {
            try {
                banwaveFile.getParentFile().mkdirs();
                banwaveFile.createNewFile();

                // Initialize configuration
                banwaveConfig = YamlConfiguration.loadConfiguration(banwaveFile);
                // The queue lives under players.<name> with timePhrase and reason children, and
                // last-wave holds epoch milliseconds.
                banwaveConfig.createSection("players");
                banwaveConfig.set("last-wave", 0L);
                banwaveConfig.save(banwaveFile);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            banwaveConfig = YamlConfiguration.loadConfiguration(banwaveFile);
        }

    }
    /**
     * With the 0 default, the periodic check sees the whole current time as elapsed, so the first
     * check after a fresh install runs a wave at once.
     */
    public long getLastWave() {
        return banwaveConfig.getLong("last-wave", 0L);
    }

    public void setLastWave(long time) {
        banwaveConfig.set("last-wave", time);
        saveBanwaveConfig();
    }

    public void addPlayer(String player, String timePhrase, String reason) {
        // Writing both keys under the player's path overwrites any earlier entry for the same name
        // rather than adding a second one.
        banwaveConfig.set("players." + player + ".timePhrase", timePhrase);
        banwaveConfig.set("players." + player + ".reason", reason);
        saveBanwaveConfig();
    }

    public boolean containsPlayer(String player) {
        // True when the players.<name> path is present in the loaded configuration.
        return banwaveConfig.contains("players." + player);
    }

    public void removePlayer(String player) {
        // Setting a path to null removes it along with its timePhrase and reason children.
        banwaveConfig.set("players." + player, null);
        saveBanwaveConfig();
    }

    public Map<String, BanData> getPlayerBans() {
        Map<String, BanData> bans = new HashMap<>();
        ConfigurationSection section = banwaveConfig.getConfigurationSection("players");
        if (section != null) {
            for (String player : section.getKeys(false)) {
                // These fallbacks apply when a child key is absent, so an entry with no timePhrase
                // is treated as a permanent ban by BanManager.
                String timePhrase = banwaveConfig.getString("players." + player + ".timePhrase", "perm");
                String reason = banwaveConfig.getString("players." + player + ".reason", "No reason provided.");
                bans.put(player, new BanData(timePhrase, reason));
            }
        }
        return bans;
    }

    public void clearPlayers() {
        banwaveConfig.set("players", null);
        // Recreates the empty section so the file keeps a players key and getPlayerBans finds a
        // section with no keys.
        banwaveConfig.createSection("players");

        saveBanwaveConfig();
    }

    private void saveBanwaveConfig() {
        try {
            banwaveConfig.save(banwaveFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rereads both files from disk, replacing the in-memory configurations, so edits made to the
     * files by hand take effect here.
     */
    public void reloadConfigs() {
        loadMainConfig();
        loadBanwaveConfig();
    }
}
