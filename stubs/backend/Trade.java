// Part of the backend stand-in (see BackendServer): auctions (bids, closing, deposits), orders and
// their states, and payment. Payment by a channel answers a charge for the app's payment screen;
// it is paid only when the payment service reports it (chargeSucceeded), which billing, not
// rebuilt here, never does by itself. Balance payment is the server's own.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Ok;
import backend.BackendServer.Req;
import backend.Db.Rec;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Keeps auctions, orders and charges as records in Db's shared lists, so each handler reads and
 * changes them in place. Two paths end an auction. When settle finds an expired auction that has a
 * bid, it sets the topic to status 3 and calls newOrder. When bid takes a fixed-price buy, or a
 * bid that reaches that price, it does the same, and addOrder does this for a trade. Auction
 * orders start at status 1 and trade orders at 0. updateOrder takes the first flag param it finds
 * in STEPS, checks it against the caller's side and the order's status, and sets the target
 * status; it credits the seller's wallet on 4 and the buyer's on 8. pay either takes the balance
 * at once or stores a charge in cents, which chargePaid marks paid once before it passes the
 * amount back to paid; paid then raises the deposit or moves an order from 1 to 2.
 */
class Trade {

    /** The deposit a user pays once before bidding. */
    static final int DEPOSIT = 100;

    static final String[] STATUS = {"To confirm", "To pay", "Paid, to ship", "Shipped", "Received", "Service stepped in",
            "Refund asked", "Cancelled", "Refunded", "Return asked", "", "Returning goods"};

    /** Order steps: flag param, who may (1 buyer, 2 seller, 0 both), from statuses, to status. */
    private static final Object[][] STEPS = {
            {"deliveryed", 2, "2", 3}, {"receipted", 1, "3", 4},
            {"refund", 1, "3", 6}, {"refund_cancel", 1, "6", 3}, {"refund_reject", 2, "6", 3},
            {"refund_agree", 2, "6", 11}, {"refund_confirm", 2, "6", 11},
            {"return_cancel", 1, "9", 2}, {"return_reject", 2, "9", 2}, {"return_confirm", 2, "9,11", 8},
            {"server_stepin", 0, "6,9,11", 5}};

    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    // ------------------------------------------------------------------ auctions

    /** Closes the auctions whose time is over (before every call): sold to the highest bid (an order for its bidder), or failed. */
    static void settle() {
        for (Rec t : Db.topics) {
            if ((t.i("type") == 3 || t.i("type") == 6) && t.i("status") == 0 && t.l("end_time") <= Db.now()) {
                Rec best = Db.comments.stream().filter(c -> c.s("tid").equals(t.s("id")) && c.i("offer_price") > 0)
                        .max(Comparator.comparingInt(c -> c.i("offer_price"))).orElse(null);
                t.set("status", best == null ? 2 : 3);
                if (best != null) newOrder(t, Db.user(best.s("uid")), t.i("cur_price"));
            }
        }
    }

    /** A bid of price (or a buy at the fixed price) by u on auction t; answers the price offered. */
    static int bid(Rec u, Rec t, int price, boolean flatly) {
        if (t.i("type") != 3 && t.i("type") != 6) throw new Fail("This post takes no bids");
        if (t.i("status") != 0) throw new Fail("This auction is over");
        if (t.l("_start") > Db.now()) throw new Fail("This round has not started");
        if (t.s("uid").equals(u.s("id"))) throw new Fail("You can't bid on your own auction");
        if (u.i("deposit") <= 0) throw new Fail("Pay the deposit before bidding");
        if (u.i("grade") < (int) new Rec().set("g", t.s("limit_grade").replaceAll("\\D", "")).d("g")) {
            throw new Fail("Your level is too low for this auction");
        }
        if (flatly) {
            if (t.i("flatly_price") <= 0) throw new Fail("This auction has no fixed price");
            price = t.i("flatly_price");
        } else {
            int min = Posts.bids(t) > 0 ? t.i("cur_price") + t.i("price_extent") : t.i("start_price");
            if (price < min) throw new Fail("The bid must be at least " + min);
        }
        t.set("cur_price", price, "price_value", String.valueOf(price));
        if (flatly || t.i("flatly_price") > 0 && price >= t.i("flatly_price")) {
            t.set("status", 3, "end_time", Db.now());
            newOrder(t, u, price);
        }
        return price;
    }

