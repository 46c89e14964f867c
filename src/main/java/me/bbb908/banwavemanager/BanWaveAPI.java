package me.bbb908.banwavemanager;

import me.bbb908.banwavemanager.Managers.BanManager;
import me.bbb908.banwavemanager.Managers.ConfigManager;

public class BanWaveAPI {

    private static BanWaveAPI instance;
    public final ConfigManager configManager;
    public final BanManager banManager;

    private BanWaveAPI(BanwaveManager plugin) {
        // Initialize the ConfigManager with the plugin instance.
        this.configManager = new ConfigManager(plugin);
        // Initialize the BanManager with the plugin instance and ConfigManager.
        this.banManager = new BanManager(plugin, configManager);
    }

    /**
     * Only the first call builds the instance. Later calls ignore the argument, so callers passing
     * null depend on an earlier call with the real plugin.
     */
    public static BanWaveAPI getInstance(BanwaveManager plugin) {
        if (instance == null) {
            instance = new BanWaveAPI(plugin);
        }
        return instance;
    }

}
