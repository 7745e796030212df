// Stand-in for the app's own server, which can't be had: a small HTTP server (com.sun.net.httpserver)
// with in-memory data that answers the calls of com.obtenex.app.api.HttpApi that the app makes (none
// for tasks nothing starts). Answers are the CommonResult / CommonListResult JSON envelope, with the
// beans' field names (Gson).
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One call: reads the request, answers its data (or a Page, or an Ok), or throws Fail. */
    interface Handler {
        Object on(Req r);
    }

    /** A failed call: errorCode (not 0) and the message the app shows. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(String msg) {
            this(1, msg);
        }

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One page of a list and the number of items over all pages. */
    static class Page {
        final List<?> items;
        final int total;

        Page(List<?> items, int total) {
            this.items = items;
            this.total = total;
        }
    }

    /** Success data with a message for the user. */
    static class Ok {
        final Object data;
        final String msg;

        Ok(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    /** errorCode of a call that needs a logged-in user. */
    static final int NOT_LOGGED_IN = 1001;

    private static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        // common
        route("app/version", Accounts::version);
        route("trackpoint/get", Accounts::trackPoint);
        route("advert/list", Accounts::adverts);
        route("nav/list", r -> Db.page(r, Db.select(Db.navs, n -> n.s("_place").equals(r.s("place")))));
        route("area/list", r -> Db.page(r, Db.areas));
        route("area/cities", r -> Db.page(r, Db.cities()));
        route("category/list", r -> Db.page(r, Db.categories));
        route("category/feed", Accounts::feeds);
        route("category/interest", r -> Db.page(r, Db.interests));
        route("news/channels", r -> Db.page(r, Db.channels));
        route("group/list", Accounts::groups);
        route("group/follow", Accounts::followGroup);
        route("search/hot_words", Posts::hotWords);
        route("search/full", Posts::fullSearch);
        route("search/list", Posts::searchList);
        // users
        route("user/login", Accounts::login);
        route("user/register", Accounts::register);
        route("user/social_login", Accounts::socialLogin);
        route("user/bind", Accounts::bind);
        route("user/bind_phone", Accounts::bindPhone);
        route("user/send_authcode", Accounts::sendAuthCode);
        route("user/check_phone", Accounts::checkPhone);
        route("user/forget_pwd", Accounts::forgetPwd);
        route("user/change_pwd", Accounts::changePwd);
        route("user/update", Accounts::update);
        route("upload/image", Accounts::upload);
        route("user/signin", Accounts::signin);
        route("user/info", Accounts::info);
        route("user/balance", r -> Trade.money(r.me().d("wallet")));
        route("user/lock", Accounts::lock);
        route("user/certify", Accounts::certify);
        route("user/top", Accounts::top);
        route("follow/list", r -> Accounts.follows(r, false));
        route("follow/fans", r -> Accounts.follows(r, true));
        route("follow/add", r -> Accounts.follow(r, true));
        route("follow/remove", r -> Accounts.follow(r, false));
        // messages
        route("message/public", r -> Db.page(r, Db.publics));
        // topics
        route("topic/list", Posts::topics);
        route("trade/list", Posts::trades);
        route("auction/list", Posts::auctions);
        route("buy/list", Posts::buys);
        route("news/list", Posts::news);
        route("topic/recommend", Posts::recommend);
        route("trade/recommend", Posts::recommendTrades);
        route("topic/follow_user", Posts::followUserTopics);
        route("fav/list", Posts::favs);
        route("topic/joined", Posts::joined);
        route("topic/info", Posts::info);
        route("topic/add", Posts::add);
        route("topic/update", Posts::update);
        route("topic/redo", Posts::redo);
        route("topic/polish", Posts::polish);
        route("topic/manage", Posts::manage);
        route("topic/remove", Posts::remove);
        route("share/complete", Posts::share);
        route("fav/add", r -> Posts.fav(r, true));
        route("fav/remove", r -> Posts.fav(r, false));
        route("vote/list", Posts::votes);
        route("vote/add", Posts::vote);
        // appraisals are written by the site's experts on its web pages; none exist here
        route("appraisal/list", r -> Db.page(r, new java.util.ArrayList<>()));
        // comments
        route("comment/list", Posts::comments);
        route("comment/add", Posts::comment);
        route("comment/remove", Posts::removeComment);
        route("comment/my", Posts::myComments);
        route("comment/mark", Posts::mark);
        // show posts
        route("beauty/list", Posts::beauties);
        route("beauty/info", r -> Db.beautyView(Posts.beauty(r.need("bid")), r.viewer()));
        route("beauty/add", Posts::addBeauty);
        route("beauty/vote", Posts::voteBeauty);
        route("beauty/remove", Posts::removeBeauty);
        route("beauty/comment_list", Posts::beautyComments);
        route("beauty/comment_add", Posts::addBeautyComment);
        // auctions, orders, payment
        route("auction/last_price", Trade::lastPrice);
        route("auction/ranking", Trade::ranking);
        route("auction/remind", Trade::remind);
        route("deposit/info", Trade::depositInfo);
        route("order/add", Trade::addOrder);
        route("order/info", Trade::orderInfo);
        route("order/list", Trade::orders);
        route("order/update", Trade::updateOrder);
        route("order/rate", Trade::rate);
        route("pay/order", Trade::payOrder);
    }

    /** The calls answered as lists: a failed one still carries an empty list, as the app reads it. */
    private static final java.util.Set<String> LISTS = new java.util.HashSet<>(java.util.Arrays.asList((
            "advert/list nav/list area/list area/cities category/list category/feed category/interest "
            + "news/channels group/list search/hot_words search/list user/top follow/list follow/fans topic/list "
            + "trade/list auction/list buy/list news/list topic/recommend trade/recommend "
            + "topic/follow_user fav/list topic/joined vote/list appraisal/list comment/list comment/my beauty/list "
            + "beauty/comment_list order/list message/public").split(" ")));

    private static void route(String path, Handler h) {
        ROUTES.put(path, h);
    }

    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static java.util.concurrent.ExecutorService workers;
    static Path uploads;

    /** Starts the server on port (0: a free one) and answers the port it listens on. */
    public static synchronized int start(int port) throws IOException {
        stop();
        Db.reset();
        uploads = Files.createTempDirectory("backend-uploads");
        // the splash advert's picture: a plain placeholder of one colour
        java.awt.image.BufferedImage pic = new java.awt.image.BufferedImage(90, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = pic.getGraphics();
        g.setColor(new java.awt.Color(0x2E7D32));
        g.fillRect(0, 0, 90, 160);
        javax.imageio.ImageIO.write(pic, "png", uploads.resolve(Db.ADVERT_PIC).toFile());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::serve);
        workers = Executors.newCachedThreadPool();
        server.setExecutor(workers);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            workers.shutdownNow();
            server = null;
        }
    }

    /** Starts the server on the port given as first argument (default 8080) and blocks. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /** The last auth code sent to phone (the SMS a user would read), or null. */
    public static String lastCode(String phone) {
        synchronized (Db.class) {
            return Db.codes.get(phone);
        }
    }

    /**
     * What the payment service reports to the server once a charge is paid (its webhook); only a
     * test's own call makes it, as billing is not rebuilt. Answers false for an unknown or paid charge.
     */
    public static boolean chargeSucceeded(String chargeId) {
        synchronized (Db.class) {
            return Trade.chargePaid(chargeId);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("uploads/")) {
                Path file = uploads.resolve(path.substring(8).replace("/", "")).normalize();
                send(ex, Files.isRegularFile(file) ? 200 : 404,
                        Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0], "application/octet-stream");
                return;
            }
            if (path.matches("news/\\d+")) {
                byte[] page = newsPage(path.substring(5));
                send(ex, page == null ? 404 : 200, page == null ? new byte[0] : page, "text/html; charset=UTF-8");
                return;
            }
            Handler h = ROUTES.get(path);
            if (h == null) {
                send(ex, 404, ("no such call: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Req req = new Req(ex, readAll(ex.getRequestBody()));
            Map<String, Object> out = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (Db.class) {
                    Db.host = req.host;
                    Trade.settle();
                    data = h.on(req);
                }
                out.put("errorCode", 0);
                out.put("errorMsg", data instanceof Ok ? ((Ok) data).msg : "");
                if (data instanceof Ok) data = ((Ok) data).data;
                if (data instanceof Page) {
                    out.put("resultData", ((Page) data).items);
                    out.put("resultTotal", ((Page) data).total);
                } else {
                    out.put("resultData", data);
                }
            } catch (Fail f) {
                out.put("errorCode", f.code);
                out.put("errorMsg", f.getMessage());
                if (LISTS.contains(path)) {
                    out.put("resultData", new java.util.ArrayList<>());
                    out.put("resultTotal", 0);
                }
            }
            send(ex, 200, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** The page of a news item (its topic view's url): its title and content as plain HTML; null when none. */
    private static byte[] newsPage(String tid) {
        synchronized (Db.class) {
            Db.Rec t = Db.one(Db.topics, x -> x.s("id").equals(tid) && x.i("type") == 2);
            if (t == null) return null;
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(t.s("title")) + "</title></head><body><h1>"
                    + html(t.s("title")) + "</h1><p>" + html(t.s("content")).replace("\n", "<br>") + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The params (query, form or multipart), the uploaded files and the caller of one request. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final String host;

        Req(HttpExchange ex, byte[] body) {
            host = ex.getRequestHeaders().getFirst("Host");
            decode(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                decode(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void decode(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
            }
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String sep = "--" + boundary;
            for (int at = all.indexOf(sep); at >= 0; ) {
                int start = at + sep.length();
                int next = all.indexOf(sep, start);
                if (next < 0 || all.startsWith("--", start)) break;
                String part = all.substring(start, next);
                int head = part.indexOf("\r\n\r\n");
                if (head > 0) {
                    String headers = part.substring(0, head);
                    String name = attr(headers, "name");
                    String file = attr(headers, "filename");
                    byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    if (name != null && file != null) {
                        files.put(name, data);
                        fileNames.put(name, file);
                    } else if (name != null) {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }

        private static String attr(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        /** The param, "" when missing. */
        String s(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** The param, or Fail with "<key> is missing" when it is empty. */
        String need(String key) {
            String v = s(key);
            if (v.isEmpty()) throw new Fail(key + " is missing");
            return v;
        }

        int i(String key) {
            return (int) d(key);
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean on(String key) {
            return "1".equals(s(key)) || "true".equals(s(key));
        }

        /** The user of the "token" param, or null. */
        Db.Rec viewer() {
            String token = s("token");
            return token.isEmpty() ? null : Db.one(Db.users, u -> token.equals(u.s("_token")));
        }

        /** The logged-in user; Fail NOT_LOGGED_IN without one, Fail when locked. */
        Db.Rec me() {
            Db.Rec u = viewer();
            if (u == null) throw new Fail(NOT_LOGGED_IN, "Please log in first");
            if (u.i("status") == 0) throw new Fail("This account is locked");
            return u;
        }

        /** The address of a file under the uploads folder, on the host the app called. */
        String fileUrl(String name) {
            return "http://" + (host == null ? "127.0.0.1" : host) + "/uploads/" + name;
        }
    }
}
