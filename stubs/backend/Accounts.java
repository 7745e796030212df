// Part of the backend stand-in (see BackendServer): accounts, auth codes, profiles, follows,
// uploads, groups and the app's start-up calls.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Ok;
import backend.BackendServer.Req;
import backend.Db.Rec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Profile fields user/update may set. */
    private static final String[] EDITABLE = {"nickname", "sex", "sign", "weixin", "is_private", "tags",
            "address_realname", "address_mobile", "address_address"};

    static Rec newUser(String username, String phone) {
        Rec u = new Rec().set("id", Db.id("user"), "username", username, "phone", phone == null ? "" : phone,
                "nickname", "user" + (username.length() > 4 ? username.substring(username.length() - 4) : username),
                "avatar", "", "sign", "", "sex", "", "city_name", "", "city_id", 0, "province_id", 0,
                "add_time", Db.date(Db.now()), "integral", 0, "grade", 1, "wallet", 0.0, "deposit", 0,
                "is_certify", 0, "is_vip", 0, "status", 1, "admin_power", 0, "tags", "", "rate_num", "0",
                "address_realname", "", "address_mobile", "", "address_address", "", "_token", "");
        Db.users.add(u);
        return u;
    }

    static String hash(String password) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new session token for u, answered as the logged-in user. */
    private static Rec session(Rec u) {
        if (u.i("status") == 0) throw new Fail("This account is locked");
        u.set("_token", UUID.randomUUID().toString().replace("-", ""), "last_login_time", Db.date(Db.now()));
        return Db.userView(u, u, true);
    }

    private static Rec byPhone(String phone) {
        return Db.one(Db.users, u -> phone.equals(u.s("phone")) || phone.equals(u.s("username")));
    }

    private static Rec bySocial(Req r) {
        String source = r.need("open_source"), uid = r.need("open_uid");
        return Db.one(Db.users, u -> source.equals(u.s("open_source")) && uid.equals(u.s("open_uid")));
    }

    /** Checks and uses up the auth code last sent to phone. */
    private static void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(Db.codes.get(phone))) throw new Fail("Wrong verification code");
        Db.codes.remove(phone);
    }

    private static void checkPassword(String password) {
        if (password.length() < 6) throw new Fail("The password needs at least 6 characters");
    }

    static Object login(Req r) {
        if (!r.s("open_uid").isEmpty()) {
            Rec u = bySocial(r);
            if (u == null) throw new Fail("No account is bound to this " + r.s("open_source") + " login");
            return session(u);
        }
        Rec u = byPhone(r.need("username"));
        if (u == null || !hash(r.s("password")).equals(u.s("_pwd"))) throw new Fail("Wrong user name or password");
        return session(u);
    }

    static Object register(Req r) {
        String phone = r.need("phone");
        if (byPhone(phone) != null) throw new Fail("This phone number is registered already");
        checkPassword(r.s("password"));
        if (!r.s("open_uid").isEmpty() && bySocial(r) != null) throw new Fail("This login is bound to another account");
        useCode(phone, r.s("authcode"));
        Rec u = newUser(phone, phone);
        u.set("_pwd", hash(r.s("password")));
        if (!r.s("open_uid").isEmpty()) {
            u.set("open_source", r.s("open_source"), "open_uid", r.s("open_uid"));
            if (!r.s("nickname").isEmpty()) u.set("nickname", r.s("nickname"));
            u.set("avatar", r.s("avatar"));
        }
        return new Ok(session(u), "Registration succeeded");
    }

    static Object socialLogin(Req r) {
        Rec u = bySocial(r);
        if (u == null) {
            u = newUser(r.s("open_source") + "_" + r.s("open_uid"), null);
            u.set("open_source", r.s("open_source"), "open_uid", r.s("open_uid"), "avatar", r.s("avatar"));
            if (!r.s("nickname").isEmpty()) u.set("nickname", r.s("nickname"));
        }
        return session(u);
    }

    /** Binds a social login to the account of phone and password. */
    static Object bind(Req r) {
        Rec u = byPhone(r.need("phone"));
        if (u == null || !hash(r.s("password")).equals(u.s("_pwd"))) throw new Fail("Wrong user name or password");
        Rec other = bySocial(r);
        if (other != null && other != u) {
            if (!other.s("phone").isEmpty()) throw new Fail("This login is bound to another account");
            Db.users.remove(other);
        }
        u.set("open_source", r.s("open_source"), "open_uid", r.s("open_uid"));
        if (u.s("avatar").isEmpty()) u.set("avatar", r.s("avatar"));
        return session(u);
    }

    /** Gives the social login's account a phone number. */
    static Object bindPhone(Req r) {
        Rec u = bySocial(r);
        if (u == null) throw new Fail("No account is bound to this " + r.s("open_source") + " login");
        String phone = r.need("phone");
        if (byPhone(phone) != null) throw new Fail("This phone number is registered already");
        useCode(phone, r.s("authcode"));
        u.set("phone", phone);
        return new Ok(Db.userView(u, u, true), "Your phone number is bound"); // the same session: the app keeps its token
    }

    /**
     * Makes a 4 digit code (the length the app's forms take) for phone and "sends the SMS": it is
     * printed and kept for the check at register, bind_phone and forget_pwd. It is not answered:
     * only that check, here, proves the phone is the user's.
     */
    static Object sendAuthCode(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("Not a valid phone number");
        boolean known = byPhone(phone) != null;
        if (r.i("is_pwd") == 1 && !known) throw new Fail("This phone number is not registered");
        if (r.i("is_pwd") != 1 && known) throw new Fail("This phone number is registered already");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        Db.codes.put(phone, code);
        System.out.println("SMS to " + phone + ": your verification code is " + code);
        return new Ok("", "The verification code was sent");
    }

    /** errorCode 0 when the phone is registered (the app reads 0 as "exists"). */
    static Object checkPhone(Req r) {
        if (byPhone(r.need("phone")) == null) throw new Fail("This phone number is not registered");
        return "";
    }

    static Object forgetPwd(Req r) {
        String phone = r.need("phone");
        Rec u = byPhone(phone);
        if (u == null) throw new Fail("This phone number is not registered");
        checkPassword(r.s("password"));
        useCode(phone, r.s("authcode"));
        u.set("_pwd", hash(r.s("password")));
        return new Ok(session(u), "Your password is reset");
    }

    static Object changePwd(Req r) {
        Rec u = r.me();
        if (!hash(r.s("old_pwd")).equals(u.s("_pwd"))) throw new Fail("The old password is wrong");
        checkPassword(r.s("new_pwd"));
        u.set("_pwd", hash(r.s("new_pwd")));
        return new Ok(Db.userView(u, u, true), "Your password is changed"); // the same session: the app keeps its token
    }

    static Object update(Req r) {
        Rec u = r.me();
        for (String k : EDITABLE) if (r.params.containsKey(k)) u.set(k, r.s(k));
        if (r.params.containsKey("city_id")) {
            Rec city = Db.one(Db.cities(), c -> c.s("area_id").equals(r.s("city_id")));
            if (city == null) throw new Fail("Unknown city");
            u.set("city_id", r.i("city_id"), "province_id", r.i("province_id"), "city_name", city.s("area_name"));
        }
        if (r.files.containsKey("avatar")) u.set("avatar", store(r, "avatar").s("picUrl"));
        return Db.userView(u, u, true);
    }

    /** Keeps an uploaded file under the uploads folder and records its address. */
    private static Rec store(Req r, String part) {
        byte[] data = r.files.get(part);
        if (data == null || data.length == 0) throw new Fail("No file was uploaded");
        String name = r.fileNames.get(part);
        String id = Db.id("upload");
        String file = id + (name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.\\w]", "") : "");
        try {
            Files.write(BackendServer.uploads.resolve(file), data);
        } catch (IOException e) {
            throw new Fail("The file could not be stored");
        }
        Rec up = new Rec().set("picId", id, "picUrl", r.fileUrl(file));
        Db.uploads.add(up);
        return up;
    }

    static Object upload(Req r) {
        r.me();
        return store(r, "pic").pub().set("position", r.i("position"), "status", 1);
    }

    /** Daily sign-in: 5 points once a day. */
    static Object signin(Req r) {
        Rec u = r.me();
        String today = Db.date(Db.now()).substring(0, 10);
        if (today.equals(u.s("_signin"))) throw new Fail("You have signed in today already");
        u.set("_signin", today, "integral", u.i("integral") + 5);
        return new Ok(String.valueOf(u.i("integral")), "Signed in: 5 points");
    }

    static Object info(Req r) {
        Rec viewer = r.viewer();
        String uid = r.s("uid").isEmpty() && viewer != null ? viewer.s("id") : r.need("uid");
        Rec u = Db.user(uid);
        if (u == null) throw new Fail("User not found");
        return Db.userView(u, viewer, u == viewer);
    }

    static Object lock(Req r) {
        if (r.me().i("admin_power") <= 2) throw new Fail("You may not do this");
        Rec u = Db.user(r.need("uid"));
        if (u == null) throw new Fail("User not found");
        boolean lock = u.i("status") != 0; // status 1: active, 0: locked (as the app reads it)
        u.set("status", lock ? 0 : 1);
        if (lock) u.set("_token", "");
        return new Ok(String.valueOf(u.i("status")), lock ? "The user is locked" : "The user is unlocked");
    }

    /** Files the certification request; the site's staff review it (is_certify stays 0 till then). */
    static Object certify(Req r) {
        Rec u = r.me();
        if (u.i("is_certify") == 1) throw new Fail("You are certified already");
        u.set("_certify", new Rec().set("realname", r.need("realname"), "idcard", r.need("idcard"),
                "address", r.s("address"), "remark", r.s("remark"), "pic1", r.need("identity_pic1"),
                "pic2", r.s("identity_pic2")));
        return new Ok("", "Your request was sent for review");
    }

    /** Ranking: type 1 by points, else by fans. */
    static Object top(Req r) {
        Rec viewer = r.viewer();
        List<Rec> list = new ArrayList<>();
        for (Rec u : Db.users) list.add(Db.friendView(u, viewer));
        String key = r.i("type") == 1 ? "integral" : "fans_count";
        list.sort(Comparator.comparingDouble((Rec f) -> -f.d(key)));
        for (int i = 0; i < list.size(); i++) list.get(i).set("sortnum", i + 1);
        return Db.page(r, list);
    }

    /** The users uid follows (or, fans, the users following uid), matching keyword. */
    static Object follows(Req r, boolean fans) {
        Rec viewer = r.viewer();
        String uid = r.s("uid").isEmpty() ? r.me().s("id") : r.s("uid");
        List<Rec> list = new ArrayList<>();
        for (String k : Db.follows) {
            String[] ab = k.split(":");
            Rec u = Db.user(fans ? ab[0] : ab[1]);
            if ((fans ? ab[1] : ab[0]).equals(uid) && u != null && u.s("nickname").contains(r.s("keyword"))) {
                list.add(Db.friendView(u, viewer));
            }
        }
        return Db.page(r, list);
    }

    static Object follow(Req r, boolean add) {
        Rec me = r.me();
        Rec friend = Db.user(r.need("friend_uid"));
        if (friend == null) throw new Fail("User not found");
        if (friend == me) throw new Fail("You can't follow yourself");
        String key = me.s("id") + ":" + friend.s("id");
        if (add && !Db.follows.add(key)) throw new Fail("You follow this user already");
        if (!add && !Db.follows.remove(key)) throw new Fail("You don't follow this user");
        return Db.userView(friend, me, false);
    }

    // ------------------------------------------------------------------ start-up, groups

    /** The newest published app version: the one this build is (the manifest's versionCode 1). */
    static Object version(Req r) {
        return new Rec().set("versionCode", 1, "versionName", "1.0", "apkFileUrl", "", "versionNote", "");
    }

    /** Position 1 (show posts): errorCode 0 when a show post exists. */
    static Object trackPoint(Req r) {
        if (r.i("position_id") == 1 && !Db.beauties.isEmpty()) return "1";
        throw new Fail("Nothing new");
    }

    static Object adverts(Req r) {
        List<Rec> list = Db.select(Db.adverts, a -> a.s("_position").equals(r.s("position_id")));
        int count = r.i("count");
        List<Rec> shown = new ArrayList<>();
        for (Rec a : list) {
            if (count <= 0 || shown.size() < count) shown.add(a.get("_pic") == null ? a.pub() : a.pub().set("pic", r.fileUrl(a.s("_pic"))));
        }
        return new BackendServer.Page(shown, shown.size());
    }

    /** The home feed tabs: the interest tags the user chose, by name (all of them before any choice). */
    static Object feeds(Req r) {
        Rec u = r.viewer();
        String tags = "," + (u == null ? "" : u.s("tags")) + ",";
        List<Rec> chosen = Db.select(Db.interests, c -> tags.contains("," + c.s("name") + ","));
        return new BackendServer.Page(chosen.isEmpty() ? Db.interests : chosen, chosen.isEmpty() ? Db.interests.size() : chosen.size());
    }

    /** Groups (of the place, when given), each marked when the user follows it; with uid, only those uid follows. */
    static Object groups(Req r) {
        Rec viewer = r.viewer();
        List<Rec> list = new ArrayList<>();
        for (Rec g : Db.groups) {
            boolean followed = viewer != null && Db.groupFollows.contains(viewer.s("id") + ":" + g.s("id"));
            if (!r.s("uid").isEmpty() && !Db.groupFollows.contains(r.s("uid") + ":" + g.s("id"))) continue;
            if (r.i("place") > 0 && g.i("place") != r.i("place")) continue;
            String gid = g.s("id");
            long dayStart = Db.now() - Db.now() % 86400;
            list.add(g.pub().set("is_followed", followed ? 1 : 0,
                    "topic_num", String.valueOf(Db.select(Db.topics, t -> t.s("gid").equals(gid)).size()),
                    "today_num", String.valueOf(Db.select(Db.topics, t -> t.s("gid").equals(gid)
                            && t.l("add_time") >= dayStart).size())));
        }
        return new BackendServer.Page(list, list.size());
    }

    /** Follows the group, or leaves it when followed already. */
    static Object followGroup(Req r) {
        String key = r.me().s("id") + ":" + Db.byId(Db.groups, r.need("gid"), "Group").s("id");
        if (Db.groupFollows.remove(key)) return new Ok("0", "You left the group");
        Db.groupFollows.add(key);
        return new Ok("1", "You joined the group");
    }
}
