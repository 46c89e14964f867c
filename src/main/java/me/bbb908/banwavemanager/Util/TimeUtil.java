package me.bbb908.banwavemanager.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an interval such as "15m" or "1h30m" into seconds. Each part is a whole number followed
 * by s, m, h or d, and the parts add up.
 */
public class TimeUtil {
    private static final Pattern PART = Pattern.compile("(\\d+)([smhd])");
    private static final String UNITS = "smhd";
    private static final long[] SECONDS_PER_UNIT = {1L, 60L, 3600L, 86400L};

    public static long convertToSeconds(String text) {
        // Anything else is refused, so a mistyped interval never makes a wave due at every check.
        if (!text.matches("(\\d+[smhd])+")) {
            throw new IllegalArgumentException("Invalid time \"" + text + "\": use parts such as 30s, 15m, 1h or 2d");
        }

        long seconds = 0L;
        Matcher matcher = PART.matcher(text);
        while (matcher.find()) {
            seconds += Long.parseLong(matcher.group(1)) * SECONDS_PER_UNIT[UNITS.indexOf(matcher.group(2))];
        }
        return seconds;
    }
}
