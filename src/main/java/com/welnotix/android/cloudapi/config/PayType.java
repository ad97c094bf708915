package com.welnotix.android.cloudapi.config;

import com.welnotix.android.R;

/** A way to recharge: its type code (PayActivity switches on it), name, icon, hint and amounts in yuan. */
public enum PayType {
    ALIPAY(0, "支付宝", R.drawable.icon_pay_alipay, "推荐有支付宝账号的用户使用", "10", "30", "50", "100", "500"),
    BANK(1, "银行卡", R.drawable.icon_pay_bank, "支持储蓄卡和信用卡", "10", "30", "50", "100", "500"),
    /** Phone bill (SMS pay): whole yuan from the list only, PayActivity disables the amount field for it. */
    SMS(4, "话费支付", R.drawable.icon_pay_sms, "从手机话费中扣除", "10", "20", "30");

    private final int type;
    private final String name;
    private final int iconRes;
    private final String hint;
    private final String[] prices;

    PayType(int type, String name, int iconRes, String hint, String... prices) {
        this.type = type;
        this.name = name;
        this.iconRes = iconRes;
        this.hint = hint;
        this.prices = prices;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public CharSequence getHint() {
        return hint;
    }

    public String[] getPrices() {
        return prices;
    }
}