    static Object lastPrice(Req r) {
        Rec t = Posts.topic(r.need("tid"));
        return new Rec().set("cur_price", t.i("cur_price"), "end_time", t.l("end_time"));
    }

    /** The place usedpoint points would take among the round's timed auctions. */
    static Object ranking(Req r) {
        int points = r.i("usedpoint");
        long above = Db.topics.stream().filter(t -> t.i("type") == 6 && t.i("status") == 0
                && t.s("round").equals(r.s("round")) && t.i("usedpoint") > points).count();
        return String.valueOf(above + 1);
    }

    static Object remind(Req r) {
        Rec me = r.me();
        Rec t = Posts.topic(r.need("tid"));
        if (t.i("status") != 0) throw new Fail("This auction is over");
        if (!Db.reminds.add(me.s("id") + ":" + t.s("id"))) throw new Fail("You will be reminded already");
        return new Ok("", "We will remind you before it ends");
    }

    static Object depositInfo(Req r) {
        Rec me = r.me();
        if (me.i("deposit") > 0) throw new Fail("Your deposit is paid");
        return new Rec().set("name", "D" + Db.now() + me.s("id"), "amount", (double) DEPOSIT);
    }

    // ------------------------------------------------------------------ orders

    /** An order of the post t: a trade's waits for its buyer to confirm (0), an auction's is to pay (1) at once. */
    static Rec newOrder(Rec t, Rec buyer, double price) {
        String id = Db.id("order");
        Rec o = new Rec().set("id", id, "transid", "T" + Db.date(Db.now()).replaceAll("\\D", "") + id, "_tid", t.s("id"),
                "_buyer", buyer.s("id"), "_seller", t.s("uid"), "status", t.i("type") == 5 ? 0 : 1, "price", price,
                "post_price", t.d("post_price"), "total_price", price + t.d("post_price"), "buyer_rate", 0, "seller_rate", 0,
                "rsreson", "", "remark", "", "post_comp", "", "post_numb", "", "refund_post_comp", "", "refund_post_numb", "",
                "express_url", "", "address_realname", buyer.s("address_realname"),
                "address_mobile", buyer.s("address_mobile"), "address_address", buyer.s("address_address"));
        Db.orders.add(o);
        return o;
    }

    static Rec orderView(Rec o, Rec viewer) {
        Rec v = o.pub();
        Rec t = Db.one(Db.topics, x -> x.s("id").equals(o.s("_tid")));
        Rec buyer = Db.user(o.s("_buyer")), seller = Db.user(o.s("_seller"));
        return v.set("topic", t == null ? null : Db.topicView(t, viewer), "status_text", STATUS[o.i("status")],
                "status_info", STATUS[o.i("status")],
                "buyer", Db.userView(buyer, viewer, false).set("phone", buyer.s("phone")),
                "seller", Db.userView(seller, viewer, false).set("phone", seller.s("phone")));
    }

    /** The order and the side (1 buyer, 2 seller) the user has in it. */
    private static Rec mine(Rec me, String id) {
        Rec o = Db.byId(Db.orders, id, "Order");
        if (!o.s("_buyer").equals(me.s("id")) && !o.s("_seller").equals(me.s("id"))) throw new Fail("Order not found");
        return o;
    }

