package com.welnotix.android.framework.utils;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.sdk.lib.util.Logger2;

/** Levels from finance totals, and the balance change after a user info refresh. */
public final class FinanceUtils {
    /** The total needed for each level above 0. */
    private static final long[] LEVELS = {1000, 5000, 20000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000};

    private static final int[] STAR_LEVEL_ICONS = {R.drawable.icon_star_level_0, R.drawable.icon_star_level_1,
            R.drawable.icon_star_level_2, R.drawable.icon_star_level_3, R.drawable.icon_star_level_4,
            R.drawable.icon_star_level_5, R.drawable.icon_star_level_6, R.drawable.icon_star_level_7,
            R.drawable.icon_star_level_8, R.drawable.icon_star_level_9, R.drawable.icon_star_level_10};

    private FinanceUtils() {
    }

    /** The total a level needs (0 for level 0; the top level's total above it). */
    public static long levelTotal(int level) {
        return level <= 0 ? 0 : LEVELS[Math.min(level, LEVELS.length) - 1];
    }

    /** The badge of a star level. */
    public static int getStarLevelIconRes(int level) {
        return STAR_LEVEL_ICONS[Math.max(0, Math.min(level, STAR_LEVEL_ICONS.length - 1))];
    }

    public static final class Level {
        private final long level;

        Level(long level) {
            this.level = level;
        }

        public long getLevel() {
            return level;
        }
    }

    private static Level of(long total) {
        int level = 0;
        while (level < LEVELS.length && total >= LEVELS[level]) {
            level++;
        }
        return new Level(level);
    }

    /** A star's level, from the beans received. */
    public static Level starLevelOf(long beanCountTotal) {
        return of(beanCountTotal);
    }

    /** A user's wealth level, from the coins spent. */
    public static Level wealthLevelOf(long coinSpendTotal) {
        return of(coinSpendTotal);
    }

    public static Level levelOf(Finance finance) {
        return wealthLevelOf(finance == null ? 0 : finance.getCoinSpendTotal());
    }

    /** Records the change of coins and spending between the user info before and after a refresh. */
    public static void updateBalance(UserInfoResult oldInfo, UserInfoResult newInfo) {
        if (oldInfo == null || oldInfo.getData() == null || oldInfo.getData().getFinance() == null
                || newInfo.getData() == null || newInfo.getData().getFinance() == null) {
            return;
        }
        Finance before = oldInfo.getData().getFinance();
        Finance after = newInfo.getData().getFinance();
        Logger2.log("FinanceUtils", "coins " + before.getCoinCount() + " -> " + after.getCoinCount() + ", spent "
                + (after.getCoinSpendTotal() - before.getCoinSpendTotal()));
    }
}
