/*
 * Immutable ad settings; the default expiry of 60 * 60 * 1000 = 3,600,000 ms is one hour, and
 * AdManager.getAdView reads it.
 */
package com.alredex.model.config;

public class AdConfig {

    public static final AdConfig DEFAULT_CONFIG = new AdConfig(60 * 60 * 1000L);

    // how long a loaded ad stays usable
    public final long expireMillis;

    public AdConfig(long expireMillis) {
        this.expireMillis = expireMillis;
    }
}
