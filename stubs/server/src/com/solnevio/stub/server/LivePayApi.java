/*
 * Server stand-in for the live platform's pay paths: recharge orders (Alipay, UnionPay, SMS pay) and the Alipay
 * payment notice, the received-gift history, and the solnevio partner's gold exchange. A plain stand-in: it answers
 * from stubs/server/data/pay.json, keeps Alipay orders and credits coins to LiveApi's users; the partner's gold is the
 * balance TvApi holds for the TV user the solnevio login bound.
 */
package com.solnevio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LivePayApi {
    static final int NO_USER = 30404, BAD_AMOUNT = 30601, LOW_GOLD = 30602;

    private final JsonObject data = StubServer.data("pay.json").getAsJsonObject();
    private final int coinsPerYuan = data.get("coinsPerYuan").getAsInt(), coinsPerGold = data.get("coinsPerPartnerGold").getAsInt();
    /** Unpaid Alipay orders: trade number to {user, coins}. */
    private final Map<String, Object[]> aliOrders = new HashMap<>();
    private final LiveApi live;
    private int orderNo;

    LivePayApi(StubServer server, LiveApi live, TvApi tv) {
        this.live = live;
        server.route("/live/base/pay/ali_mobile_sign", r -> withId(r, "_id", u -> {
            double money = Double.parseDouble(r.param("money"));
            if (money <= 0) {
                return LiveApi.reply(BAD_AMOUNT, "金额错误", null);
            }
            String no = "ALI" + (++orderNo);
            aliOrders.put(no, new Object[] {u, Math.round(money * coinsPerYuan)});
            String info = "out_trade_no=\"" + no + "\"&subject=\"柠檬\"&total_fee=\"" + money + "\"&notify_url=\""
                    + server.baseUrl() + "/live/base/pay/ali_notify\"";
            return LiveApi.reply(LiveApi.OK, "", Collections.singletonMap("orderInfo", info));
        }));
        server.route("/live/base/pay/ali_notify", r -> {
            Object[] order = aliOrders.remove(r.param("out_trade_no"));
            if (order != null && "TRADE_SUCCESS".equals(r.param("trade_status"))) {
                addCoins((LiveApi.User) order[0], (Long) order[1]);
            }
            return "success".getBytes("UTF-8");
        });
        server.route("/live/base/unionpay/order", r -> withId(r, "_id", u -> order("UP", r.intParam("amount", 0))));
        server.route("/live/base/vpay/order_dx", r -> withId(r, "uid", u -> order("DX", r.intParam("mz", 0))));
        server.route("/live/base/user/gift_rec", this::giftRecords);
        server.route("/live/api/third/solnevio/exchange", r -> live.withUser(r, u -> {
            // The exchange screen sends the amount in hundreds of gold.
            TvApi.User partner = tv.user(live.solnevioId(u));
            long gold = partner == null ? 0 : partner.pjSilver, cost = r.intParam("coins", 0) * 100L;
            if (cost <= 0 || cost > gold) {
                return LiveApi.reply(cost <= 0 ? BAD_AMOUNT : LOW_GOLD, cost <= 0 ? "数量错误" : "泡椒币不足",
                        Collections.singletonMap("coinCount", gold));
            }
            partner.pjSilver -= cost;
            addCoins(u, cost * coinsPerGold);
            return LiveApi.reply(LiveApi.OK, "兑换成功", Collections.singletonMap("coinCount", gold - cost));
        }));
    }

    /** The user's received gifts, newest first, one page ({"dataList":[...]}); pay.json rows are [nick, gift, count, price, ms]. */
    private Object giftRecords(StubServer.Request r) {
        JsonElement rows = data.getAsJsonObject("giftRecords").get(r.param("id"));
        int size = r.intParam("size", 20), from = (r.intParam("page", 1) - 1) * size;
        List<Object> page = new ArrayList<>();
        for (int i = from; rows != null && i < Math.min(from + size, rows.getAsJsonArray().size()); i++) {
            JsonArray row = rows.getAsJsonArray().get(i).getAsJsonArray();
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("giftName", row.get(1).getAsString());
            gift.put("count", row.get(2).getAsInt());
            gift.put("coinPrice", row.get(3).getAsLong());
            Map<String, Object> session = new LinkedHashMap<>();
            session.put("nickName", row.get(0).getAsString());
            session.put("giftData", gift);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("timeStamp", row.get(4).getAsLong());
            item.put("session", session);
            page.add(item);
        }
        Map<String, Object> reply = LiveApi.reply(LiveApi.OK, "", null);
        reply.put("dataList", page);
        return reply;
    }

    /** An order id for a positive amount (the payment itself is confirmed to the platform by the pay service). */
    private Map<String, Object> order(String prefix, int amount) {
        if (amount <= 0) {
            return LiveApi.reply(BAD_AMOUNT, "金额错误", null);
        }
        Map<String, Object> reply = LiveApi.reply(LiveApi.OK, "", null);
        reply.put("orderId", prefix + (++orderNo));
        return reply;
    }

    private void addCoins(LiveApi.User u, long coins) {
        u.finance.put("coinCount", u.finance.getOrDefault("coinCount", 0L) + coins);
    }

    /** Answers for the user whose id the parameter names; an unknown id is refused. */
    private Object withId(StubServer.Request r, String param, java.util.function.Function<LiveApi.User, Object> answer) {
        for (LiveApi.User u : live.users) {
            if (String.valueOf(u.id).equals(r.param(param))) {
                return answer.apply(u);
            }
        }
        return LiveApi.reply(NO_USER, "用户不存在", null);
    }
}
