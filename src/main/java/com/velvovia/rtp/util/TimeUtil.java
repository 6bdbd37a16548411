package com.velvovia.rtp.util;

/**
 * Formats durations for player messages.
 */
public final class TimeUtil {
    private TimeUtil() {}

    /**
     * Hours, minutes and seconds, the largest first, with zero units left out: 299 gives "4m 59s"
     * and 3600 gives "1h".
     */
    public static String formatDuration(final long seconds) {
        StringBuilder out = new StringBuilder();
        append(out, seconds / 3600L, "h");
        append(out, seconds % 3600L / 60L, "m");
        append(out, seconds % 60L, "s");
        return out.toString();
    }

    private static void append(final StringBuilder out, final long amount, final String unit) {
        if (amount == 0L) {
            return;
        }
        if (!out.isEmpty()) {
            out.append(' ');
        }
        out.append(amount).append(unit);
    }
}