    /** Buys the trade tid at its price. */
    static Object addOrder(Req r) {
        Rec me = r.me();
        Rec t = Posts.topic(r.need("tid"));
        if (t.i("type") != 5) throw new Fail("Only trades are bought this way");
        if (t.s("uid").equals(me.s("id"))) throw new Fail("You can't buy your own trade");
        if (t.i("status") != 0) throw new Fail("This trade is sold");
        t.set("status", 3);
        return orderView(newOrder(t, me, t.d("trade_price")), me);
    }

    static Object orderInfo(Req r) {
        Rec me = r.me();
        return orderView(mine(me, r.need("id")), me);
    }

    /** Orders as buyer (type 1) or seller (type 2) of a tab: 1 to pay, 2 to ship, 3 shipped, 4 done, 5 refunds. */
    static Object orders(Req r) {
        Rec me = r.me();
        String side = r.i("type") == 2 ? "_seller" : "_buyer";
        List<List<Integer>> tabs = Arrays.asList(null, Arrays.asList(0, 1), Arrays.asList(2), Arrays.asList(3),
                Arrays.asList(4), Arrays.asList(5, 6, 8, 9, 11));
        int flag = r.i("flag");
        String k = r.s("keyword").toLowerCase();
        List<Rec> l = Db.select(Db.orders, o -> o.s(side).equals(me.s("id")) && o.i("_del" + side) == 0
                && (flag <= 0 || flag >= tabs.size() || tabs.get(flag).contains(o.i("status")))
                && (k.isEmpty() || o.s("transid").toLowerCase().contains(k) || Db.one(Db.topics,
                t -> t.s("id").equals(o.s("_tid")) && t.s("content").toLowerCase().contains(k)) != null));
        l.sort(Comparator.comparingLong((Rec o) -> -o.l("id")));
        return Db.page(r, l, o -> orderView(o, me));
    }

    /** Moves the order a step (one flag param), or sets its price, address, remark, or cancels it (rsreson). */
    static Object updateOrder(Req r) {
        Rec me = r.me();
        Rec o = mine(me, r.need("id"));
        int side = o.s("_buyer").equals(me.s("id")) ? 1 : 2;
        int status = o.i("status");
        for (Object[] step : STEPS) {
            if (!r.on((String) step[0])) continue;
            if ((int) step[1] != 0 && (int) step[1] != side) throw new Fail("You may not do this");
            if (!("," + step[2] + ",").contains("," + status + ",")) throw new Fail("The order is " + STATUS[status]);
            if (step[0].equals("deliveryed")) {
                o.set("post_comp", r.s("post_comp"), "post_numb", r.s("post_numb"));
            }
            o.set("status", step[3]);
            if ((int) step[3] == 4) credit(Db.user(o.s("_seller")), o.d("total_price"));
            if ((int) step[3] == 8) credit(Db.user(o.s("_buyer")), o.d("total_price"));
            return orderView(o, me);
        }
        if (r.on("delete")) {
            if (status != 4 && status != 7 && status != 8) throw new Fail("Only finished orders can be deleted");
            o.set("_del" + (side == 1 ? "_buyer" : "_seller"), 1);
        } else if (!r.s("rsreson").isEmpty()) {
            if (status > 1) throw new Fail("A paid order can't be cancelled");
            o.set("status", 7, "rsreson", r.s("rsreson"));
            Rec t = Db.one(Db.topics, x -> x.s("id").equals(o.s("_tid")));
            if (t != null && t.i("type") == 5) t.set("status", 0);
        } else if (r.params.containsKey("price")) {
            if (side != 2) throw new Fail("Only the seller sets the price");
            if (status > 1) throw new Fail("The order is " + STATUS[status]);
            if (!r.s("price").matches("\\d+(\\.\\d+)?")) throw new Fail("Enter a valid price");
            o.set("price", r.d("price"), "total_price", r.d("price") + o.d("post_price"));
        } else {
            if (side != 1) throw new Fail("You may not do this");
            if (status > 1) throw new Fail("The order is " + STATUS[status]);
            for (String k : new String[]{"address_realname", "address_mobile", "address_address", "remark"}) {
                if (r.params.containsKey(k)) o.set(k, r.s(k));
            }
            if ("1".equals(r.s("status"))) {
                if (o.s("address_address").isEmpty() || o.s("address_mobile").isEmpty()) throw new Fail("Add a delivery address");
                o.set("status", 1);
            }
        }
        return orderView(o, me);
    }

