// Part of the backend stand-in (see BackendServer): posts of every type (1 topic, 2 news, 3 auction,
// 5 trade, 6 timed auction), their lists, comments and bids, favourites, votes, show posts
// and search.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Ok;
import backend.BackendServer.Req;
import backend.Db.Rec;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class Posts {

    /** The timed auctions' rounds (the hours of the app's round list): each runs till the next one starts. */
    private static final int[] ROUNDS = {10, 12, 14, 16, 18, 20, 22};

    static Rec newTopic(Rec u, int type, String gid, String content, List<String> pics) {
        long now = Db.now();
        Rec t = new Rec().set("id", Db.id("topic"), "type", type, "gid", gid, "uid", u.s("id"), "title", "",
                "content", content, "pics", pics, "add_time", now, "hits", 0, "vote_count", 0, "is_top", 0,
                "is_best", 0, "is_appraisal", 0, "status", 0, "city_id", 0, "city_name", "", "pid", "", "cid", "",
                "tags", "", "_polish", now);
        Db.topics.add(t);
        return t;
    }

    static Rec topic(String tid) {
        return Db.byId(Db.topics, tid, "Post");
    }

    private static Rec own(Req r, String tid) {
        Rec me = r.me();
        Rec t = topic(tid);
        if (!t.s("uid").equals(me.s("id")) && me.i("admin_power") <= 0) throw new Fail("This is not your post");
        return t;
    }

    /** The addresses of the uploaded pictures of a comma list of picIds (addresses pass as they are). */
    static List<String> pics(String ids) {
        List<String> urls = new ArrayList<>();
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            if (id.startsWith("http")) {
                urls.add(id);
                continue;
            }
            String pid = id;
            Rec up = Db.one(Db.uploads, u -> u.s("picId").equals(pid));
            if (up == null) throw new Fail("Picture " + id + " was not uploaded");
            urls.add(up.s("picUrl"));
        }
        return urls;
    }

    private static int money(Req r, String key, boolean needed) {
        if (r.s(key).isEmpty() && !needed) return 0;
        if (!r.s(key).matches("\\d+(\\.\\d+)?")) throw new Fail("Enter a valid " + key.replace('_', ' '));
        return (int) r.d(key);
    }

    /** End of an auction: a unix time, or "HH:mm" (its next coming), else a day from now. */
    static long endTime(String s) {
        if (s.matches("\\d{9,}")) return Long.parseLong(s);
        if (s.matches("\\d{1,2}:\\d{2}")) {
            LocalDateTime at = LocalDateTime.now().with(LocalTime.parse(s.length() == 4 ? "0" + s : s));
            if (!at.isAfter(LocalDateTime.now())) at = at.plusDays(1);
            return at.atZone(ZoneId.systemDefault()).toEpochSecond();
        }
        return Db.now() + 86400;
    }

    /** The start (today, as the app reads it) of the round "HH:mm" and the start of the round after it. */
    static long[] round(String round) {
        if (!round.matches("\\d{1,2}:\\d{2}")) throw new Fail("Choose a round");
        LocalDateTime start = LocalDate.now().atTime(LocalTime.parse(round.length() == 4 ? "0" + round : round));
        LocalDateTime end = start.toLocalDate().plusDays(1).atTime(ROUNDS[0], 0);
        for (int i = ROUNDS.length - 1; i >= 0; i--) {
            LocalDateTime at = start.toLocalDate().atTime(ROUNDS[i], 0);
            if (at.isAfter(start)) end = at;
        }
        ZoneId zone = ZoneId.systemDefault();
        return new long[]{start.atZone(zone).toEpochSecond(), end.atZone(zone).toEpochSecond()};
    }

    static Object add(Req r) {
        Rec me = r.me();
        int type = r.i("type") == 0 ? 1 : r.i("type");
        if (type == 2 && me.i("admin_power") <= 0) throw new Fail("Only editors publish news");
        if (type != 1 && type != 2 && type != 3 && type != 5 && type != 6) throw new Fail("Unknown post type");
        String content = r.need("content");
        // a topic goes into the group chosen; another post into its own type's group unless one of that type is given
        Rec group = Db.one(Db.groups, g -> g.s("id").equals(r.s("gid")) && (type == 1 || g.i("type") == type));
        if (group == null && type != 1) group = Db.one(Db.groups, g -> g.i("type") == type);
        if (group == null) throw new Fail("Choose a group");
        List<String> pics = pics(r.s("pics"));
        if (type != 1 && pics.isEmpty()) throw new Fail("Add at least one picture");
        long[] run = type == 6 ? round(r.s("round")) : new long[]{Db.now(), endTime(r.s("end_time"))};
        Rec t = newTopic(me, type, group.s("id"), content, pics);
        if (r.d("lng") > 0) {
            Rec city = Db.one(Db.cities(), c -> c.s("area_name").equals(r.s("city")));
            t.set("lng", r.d("lng"), "lat", r.d("lat"), "province", r.s("province"), "city_name", r.s("city"),
                    "address", r.s("address"), "city_id", city == null ? 0 : city.i("area_id"));
        }
        t.set("pid", r.s("pid"), "cid", r.s("cid"), "tags", r.s("tags"), "trade_way", r.s("trade_way"),
                "post_price", money(r, "post_price", false));
        if (type == 5) {
            int price = money(r, "trade_price", true);
            t.set("trade_price", String.valueOf(price), "price_source", String.valueOf(price), "trade_num", "1");
        } else if (type == 3 || type == 6) {
            int start = money(r, "start_price", false), step = money(r, "step_price", true);
            int fixed = money(r, "fixed_price", false);
            if (step <= 0) throw new Fail("Choose a bid increment");
            if (fixed > 0 && fixed <= start) throw new Fail("The fixed price must be above the start price");
            int points = type == 6 ? money(r, "usedpoint", false) : 0;
            if (points > me.i("integral")) throw new Fail("You don't have that many points");
            me.set("integral", me.i("integral") - points);
            t.set("start_price", start, "price_extent", step, "flatly_price", fixed, "cur_price", start,
                    "end_time", run[1], "_start", run[0],
                    "round", r.s("round").isEmpty() && r.s("end_time").contains(":") ? r.s("end_time") : r.s("round"), "limit_grade", r.s("limit_grade"), "usedpoint", points,
                    "is_mailing", r.s("trade_post"), "price_source", String.valueOf(start), "_remind", 0);
        }
        return Db.topicView(t, me);
    }

    /** Edits the trade: content, prices, quantity, category and tags. */
    static Object update(Req r) {
        Rec t = own(r, r.need("id"));
        if (r.params.containsKey("content")) t.set("content", r.need("content"));
        if (r.params.containsKey("trade_price")) {
            int price = money(r, "trade_price", true);
            t.set("trade_price", String.valueOf(price), "price_source", String.valueOf(price));
        }
        if (r.params.containsKey("post_price")) t.set("post_price", money(r, "post_price", false));
        for (String k : new String[]{"pid", "cid", "tags", "trade_num"}) if (r.params.containsKey(k)) t.set(k, r.s(k));
        return new Ok(Db.topicView(t, r.viewer()), "Saved");
    }

    /** Puts a sold or withdrawn trade on sale again, once its orders ended (received, cancelled or refunded). */
    static Object redo(Req r) {
        Rec t = own(r, r.need("tid"));
        if (t.i("type") != 5) throw new Fail("Only trades can be put on sale again");
        if (t.i("status") == 0) throw new Fail("This trade is on sale");
        if (Db.one(Db.orders, o -> o.s("_tid").equals(t.s("id")) && !Arrays.asList(4, 7, 8).contains(o.i("status"))) != null) {
            throw new Fail("This trade has an open order");
        }
        t.set("status", 0, "_polish", Db.now());
        return new Ok("", "Back on sale");
    }

    /** Brings the trade to the top of the lists again, once a day. */
    static Object polish(Req r) {
        Rec t = own(r, r.need("tid"));
        if (t.get("_refreshed") != null && Db.now() - t.l("_refreshed") < 86400) {
            throw new Fail("You can refresh a post once a day");
        }
        t.set("_polish", Db.now(), "_refreshed", Db.now());
        return Db.topicView(t, r.viewer());
    }

    /** Editors: mark 1 toggles "best", 2 toggles "top". */
    static Object manage(Req r) {
        if (r.me().i("admin_power") <= 0) throw new Fail("You may not do this");
        Rec t = topic(r.need("tid"));
        String key = r.i("mark") == 1 ? "is_best" : r.i("mark") == 2 ? "is_top" : null;
        if (key == null) throw new Fail("Unknown mark");
        t.set(key, 1 - t.i(key));
        return new Ok(String.valueOf(t.i(key)), "Done");
    }

    static Object remove(Req r) {
        Rec t = own(r, r.need("tid"));
        if (Db.one(Db.orders, o -> o.s("_tid").equals(t.s("id"))) != null) throw new Fail("This post has orders");
        if (Db.one(Db.comments, c -> c.s("tid").equals(t.s("id")) && c.i("offer_price") > 0) != null) {
            throw new Fail("This auction has bids");
        }
        Db.topics.remove(t);
        return new Ok("", "Deleted");
    }

    /** A completed share earns the user a point. */
    static Object share(Req r) {
        Rec me = r.me();
        if ("beauty".equals(r.s("type"))) beauty(r.need("id"));
        else topic(r.need("id"));
        me.set("integral", me.i("integral") + 1);
        return new Ok("", "Thanks for sharing");
    }

    static Object fav(Req r, boolean add) {
        String key = r.me().s("id") + ":" + topic(r.need("id")).s("id");
        if (add && !Db.favs.add(key)) throw new Fail("It is in your favourites already");
        if (!add && !Db.favs.remove(key)) throw new Fail("It is not in your favourites");
        return new Ok("", add ? "Added to favourites" : "Removed from favourites");
    }

    // ------------------------------------------------------------------ lists

    private static Object list(Req r, Predicate<Rec> p, Comparator<Rec> order) {
        List<Rec> l = Db.select(Db.topics, p);
        l.sort(order);
        Rec viewer = r.viewer();
        return Db.page(r, l, t -> Db.topicView(t, viewer));
    }

    private static boolean has(Req r, String key, Rec t, String field) {
        return r.s(key).isEmpty() || r.s(key).equals(t.s(field));
    }

    private static boolean matches(Req r, Rec t) {
        return r.s("keyword").isEmpty() || t.s("content").toLowerCase().contains(r.s("keyword").toLowerCase());
    }

    static final Comparator<Rec> NEWEST = Comparator.comparingLong((Rec t) -> -t.l("_polish"))
            .thenComparing(t -> -t.l("id"));

    static Comparator<Rec> sort(int sortord, int type) {
        if (type == 3 && sortord == 2) return Comparator.comparingLong(t -> t.l("end_time"));
        if (type == 3 && sortord == 3) return Comparator.comparingInt(t -> -bids(t));
        if (sortord == 2) return Comparator.comparingInt(t -> -(t.i("hits") + 10 * replies(t)));
        return Comparator.comparingInt((Rec t) -> -t.i("is_top")).thenComparing(NEWEST);
    }

    static int bids(Rec t) {
        return Db.select(Db.comments, c -> c.s("tid").equals(t.s("id")) && c.i("offer_price") > 0).size();
    }

    private static int replies(Rec t) {
        return Db.select(Db.comments, c -> c.s("tid").equals(t.s("id"))).size();
    }

    /** Posts of a group, category, feed tab, user or city, by type (0: all but news). */
    static Object topics(Req r) {
        counted(r);
        int type = r.i("type"), sortord = r.i("sortord");
        String feed = r.s("source_cate_id");
        return list(r, t -> (type == 0 ? t.i("type") != 2 : t.i("type") == type) && has(r, "gid", t, "gid")
                && has(r, "cid", t, "cid") && has(r, "uid", t, "uid") && matches(r, t)
                && (r.s("city_id").isEmpty() || r.i("city_id") == t.i("city_id"))
                && (feed.isEmpty() || feed.equals("0") || feed.equals(t.s("pid")) || feed.equals(t.s("cid"))
                || ("," + t.s("tags") + ",").contains("," + feed + ","))
                && (sortord != 3 || type == 3 || t.i("is_best") == 1), sort(sortord, type));
    }

    static Object trades(Req r) {
        counted(r);
        int sortord = r.i("sortord");
        Comparator<Rec> order = sortord == 3 ? Comparator.comparingDouble(t -> t.d("trade_price"))
                : sortord == 4 ? Comparator.comparingDouble(t -> -t.d("trade_price")) : NEWEST;
        return list(r, t -> t.i("type") == 5 && has(r, "uid", t, "uid") && has(r, "pid", t, "pid")
                && has(r, "cid", t, "cid") && matches(r, t)
                && (r.s("city_id").isEmpty() || r.i("city_id") == t.i("city_id"))
                && (!r.on("is_unsale") || t.i("status") == 0)
                && (!r.on("is_certify") || Db.user(t.s("uid")).i("is_certify") == 1)
                && (r.s("start_price").isEmpty() || t.d("trade_price") >= r.d("start_price"))
                && (r.s("end_price").isEmpty() || t.d("trade_price") <= r.d("end_price"))
                && (r.i("is_soldout") != 1 || t.i("status") == 3), order);
    }

    static Object auctions(Req r) {
        counted(r);
        return list(r, t -> t.i("type") == 3 && t.i("start_price") >= r.i("startprice_filter")
                && has(r, "cid", t, "cid") && has(r, "round", t, "round") && has(r, "uid", t, "uid")
                && matches(r, t), sort(r.i("sortord"), 3));
    }

    /** Timed auctions of a round; pub_source 2 official (editors'), 1 members'. */
    static Object buys(Req r) {
        return list(r, t -> t.i("type") == 6 && has(r, "round", t, "round") && (r.s("pub_source").isEmpty()
                || (Db.user(t.s("uid")).i("admin_power") > 0 ? 2 : 1) == r.i("pub_source")),
                Comparator.comparingInt((Rec t) -> -t.i("usedpoint")).thenComparing(NEWEST));
    }

    static Object news(Req r) {
        return list(r, t -> t.i("type") == 2 && has(r, "cid", t, "cid"), NEWEST);
    }

    /** Best and top posts first, then the most talked about. */
    static Object recommend(Req r) {
        return list(r, t -> t.i("type") != 2, Comparator.comparingInt((Rec t) -> -(t.i("is_best") + t.i("is_top")))
                .thenComparing(sort(2, 1)).thenComparing(NEWEST));
    }

    /** Trades on sale in the category (a top one takes in its sub categories; the home's "0": all). */
    static Object recommendTrades(Req r) {
        String cid = r.s("cid").equals("0") ? "" : r.s("cid");
        return list(r, t -> t.i("type") == 5 && t.i("status") == 0 && has(r, "pid", t, "pid")
                && (cid.isEmpty() || cid.equals(t.s("cid")) || cid.equals(t.s("pid"))), NEWEST);
    }

    static Object followUserTopics(Req r) {
        String uid = r.s("uid").isEmpty() ? r.me().s("id") : r.s("uid");
        return list(r, t -> Db.follows.contains(uid + ":" + t.s("uid")), NEWEST);
    }

    static Object favs(Req r) {
        String uid = r.s("uid").isEmpty() ? r.me().s("id") : r.s("uid");
        return list(r, t -> Db.favs.contains(uid + ":" + t.s("id")) && (r.i("type") == 0 || t.i("type") == r.i("type")), NEWEST);
    }

    /** Posts uid commented or bid on, of the type when given. */
    static Object joined(Req r) {
        String uid = r.s("uid").isEmpty() ? r.me().s("id") : r.s("uid");
        Set<String> tids = new LinkedHashSet<>();
        for (Rec c : Db.comments) if (c.s("uid").equals(uid)) tids.add(c.s("tid"));
        return list(r, t -> tids.contains(t.s("id")) && (r.i("type") == 0 || t.i("type") == r.i("type")), NEWEST);
    }

    static Object info(Req r) {
        Rec t = topic(r.need("tid"));
        t.set("hits", t.i("hits") + 1);
        return Db.topicView(t, r.viewer());
    }

    // ------------------------------------------------------------------ comments and bids

    /** Comments (type 1) or bids (type 2, highest first) of a post, of uid only when given. */
    static Object comments(Req r) {
        String tid = r.need("tid");
        boolean bids = r.i("type") == 2;
        List<Rec> l = Db.select(Db.comments, c -> c.s("tid").equals(tid) && (c.i("offer_price") > 0) == bids
                && has(r, "uid", c, "uid"));
        l.sort(bids ? Comparator.comparingInt((Rec c) -> -c.i("offer_price")) : Comparator.comparingLong((Rec c) -> -c.l("id")));
        Rec viewer = r.viewer();
        return Db.page(r, l, c -> Db.commentView(c, viewer, false));
    }

    /** A comment, a bid (bid_price) or a buy at the fixed price (is_flatly); answers the post as it is now. */
    static Object comment(Req r) {
        Rec me = r.me();
        Rec t = topic(r.need("tid"));
        long now = Db.now();
        Rec c = new Rec().set("id", Db.id("comment"), "tid", t.s("id"), "uid", me.s("id"), "is_anonymous", r.i("is_anonymous"),
                "add_time", now, "offer_price", 0, "content", r.s("content"), "comment_id", r.s("comment_id"));
        String msg = "Comment posted";
        if (!r.s("bid_price").isEmpty()) {
            c.set("offer_price", Trade.bid(me, t, (int) r.d("bid_price"), r.on("is_flatly")));
            if (c.s("content").isEmpty()) c.set("content", "Bid " + c.i("offer_price"));
            msg = t.i("status") == 3 ? "You bought it" : "Your bid is placed";
        } else {
            r.need("content");
            if (!r.s("comment_id").isEmpty() && Db.one(Db.comments, x -> x.s("id").equals(r.s("comment_id"))
                    && x.s("tid").equals(t.s("id"))) == null) throw new Fail("The comment you reply to is gone");
        }
        Db.comments.add(c);
        return new Ok(Db.topicView(t, me), msg);
    }

    static Object removeComment(Req r) {
        Rec me = r.me();
        Rec c = Db.byId(Db.comments, r.need("id"), "Comment");
        Rec t = Db.one(Db.topics, x -> x.s("id").equals(c.s("tid")));
        boolean mine = c.s("uid").equals(me.s("id")) || t != null && t.s("uid").equals(me.s("id")) || me.i("admin_power") > 0;
        if (!mine) throw new Fail("This is not your comment");
        if (c.i("offer_price") > 0) throw new Fail("A bid can't be deleted");
        Db.comments.remove(c);
        return new Ok("", "Deleted");
    }

    /** The inbox: the comments others wrote on my posts and their replies to my comments, the newest first. */
    static Object myComments(Req r) {
        Rec me = r.me();
        String id = me.s("id");
        List<Rec> l = Db.select(Db.comments, c -> !c.s("uid").equals(id) && c.i("offer_price") == 0
                && (Db.one(Db.topics, t -> t.s("id").equals(c.s("tid")) && t.s("uid").equals(id)) != null
                || Db.one(Db.comments, x -> x.s("id").equals(c.s("comment_id")) && x.s("uid").equals(id)) != null));
        Collections.reverse(l);
        return Db.page(r, l, c -> Db.commentView(c, me, true));
    }

    /** Gives the comment a "good": once per user, a point to its author. */
    static Object mark(Req r) {
        Rec me = r.me();
        Rec c = Db.byId(Db.comments, r.need("cid"), "Comment");
        if (!c.s("tid").equals(r.s("tid"))) throw new Fail("Comment not found");
        if (c.s("uid").equals(me.s("id"))) throw new Fail("You can't reward your own comment");
        if (!Db.marks.add(me.s("id") + ":" + c.s("id"))) throw new Fail("You rewarded this comment already");
        Rec author = Db.user(c.s("uid"));
        author.set("integral", author.i("integral") + 1);
        return Db.commentView(c, me, false);
    }

    // ------------------------------------------------------------------ votes

    private static Rec voteView(Rec v, Rec viewer) {
        Rec out = v.pub();
        String chosen = viewer == null ? null : Db.voteLogs.get(v.s("id") + ":" + viewer.s("id"));
        for (String side : new String[]{"one", "two"}) {
            Rec t = Db.one(Db.topics, x -> x.s("id").equals(v.s(side + "_id")));
            if (t == null) continue;
            int n = 0;
            for (Map.Entry<String, String> e : Db.voteLogs.entrySet()) {
                if (e.getKey().startsWith(v.s("id") + ":") && e.getValue().equals(t.s("id"))) n++;
            }
            out.set(side, Db.topicView(t, viewer).set("vote_count", n));
        }
        return out.set("vote_tid", chosen == null ? "" : chosen, "is_vote", chosen == null ? 0 : 1,
                "lefttime", Math.max(0, v.l("_end") - Db.now()));
    }

    /** The votes uid took part in, or the vote vid, or all. */
    static Object votes(Req r) {
        Rec viewer = r.viewer();
        List<Rec> l = Db.select(Db.votes, v -> has(r, "vid", v, "id")
                && (r.s("uid").isEmpty() || Db.voteLogs.containsKey(v.s("id") + ":" + r.s("uid"))));
        return Db.page(r, l, v -> voteView(v, viewer));
    }

    static Object vote(Req r) {
        Rec me = r.me();
        Rec v = Db.byId(Db.votes, r.need("vid"), "Vote");
        String tid = r.need("tid");
        if (!tid.equals(v.s("one_id")) && !tid.equals(v.s("two_id"))) throw new Fail("That post is not in this vote");
        if (v.l("_end") <= Db.now()) throw new Fail("This vote is over");
        if (Db.voteLogs.putIfAbsent(v.s("id") + ":" + me.s("id"), tid) != null) throw new Fail("You voted already");
        return new Ok("", "Thanks for voting");
    }

    // ------------------------------------------------------------------ show posts

    static Rec beauty(String bid) {
        return Db.byId(Db.beauties, bid, "Post");
    }

    /** Show posts of uid, matching keyword; sortord 1 most liked, else newest. */
    static Object beauties(Req r) {
        counted(r);
        List<Rec> l = Db.select(Db.beauties, b -> has(r, "uid", b, "uid")
                && b.s("content").toLowerCase().contains(r.s("keyword").toLowerCase()));
        Comparator<Rec> newest = Comparator.comparingLong((Rec b) -> -b.l("id"));
        l.sort(r.i("sortord") == 1 ? Comparator.comparingInt((Rec b) -> -Db.beautyView(b, null).i("pointlike_count"))
                .thenComparing(newest) : newest);
        Rec viewer = r.viewer();
        return Db.page(r, l, b -> Db.beautyView(b, viewer));
    }

    static Object addBeauty(Req r) {
        Rec me = r.me();
        List<String> pics = pics(r.s("pics"));
        if (pics.isEmpty()) throw new Fail("Add at least one picture");
        Rec b = new Rec().set("id", Db.id("beauty"), "uid", me.s("id"), "cid", r.s("cid"), "content", r.need("content"),
                "pics", pics, "add_time", Db.now());
        Db.beauties.add(b);
        return Db.beautyView(b, me);
    }

    static Object voteBeauty(Req r) {
        Rec me = r.me();
        Rec b = beauty(r.need("bid"));
        if (!Db.likes.add(me.s("id") + ":" + b.s("id"))) throw new Fail("You like this already");
        return Db.beautyView(b, me);
    }

    static Object removeBeauty(Req r) {
        Rec me = r.me();
        Rec b = beauty(r.need("id"));
        if (!b.s("uid").equals(me.s("id")) && me.i("admin_power") <= 0) throw new Fail("This is not your post");
        Db.beauties.remove(b);
        Db.beautyComments.removeIf(c -> c.s("bid").equals(b.s("id")));
        return new Ok("", "Deleted");
    }

    private static Rec beautyCommentView(Rec c) {
        Rec v = c.pub();
        Rec u = Db.user(c.s("uid"));
        boolean hide = c.i("is_anonymous") == 1;
        v.set("nickname", hide ? "Anonymous" : u.s("nickname"), "avatar", hide ? "" : u.s("avatar"),
                "is_vip", hide ? 0 : u.i("is_vip"));
        Rec reply = Db.one(Db.beautyComments, x -> x.s("id").equals(c.s("comment_id")));
        if (reply != null) v.set("comment", beautyCommentView(reply));
        return v;
    }

    static Object beautyComments(Req r) {
        String bid = r.need("bid");
        List<Rec> l = Db.select(Db.beautyComments, c -> c.s("bid").equals(bid) && has(r, "uid", c, "uid"));
        l.sort(Comparator.comparingLong((Rec c) -> -c.l("id")));
        return Db.page(r, l, Posts::beautyCommentView);
    }

    static Object addBeautyComment(Req r) {
        Rec me = r.me();
        Rec b = beauty(r.need("bid"));
        if (!r.s("comment_id").isEmpty() && Db.one(Db.beautyComments, x -> x.s("id").equals(r.s("comment_id"))
                && x.s("bid").equals(b.s("id"))) == null) throw new Fail("The comment you reply to is gone");
        Rec c = new Rec().set("id", Db.id("beauty_comment"), "bid", b.s("id"), "uid", me.s("id"),
                "is_anonymous", r.i("is_anonymous"), "content", r.need("content"), "add_time", Db.now(),
                "comment_id", r.s("comment_id"));
        Db.beautyComments.add(c);
        return new Ok(beautyCommentView(c), "Comment posted");
    }

    // ------------------------------------------------------------------ search

    /** Counts the keyword of a search (once, at its first page) for the hot words. */
    private static void counted(Req r) {
        if (!r.s("keyword").isEmpty() && r.i("page") <= 1) Db.searches.merge(r.s("keyword"), 1, Integer::sum);
    }

    /** The most searched words. */
    static Object hotWords(Req r) {
        List<Map.Entry<String, Integer>> l = new ArrayList<>(Db.searches.entrySet());
        l.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : l) if (words.size() < 10) words.add(e.getKey());
        return new BackendServer.Page(words, words.size());
    }

    /** The rows of kind type ("trade", "auction", "user") matching keyword. */
    private static List<Rec> search(String type, String keyword) {
        List<Rec> rows = new ArrayList<>();
        String k = keyword.toLowerCase();
        if (type.equals("user")) {
            for (Rec u : Db.users) {
                if (u.s("nickname").toLowerCase().contains(k)) rows.add(row(type, u.s("nickname"), u.s("avatar"), u.s("sign"), u.s("id")));
            }
            return rows;
        }
        int t = type.equals("trade") ? 5 : type.equals("auction") ? 3 : -1;
        for (Rec p : Db.topics) {
            if (p.i("type") == t && p.s("content").toLowerCase().contains(k)) {
                Rec v = Db.topicView(p, null);
                rows.add(row(type, v.s("nickname"), v.s("pic"), v.s("summary"), p.s("id")));
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    private static Rec row(String type, String nickname, String pic, String summary, String id) {
        // a found row: its relevant_type opens it; "type" marks only the app's own section rows
        return Db.link(new Rec().set("nickname", nickname, "pic", pic, "summary", summary), type, id, "");
    }

    /** Up to ten rows of each kind. */
    static Object fullSearch(Req r) {
        String keyword = r.need("keyword");
        counted(r);
        Rec out = new Rec();
        for (String type : new String[]{"trade", "auction", "user"}) {
            List<Rec> rows = search(type, keyword);
            out.set(type, new ArrayList<>(rows.subList(0, Math.min(10, rows.size()))));
        }
        return out;
    }

    static Object searchList(Req r) {
        counted(r);
        return Db.page(r, search(r.need("type"), r.need("keyword")));
    }
}
