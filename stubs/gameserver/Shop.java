/*
 * Stand-in for the game server's shop, balance, private-game, invite, unsubscribe and ad requests
 * (the real server is not available). It keeps a small product catalogue, each player's coins and
 * orders in memory, and answers with the JSON keys ResponseParser reads. Billing is a stand-in
 * too: no payment ever arrives, so every charge is answered unpaid.
 */
package gameserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import gameserver.GameServer.User;

final class Shop {

    /** A category (products == false) or a product of the catalogue. */
    static final class Entry {
        final int id;
        final int parent;
        final String title;
        final String description;
        final String cost;
        final boolean product;
        /** Billing of a product: by SMS to this number, or (null) at the billing page. */
        final String smsNumber;

        Entry(int id, int parent, String title, String description, String cost, String smsNumber) {
            this.id = id;
            this.parent = parent;
            this.title = title;
            this.description = description;
            this.cost = cost;
            this.product = cost != null;
            this.smsNumber = smsNumber;
        }
    }

    /** A player's coins, history and orders. */
    static final class Account {
        int coins = 100;
        final List history = new ArrayList();
        final Map orders = new HashMap();

        Account() {
            history.add("+100 welcome bonus");
        }
    }

    /** The SMS port private-game invites go to (the program's push port). */
    static final String INVITE_PORT = "2907";
    static final int MIN_FEE = 5, MAX_FEE = 50;

    private final GameServer server;
    private final List catalogue = new ArrayList();
    private final Map accounts = new HashMap();
    private int nextOrder = 1;

    Shop(GameServer server) {
        this.server = server;
        catalogue.add(new Entry(1, 0, "Coin packs", "Coins for money games", null, null));
        catalogue.add(new Entry(2, 0, "Game passes", "Play without limits", null, null));
        catalogue.add(new Entry(101, 1, "100 coins", "A small pack", "1.99 USD", "5559000"));
        catalogue.add(new Entry(102, 1, "500 coins", "A big pack", "6.99 USD", null));
        catalogue.add(new Entry(3, 2, "Weekly passes", "Seven days", null, null));
        catalogue.add(new Entry(201, 2, "Day pass", "All games for a day", "0.99 USD", "5559000"));
        catalogue.add(new Entry(301, 3, "Week pass", "All games for a week", "2.99 USD", null));
    }

    /** The reply to one request of this section, or null when m is not one of them. */
    JSONObject answer(String m, Map p, User user) {
        if (user == null) {
            return null;
        }
        Account a = account(user);
        if ("getproducts".equals(m)) {
            return products(a, p);
        }
        if ("buyproduct".equals(m)) {
            return buy(a, p);
        }
        if ("charge".equals(m)) {
            if (!a.orders.containsKey(p.get("orderid"))) {
                return GameServer.error(999, "There is no such order.");
            }
            return GameServer.error(999, "The payment has not arrived, so the purchase did not go through.");
        }
        if ("cancelproduct".equals(m)) {
            if (a.orders.remove(p.get("orderid")) == null) {
                return GameServer.error(999, "There is no such order.");
            }
            return new JSONObject();
        }
        if ("getBalance".equals(m)) {
            return new JSONObject().put("coinsAmount", a.coins).put("popup", adPopup());
        }
        if ("getBalanceHis".equals(m)) {
            StringBuffer text = new StringBuffer();
            int max = Integer.parseInt(String.valueOf(p.get("max")));
            for (int i = a.history.size() - 1; i >= 0 && i >= a.history.size() - max; i--) {
                text.append(a.history.get(i)).append('\n');
            }
            return new JSONObject().put("coinsAmount", a.coins).put("popup", popup("History", text.toString()));
        }
        if ("getdetails".equals(m)) {
            return details(p);
        }
        if ("createprivategame".equals(m)) {
            return createPrivateGame(a, p, user);
        }
        if ("sendviral".equals(m)) {
            return new JSONObject().put("url", user.name + " invites you to play on Games: " + base() + "get");
        }
        if ("unsubscribe".equals(m)) {
            return new JSONObject().put("url", base() + "wap/unsubscribe.ashx?uname=" + user.name);
        }
        if ("adclicked".equals(m) || "adcanceled".equals(m)) {
            return new JSONObject();
        }
        return null;
    }

    /** The balance carries the sponsor's ad: Visit clicks it (action 90). */
    private JSONObject adPopup() {
        return popup("Sponsor", "Double points this week at our sponsor.").put("typeBtn1", 4).put("valueBtn1", "Visit")
                .put("bodyBtn1", base() + "wap/adv.ashx").put("typeBtn2", 1).put("valueBtn2", "Close");
    }

