/*
 * Outcome of a location search: the found location or null, plus the attempts made.
 */
package com.velvovia.rtp.model;

import org.bukkit.Location;

public record SearchResult(Location location, int attempts) {
    public boolean success() {
        return location != null;
    }

    public static SearchResult failure(final int attempts) {
        return new SearchResult(null, attempts);
    }
}
