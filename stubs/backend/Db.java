// Part of the backend stand-in (see BackendServer): the in-memory records, the small seed data and
// the JSON views of the records (field names of the app's beans).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Db {

    /** One record; keys starting with "_" are kept by the server and never sent. */
    static class Rec extends LinkedHashMap<String, Object> {
        Rec set(Object... kv) {
            for (int i = 0; i + 1 < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
            return this;
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : String.valueOf(v);
        }

        double d(String k) {
            Object v = get(k);
            if (v instanceof Number) return ((Number) v).doubleValue();
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) d(k);
        }

        long l(String k) {
            return (long) d(k);
        }

        /** A copy without the server's own ("_") keys. */
        Rec pub() {
            Rec r = new Rec();
            for (Map.Entry<String, Object> e : entrySet()) {
                if (!e.getKey().startsWith("_")) r.put(e.getKey(), e.getValue());
            }
            return r;
        }
    }

    static List<Rec> users, topics, comments, beauties, beautyComments, orders, uploads, charges;
    /** The seeded editor's login, and the picture file (under uploads) of the splash advert. */
    static final String EDITOR_PHONE = "13000000000", EDITOR_PASSWORD = "editor1", ADVERT_PIC = "advert.png";
    /** The power a group's admin has there (ViewHelper: best, delete, top and comment delete). */
    static final int GROUP_ADMIN_POWER = 3;
    /** The host the app called in the request being answered (for the addresses the views give). */
    static String host;
    static List<Rec> groups, categories, interests, channels, areas, adverts, navs, publics, votes;
    /** Relations as "a:b" keys: favourites (uid:tid), follows (uid:fid), group follows (uid:gid),
     *  show post likes (uid:bid), auction reminders (uid:tid), comment rewards (uid:comment id). */
    static Set<String> favs, follows, groupFollows, likes, reminds, marks;
    /** vote id:uid to the tid chosen. */
    static Map<String, String> voteLogs;
    static Map<String, String> codes;
    static Map<String, Integer> searches;
    private static Map<String, Integer> seq;

    static synchronized void reset() {
        users = new ArrayList<>(); topics = new ArrayList<>(); comments = new ArrayList<>();
        beauties = new ArrayList<>(); beautyComments = new ArrayList<>(); orders = new ArrayList<>();
        uploads = new ArrayList<>(); charges = new ArrayList<>(); votes = new ArrayList<>();
        favs = new HashSet<>(); follows = new HashSet<>(); groupFollows = new HashSet<>();
        likes = new HashSet<>(); reminds = new HashSet<>(); marks = new HashSet<>();
        voteLogs = new HashMap<>(); codes = new HashMap<>(); searches = new HashMap<>(); seq = new HashMap<>();
        seed();
    }

    /**
     * Seed: only what the app needs to exist and has no way to create (the server's editors make
     * it): a group of each type, trade categories (their top level doubles as interest tags), news
     * channels, areas, the splash and home adverts, nav entries, one public message channel, and an
     * editor, the groups' admin, who wrote two news items that one vote sets against each other.
     */
    private static void seed() {
        groups = list(group("1", "Chat", 1), group("2", "Collecting", 1), group("3", "Industry news", 2),
                group("4", "Show posts", 4), group("5", "Trades", 5), group("6", "Timed auctions", 6),
                group("7", "Auctions", 3));
        categories = list(cate("1", "Coins", "", cate("11", "Ancient coins", "1"), cate("12", "Paper money", "1")),
                cate("2", "Stamps", "", cate("21", "Classic stamps", "2"), cate("22", "First day covers", "2")));
        interests = list(cate("1", "Coins", ""), cate("2", "Stamps", ""));
        channels = list(new Rec().set("id", "1", "name", "Market"), new Rec().set("id", "2", "name", "Fairs"));
        areas = list(area("1", "Beijing", "0", area("101", "Beijing", "1")),
                area("2", "Guangdong", "0", area("201", "Guangzhou", "2"), area("202", "Shenzhen", "2")));
        adverts = list(link(new Rec().set("title", "Auctions", "_pic", ADVERT_PIC, "_position", "1"), "auction_list", "", ""),
                link(new Rec().set("title", "Trades", "pic", "", "_position", "6"), "trade_list", "", ""),
                link(new Rec().set("title", "Auctions", "pic", "", "_position", "6"), "auction_list", "", ""));
        navs = list(link(new Rec().set("name", "Trades", "_place", "1"), "trade_list", "", ""),
                link(new Rec().set("name", "Auctions", "_place", "1"), "auction_list", "", ""),
                link(new Rec().set("name", "Show posts", "_place", "1"), "beauty_list", "", ""),
                link(new Rec().set("name", "News", "_place", "1"), "news_list", "", ""));
        publics = list(link(new Rec().set("id", "1", "title", "Notices"), "notice", "", ""));
        Rec editor = Accounts.newUser("editor", EDITOR_PHONE);
        editor.set("nickname", "Editor", "admin_power", 3, "is_vip", 1, "_pwd", Accounts.hash(EDITOR_PASSWORD));
        for (Rec g : groups) g.set("_admin", editor.s("id"));
        Rec a = Posts.newTopic(editor, 2, "3", "Spring coin fair opens this weekend.", Collections.emptyList());
        Rec b = Posts.newTopic(editor, 2, "3", "Classic stamps reach record prices.", Collections.emptyList());
        a.set("cid", "1");
        b.set("cid", "1");
        votes.add(new Rec().set("id", id("vote"), "one_id", a.s("id"), "two_id", b.s("id"),
                "_end", now() + 7 * 86400));
    }

    /** A group; place 2: the groups tab (and the topic form's choice), 1: reached by links only. */
    private static Rec group(String id, String name, int type) {
        String[] lists = {"", "topic_list", "news_list", "auction_list", "beauty_list", "trade_list", "buy_list"};
        return link(new Rec().set("id", id, "name", name, "icon", "", "intro", name, "type", type,
                "place", type == 2 || type == 3 ? 1 : 2, "section_label", ""), lists[type], id, "");
    }

    private static Rec cate(String id, String name, String parent, Rec... child) {
        return new Rec().set("id", id, "name", name, "parent_id", parent, "child", list(child));
    }

    private static Rec area(String id, String name, String parent, Rec... child) {
        return new Rec().set("area_id", id, "area_name", name, "area_initial", name.substring(0, 1),
                "area_type", parent.equals("0") ? 1 : 2, "parent_id", parent, "child", list(child));
    }

    static Rec link(Rec r, String type, String id, String url) {
        return r.set("relevant_type", type, "relevant_id", id, "relevant_link", url);
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static List<Rec> cities() {
        List<Rec> all = new ArrayList<>();
        for (Rec p : areas) for (Object c : (List<?>) p.get("child")) all.add((Rec) c);
        return all;
    }

    static String id(String table) {
        int n = seq.merge(table, 1, Integer::sum);
        return String.valueOf(n);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000));
    }

    static Rec one(List<Rec> l, Predicate<Rec> p) {
        for (Rec r : l) if (p.test(r)) return r;
        return null;
    }

    static List<Rec> select(List<Rec> l, Predicate<Rec> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    static Rec byId(List<Rec> l, String id, String what) {
        Rec r = one(l, x -> x.s("id").equals(id));
        if (r == null) throw new BackendServer.Fail(what + " not found");
        return r;
    }

    /** The page asked for (page from 1, pagesize, default 20); all items when no page is sent. */
    static BackendServer.Page page(BackendServer.Req r, List<?> all) {
        if (r.s("page").isEmpty()) return new BackendServer.Page(all, all.size());
        int size = r.i("pagesize") > 0 ? r.i("pagesize") : 20;
        int from = Math.max(0, (Math.max(1, r.i("page")) - 1) * size);
        List<?> items = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        return new BackendServer.Page(new ArrayList<>(items), all.size());
    }

    /** The page asked for, each record shown through view. */
    static BackendServer.Page page(BackendServer.Req r, List<Rec> all, Function<Rec, Object> view) {
        BackendServer.Page p = page(r, all);
        List<Object> shown = new ArrayList<>();
        for (Object o : p.items) shown.add(view.apply((Rec) o));
        return new BackendServer.Page(shown, p.total);
    }

    static Rec user(String uid) {
        return one(users, u -> u.s("id").equals(uid));
    }

    // ------------------------------------------------------------------ views

    /** A user as the User bean; self adds the session token, counts are live. */
    static Rec userView(Rec u, Rec viewer, boolean self) {
        if (u == null) return null;
        String id = u.s("id");
        Rec v = u.pub();
        v.set("fans_count", count(follows, ":" + id, false), "follow_count", count(follows, id + ":", true),
                "topic_count", select(topics, t -> t.s("uid").equals(id)).size(),
                "is_follow", viewer != null && follows.contains(viewer.s("id") + ":" + id) ? 1 : 0,
                "sell_num", select(orders, o -> o.s("_seller").equals(id) && o.i("status") == 4).size(),
                "is_signin", date(now()).substring(0, 10).equals(u.s("_signin")) ? 1 : 0);
        if (self) {
            List<Rec> powers = new ArrayList<>();
            for (Rec g : groups) if (g.s("_admin").equals(id)) powers.add(new Rec().set("gid", g.s("id"), "power", GROUP_ADMIN_POWER));
            if (!powers.isEmpty()) v.set("group_power", powers); // the app takes any list (even empty) for an admin's
            v.set("token", u.s("_token"), "user_token", u.s("_token"), "is_setpwd", u.s("_paypwd").isEmpty() ? 0 : 1,
                    "undo_num_buy", select(orders, o -> o.s("_buyer").equals(id) && o.i("status") <= 1).size(),
                    "undo_num_sell", select(orders, o -> o.s("_seller").equals(id) && o.i("status") == 2).size());
        } else {
            for (String k : new String[]{"username", "phone", "wallet", "deposit", "address_realname", "address_mobile",
                    "address_address", "open_uid", "open_source"}) v.remove(k);
        }
        return v;
    }

    private static int count(Set<String> rel, String part, boolean prefix) {
        int n = 0;
        for (String k : rel) if (prefix ? k.startsWith(part) : k.endsWith(part)) n++;
        return n;
    }

    /** A user as the FriendUser bean. */
    static Rec friendView(Rec u, Rec viewer) {
        String id = u.s("id");
        return new Rec().set("uid", id, "nickname", u.s("nickname"), "avatar", u.s("avatar"), "is_vip", u.i("is_vip"),
                "is_follow", viewer != null && follows.contains(viewer.s("id") + ":" + id) ? 1 : 0,
                "fans_count", count(follows, ":" + id, false), "integral", u.s("integral"), "sortnum", 0);
    }

    /** A post as the Topic bean, with its author, group and live counts. */
    static Rec topicView(Rec t, Rec viewer) {
        Rec v = t.pub();
        Rec u = user(t.s("uid"));
        @SuppressWarnings("unchecked") List<String> pics = (List<String>) t.get("pics");
        String tid = t.s("id");
        Rec group = one(groups, g -> g.s("id").equals(t.s("gid")));
        v.set("nickname", u.s("nickname"), "avatar", u.s("avatar"), "user", userView(u, viewer, false),
                "group", group == null ? null : group.pub(), "pic", pics.isEmpty() ? "" : pics.get(0),
                "thumb_pics", pics, "summary", summary(t.s("content")),
                "comment_count", select(comments, c -> c.s("tid").equals(tid) && c.i("offer_price") == 0).size(),
                "is_fav", viewer != null && favs.contains(viewer.s("id") + ":" + tid) ? 1 : 0);
        if (t.i("type") == 2) v.set("url", "http://" + host + "/news/" + tid); // cid: a news channel
        else v.set("cid_text", category(t.s("cid")));
        return v;
    }

    /** The name of the category cid (top level or sub category), "" for none. */
    static String category(String cid) {
        for (Rec top : categories) {
            if (top.s("id").equals(cid)) return top.s("name");
            for (Object c : (List<?>) top.get("child")) if (((Rec) c).s("id").equals(cid)) return ((Rec) c).s("name");
        }
        return "";
    }

    static String summary(String content) {
        return content.length() > 60 ? content.substring(0, 60) : content;
    }

    /** A comment or bid as the Comment bean; anonymous ones hide their author. */
    static Rec commentView(Rec c, Rec viewer, boolean withTopic) {
        Rec v = c.pub();
        Rec u = user(c.s("uid"));
        boolean hide = c.i("is_anonymous") == 1;
        v.set("nickname", hide ? "Anonymous" : u.s("nickname"), "avatar", hide ? "" : u.s("avatar"),
                "is_vip", hide ? 0 : u.i("is_vip"),
                "is_me_reward", viewer != null && marks.contains(viewer.s("id") + ":" + c.s("id")) ? 1 : 0);
        Rec reply = c.s("comment_id").isEmpty() ? null : one(comments, x -> x.s("id").equals(c.s("comment_id")));
        if (reply != null) v.set("comment", commentView(reply, viewer, false));
        if (withTopic) {
            Rec t = one(topics, x -> x.s("id").equals(c.s("tid")));
            if (t != null) v.set("topic", topicView(t, viewer));
        }
        return v;
    }

    /** A show post as the Beauty bean. */
    static Rec beautyView(Rec b, Rec viewer) {
        Rec v = b.pub();
        Rec u = user(b.s("uid"));
        String bid = b.s("id");
        @SuppressWarnings("unchecked") List<String> pics = (List<String>) b.get("pics");
        v.set("nickname", u.s("nickname"), "avatar", u.s("avatar"), "is_vip", u.i("is_vip"),
                "summary", summary(b.s("content")), "pic", pics.isEmpty() ? "" : pics.get(0),
                "thumb_pic", pics.isEmpty() ? "" : pics.get(0),
                "comment_count", select(beautyComments, c -> c.s("bid").equals(bid)).size(),
                "pointlike_count", count(likes, ":" + bid, false),
                "is_voted", viewer != null && likes.contains(viewer.s("id") + ":" + bid) ? 1 : 0);
        return v;
    }
}
