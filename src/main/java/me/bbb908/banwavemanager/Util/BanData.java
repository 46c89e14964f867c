/*
 * Holds an immutable time phrase and reason, set once at construction and read back unchanged
 * through getters.
 */
package me.bbb908.banwavemanager.Util;

public class BanData {
    private final String timePhrase;
    private final String reason;

    /**
     * Accepts null for either value without checking.
     */
    public BanData(String timePhrase, String reason) {
        this.timePhrase = timePhrase;
        this.reason = reason;
    }

    public String getTimePhrase() {
        return this.timePhrase;
    }

    public String getReason() {
        return this.reason;
    }
}
