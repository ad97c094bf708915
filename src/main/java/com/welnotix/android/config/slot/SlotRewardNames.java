/*
 * A fixed lookup from reward keys to display names, filled once in the static block. getNames
 * returns the map itself, not a copy.
 */
package com.welnotix.android.config.slot;

import java.util.HashMap;
import java.util.Map;

/** The names of the slot machine's rewards, by reward key. */
public final class SlotRewardNames {
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("coin_100", "100柠檬");
        NAMES.put("coin_1000", "1000柠檬");
        NAMES.put("vip_week", "一周VIP");
        NAMES.put("jackpot", "头奖");
    }

    private SlotRewardNames() {
    }

    public static Map<String, String> getNames() {
        return NAMES;
    }
}
