/*
 * One purchase tier pairing a price with the coin amount it buys; both values are fixed at
 * construction and only read afterwards.
 */
package com.solnevio.tv.entity;

/**
 * 购买档位: price 元 for subject 星辰币
 */
public class BuyPaojiaobiBean {
    private float price;
    private int subject;

    public BuyPaojiaobiBean(float price, int subject) {
        this.price = price;
        this.subject = subject;
    }

    public int getSubject() {
        return subject;
    }

    public float getPrice() {
        return price;
    }
}