    private static void credit(Rec u, double amount) {
        u.set("wallet", u.d("wallet") + amount);
    }

    /** Rates the other side of a received order, once per side. */
    static Object rate(Req r) {
        Rec me = r.me();
        Rec o = mine(me, r.need("order_id"));
        if (o.i("status") != 4) throw new Fail("Only received orders can be rated");
        String key = o.s("_buyer").equals(me.s("id")) ? "buyer_rate" : "seller_rate";
        if (o.i(key) != 0) throw new Fail("You rated this order already");
        int grade = (int) r.d("rate_grade");
        if (grade <= 0) throw new Fail("Choose a rating");
        o.set(key, grade, "_" + key + "_content", r.s("rate_content"));
        Rec other = Db.user(o.s(key.equals("buyer_rate") ? "_seller" : "_buyer"));
        other.set("rate_num", String.valueOf(other.i("rate_num") + 1));
        return new Ok("", "Thanks for your rating");
    }

    // ------------------------------------------------------------------ payment

    /** Pays order id (type 1) or the deposit (type 2, amount). */
    static Object payOrder(Req r) {
        Rec me = r.me();
        if (r.i("type") == 2) return pay(r, me, "deposit", me.s("id"), r.d("amount"));
        Rec o = mine(me, r.need("id"));
        if (!o.s("_buyer").equals(me.s("id"))) throw new Fail("Only the buyer pays");
        if (o.i("status") != 1) throw new Fail(o.i("status") == 0 ? "Confirm the order first" : "The order is " + STATUS[o.i("status")]);
        return pay(r, me, "order", o.s("id"), o.d("total_price"));
    }

    /** Balance: paid at once with the payment password. A channel: answers its charge, unpaid. */
    private static Object pay(Req r, Rec me, String kind, String ref, double amount) {
        if (amount <= 0) throw new Fail("Nothing to pay");
        if (kind.equals("deposit") && me.i("deposit") > 0) throw new Fail("Your deposit is paid");
        String payment = r.need("payment");
        if (payment.equals("balance")) {
            if (me.s("_paypwd").isEmpty()) throw new Fail("Set a payment password first");
            if (!Accounts.hash(r.s("pay_pwd")).equals(me.s("_paypwd"))) throw new Fail("Wrong payment password");
            if (me.d("wallet") < amount) throw new Fail("Your balance is too low");
            me.set("wallet", me.d("wallet") - amount);
            paid(kind, ref, amount);
            return new Ok("", "Paid");
        }
        Rec charge = new Rec().set("id", "ch_" + UUID.randomUUID().toString().replace("-", ""), "object", "charge",
                "channel", payment, "order_no", kind + "_" + ref, "amount", Math.round(amount * 100), "currency", "cny",
                "paid", false, "_kind", kind, "_ref", ref);
        Db.charges.add(charge);
        return new Gson().toJson(charge.pub());
    }

    static boolean chargePaid(String chargeId) {
        Rec c = Db.one(Db.charges, x -> x.s("id").equals(chargeId));
        if (c == null || c.get("paid").equals(true)) return false;
        c.set("paid", true);
        paid(c.s("_kind"), c.s("_ref"), c.d("amount") / 100);
        return true;
    }

    private static void paid(String kind, String ref, double amount) {
        if (kind.equals("deposit")) {
            Rec u = Db.user(ref);
            u.set("deposit", u.i("deposit") + (int) amount);
        } else {
            Rec o = Db.byId(Db.orders, ref, "Order");
            if (o.i("status") == 1) o.set("status", 2);
        }
    }
}
