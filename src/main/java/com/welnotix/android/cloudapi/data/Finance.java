/*
 * Holds a user's current coin balance, total coins spent and total beans, all as longs that this
 * class only reads.
 */
package com.welnotix.android.cloudapi.data;

/** A user's coins and totals. */
public class Finance {
    private long coinCount;
    private long coinSpendTotal;
    private long beanCountTotal;

    public long getCoinCount() { return coinCount; }

    public long getCoinSpendTotal() { return coinSpendTotal; }

    public long getBeanCountTotal() { return beanCountTotal; }
}