    private Account account(User user) {
        Account a = (Account) accounts.get(user.name);
        if (a == null) {
            a = new Account();
            accounts.put(user.name, a);
        }
        return a;
    }

    private String base() {
        return "http://localhost:" + server.getPort() + "/CSI/";
    }

    private static JSONObject popup(String title, String text) {
        return new JSONObject().put("title", title).put("text", text).put("typeBtn1", 1).put("valueBtn1", "OK");
    }

    /** The sub-categories, or else the products, of a category (0 or none: the top level). */
    private JSONObject products(Account a, Map p) {
        int category = p.containsKey("categoryid") ? Integer.parseInt((String) p.get("categoryid")) : 0;
        int start = Integer.parseInt(String.valueOf(p.get("startindex")));
        int num = Integer.parseInt(String.valueOf(p.get("num")));
        List found = new ArrayList();
        for (int pass = 0; pass < 2 && found.isEmpty(); pass++) {
            for (int i = 0; i < catalogue.size(); i++) {
                Entry e = (Entry) catalogue.get(i);
                if (e.parent == category && e.product == (pass == 1)) {
                    found.add(e);
                }
            }
        }
        JSONArray list = new JSONArray();
        boolean products = false;
        for (int i = start; i < found.size() && i < start + num; i++) {
            Entry e = (Entry) found.get(i);
            products = e.product;
            JSONObject o = new JSONObject().put("id", e.id).put("title", e.title).put("description", e.description)
                    .put("thumbData", "");
            if (e.product) {
                o.put("cost", e.cost).put("mimeType", "application/x-coins").put("enablePreConfirmation", false)
                        .put("previewUrl", "");
            } else {
                o.put("parentid", e.parent);
            }
            list.put(o);
        }
        return new JSONObject().put("coinsAmount", a.coins).put("totalNum", found.size()).put("indexOfFirst", start)
                .put(products ? "products" : "categories", list);
    }

    /** An order, billed by SMS or at the billing page; the player confirms it first. */
    private JSONObject buy(Account a, Map p) {
        Entry e = null;
        for (int i = 0; i < catalogue.size(); i++) {
            Entry c = (Entry) catalogue.get(i);
            if (c.product && String.valueOf(c.id).equals(p.get("prodid"))) {
                e = c;
            }
        }
        if (e == null) {
            return GameServer.error(999, "There is no such product.");
        }
        String order = "ord" + nextOrder++;
        a.orders.put(order, e);
        JSONObject o = new JSONObject().put("orderId", order)
                .put("confirmation", "Buy " + e.title + " for " + e.cost + "?")
                .put("notification", "Thank you: " + e.title + " are yours.");
        if (e.smsNumber != null) {
            return o.put("billMethod", 1).put("smsNum", e.smsNumber).put("smsMsg", "PAY " + order);
        }
        return o.put("billMethod", 2).put("billUrl", base() + "wap/bill.ashx?order=" + order);
    }

    /** The fee limits and, with a target, the games a private game can be (all on the SMS port). */
    private JSONObject details(Map p) {
        JSONObject o = new JSONObject().put("maxFee", MAX_FEE).put("minFee", MIN_FEE);
        if (p.containsKey("target")) {
            JSONArray games = new JSONArray();
            int[] types = {1, 2, 3, 4, 10, 11};
            for (int i = 0; i < types.length; i++) {
                games.put(new JSONObject().put("gameType", types[i]).put("port", Integer.parseInt(INVITE_PORT)));
            }
            o.put("gamesPorts", games);
        }
        return o;
    }

    /** A private game for the target; the reply names the number the invite goes to. */
    private JSONObject createPrivateGame(Account a, Map p, User user) {
        int fee;
        try {
            fee = Integer.parseInt(String.valueOf(p.get("fee")));
        } catch (NumberFormatException e) {
            fee = -1;
        }
        if (fee < MIN_FEE || fee > MAX_FEE) {
            return GameServer.error(999, "The fee must be between " + MIN_FEE + " and " + MAX_FEE + ".");
        }
        String target = String.valueOf(p.get("target"));
        // The lobby game itself is the lobby stand-in's: only the target may join it (joinGame).
        String lobby = server.lobby.open(user, String.valueOf(p.get("gtype")), fee, target);
        a.coins -= fee;
        a.history.add("-" + fee + " private game " + lobby + " with " + target);
        // Player names are their phone numbers.
        return new JSONObject().put("gameId", lobby).put("mobile", target);
    }
}
