package contentserver;

/*
 * Content server stand-in: a small replacement for the vendor's content server, which can't be had.
 * It keeps its content in a JSON data file (stubs/server/data.json) and computes every answer from
 * that data and the request. Plain JDK (com.sun.net.httpserver, javax.imageio), no libraries.
 *
 * Run:   java stubs/server/ContentServer.java [port] [datafile]   (defaults 8035, stubs/server/data.json)
 * Tests: new ContentServer(0, null).start(), then getPort() and stop().
 *
 * Requests in absolute form ("GET http://host/path?q HTTP/1.1", as sent through an HTTP proxy) are
 * answered by their path. Image URLs in answers are "http://" + Host + "/img/<key>.png"; such an
 * image is a small PNG of one colour derived from the key. The media URLs in answers (/media/...,
 * /live/...) are not served: the players under Robolectric don't fetch them.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentServer {
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /** A route's work: returns a JSON value (Map, List, String, Number, Boolean) or a Reply. */
    interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** An answer that is not plain JSON with status 200. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A file part of a multipart/form-data body. */
    static class Part {
        String name, filename;
        byte[] bytes;
    }

    /** One request: its path, parameters (query string, then form body) and uploaded files. */
    static class Request {
        HttpExchange exchange;
        String path, host;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        String param(String key) {
            return params.get(key);
        }

        String param(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        int intParam(String key, int def) {
            try {
                return Integer.parseInt(param(key, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Absolute URL of a generated image, on the host that the client asked. */
        String image(Object key) {
            return key == null || key.toString().isEmpty() ? "" : "http://" + host + "/img/" + key + ".png";
        }
    }

    final Map<String, Object> data;
    /** Exact paths; a key ending in "/" also serves every path below it. */
    final Map<String, Handler> routes = new LinkedHashMap<>();
    /** Signed-in members by access token. */
    final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    /** The members' column subscriptions: mdid, member_id, column_id, name, brief, url. */
    final List<Map<String, Object>> subscriptions = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final AtomicInteger nextMdid = new AtomicInteger(1);
    /** Every request received, as its path and query, in order: what tests read. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The contributions received, in order, each with its fields and uploaded files' names or sizes. */
    public final List<Map<String, Object>> contributions = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** The statistics events received, in order, each as the flat object the client posted. */
    public final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** The members' favourites on the server: member_id, content_id, mod_uniqueid and what was sent with them. */
    final List<Map<String, Object>> favorites = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public ContentServer(int port, String dataPath) {
        System.setProperty("java.awt.headless", "true");
        try {
            data = asMap(Json.parse(new String(Files.readAllBytes(Paths.get(dataPath == null ? DEFAULT_DATA : dataPath)),
                    StandardCharsets.UTF_8)));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        routes.put("/img/", this::image);
        routes.put("/mixmedia/channel", this::channel);
        routes.put("/mixmedia/channel_detail", this::channelDetail);
        routes.put("/mixmedia/column", this::column);
        routes.put("/member/login", this::login);
        routes.put("/member/info", this::memberInfo);
        routes.put("/userinfo/rmenu", this::userMenu);
        routes.put("/contribute/upload_video", this::uploadVideo);
        routes.put("/contribute/sort", this::contributeSort);
        routes.put("/contribute/create", this::contribute);
        routes.put("/news/detail", this::newsDetail);
        routes.put("/search/content", this::search);
        routes.put("/bbs/forum_index", this::forumIndex);
        routes.put("/mixmedia/slider", this::slider);
        routes.put("/mixmedia/vod", this::vod);
        routes.put("/mixmedia/subscribe/create", this::subscribe);
        routes.put("/mixmedia/subscribe/cancel", this::unsubscribe);
        routes.put("/api/mysubscribe.php", this::mysubscribe);
        routes.put("/mixmedia/item", this::item);
        routes.put("/mixmedia/related", this::related);
        routes.put("/comment/list", this::comments);
        routes.put("/favorite/query", this::favorite);
        routes.put("/favorite/create", this::favorite);
        routes.put("/favorite/delete", this::favorite);
        routes.put("/statistics/event", this::statistics);
        routes.put("/cityjson", this::cityjson);
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ContentServer s = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8035, args.length > 1 ? args[1] : null).start();
        System.out.println("Content server on http://127.0.0.1:" + s.getPort() + "/");
    }

    // ---- endpoints

    /** GET /mixmedia/channel?type=tv|radio: the channels of the type with the programme on now and the next one. */
    Object channel(Request r) {
        String type = r.param("type");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list("channels")) {
            if (type != null && !type.equals(c.get("type"))) continue;
            List<Object> progs = asList(c.get("programmes"));
            int cur = onAir(progs);
            if (cur < 0) cur = progs.size() - 1; // before the first start, yesterday's last one still runs
            Map<String, Object> m = channelFields(c, r);
            m.put("program", progs.isEmpty() ? "" : str(asMap(progs.get(cur)).get("title")));
            m.put("nextprogram", progs.isEmpty() ? "" : str(asMap(progs.get((cur + 1) % progs.size())).get("title")));
            m.put("outlink", str(c.get("outlink")));
            out.add(m);
        }
        return out;
    }

    /**
     * GET /mixmedia/channel_detail?channel_id=: the channel (a list of one, empty for an unknown id) with
     * its live stream (m3u8, at /live/<id>.m3u8 on this host) and today's programmes ("programs") by this
     * server's clock: dates, start_time and stime, title, display, and zhi_play "1" on the one on the air.
     */
    Object channelDetail(Request r) {
        Map<String, Object> c = byId("channels", r.param("channel_id"));
        if (c == null) return Collections.emptyList();
        List<Object> progs = asList(c.get("programmes"));
        int cur = onAir(progs);
        List<Object> programs = new ArrayList<>();
        for (int i = 0; i < progs.size(); i++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("dates", LocalDate.now().toString());
            p.put("start_time", str(asMap(progs.get(i)).get("start")));
            p.put("stime", str(asMap(progs.get(i)).get("start")));
            p.put("title", str(asMap(progs.get(i)).get("title")));
            p.put("display", "1");
            p.put("zhi_play", i == cur ? "1" : "0");
            programs.add(p);
        }
        Map<String, Object> m = channelFields(c, r);
        m.put("m3u8", "http://" + r.host + "/live/" + str(c.get("id")) + ".m3u8");
        m.put("programs", programs);
        return Collections.singletonList(m);
    }

    /** What the channel list and the channel detail both give of a channel. */
    static Map<String, Object> channelFields(Map<String, Object> c, Request r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", str(c.get("id")));
        m.put("name", str(c.get("name")));
        m.put("logo", r.image(c.get("logo")));
        m.put("audio_only", "radio".equals(c.get("type")) ? "1" : "0");
        return m;
    }

    /** The index of today's programme on the air now (the last one started), -1 before the first. */
    static int onAir(List<Object> progs) {
        int now = LocalTime.now().toSecondOfDay() / 60, cur = -1;
        for (int i = 0; i < progs.size(); i++) {
            if (minutes(str(asMap(progs.get(i)).get("start"))) <= now) cur = i;
        }
        return cur;
    }

    /**
     * GET /mixmedia/column?type=video|audio[&id][&column_name][&offset][&count]: one column by id, else a page
     * of the type's columns whose name holds column_name; with the signed-in member's subscription
     * (is_subscrible, mmid).
     */
    Object column(Request r) {
        String id = r.param("id", null), type = r.param("type"), name = r.param("column_name", "").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : list("columns")) {
            if (id != null ? id.equals(str(c.get("id")))
                    : (type == null || type.equals(c.get("type"))) && str(c.get("name")).toLowerCase().contains(name)) found.add(c);
        }
        Map<String, Object> member = memberByToken(r.param("access_token"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : page(found, r)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", str(c.get("id")));
            m.put("name", str(c.get("name")));
            m.put("brief", str(c.get("brief")));
            m.put("icon", r.image(c.get("icon")));
            m.put("indexpic", r.image(c.get("indexpic")));
            m.put("is_audio", "audio".equals(c.get("type")) ? "1" : "0");
            m.put("content_update_time", str(c.get("content_update_time")));
            Map<String, Object> sub = subscription(member, "column_id", str(c.get("id")));
            m.put("is_subscrible", sub == null ? "0" : "1");
            m.put("mmid", sub == null ? "" : str(sub.get("mdid")));
            out.add(m);
        }
        return out;
    }

    /**
     * GET /mixmedia/slider: the column list's slides; a slide names a column (its id, name, update
     * time and picture) or carries its own name and picture; either may carry an outlink.
     */
    Object slider(Request r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : list("sliders")) {
            Map<String, Object> c = byId("columns", s.get("column_id"));
            if (c == null) c = s;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", str(s.get("column_id")));
            m.put("content_fromid", str(s.get("column_id")));
            m.put("module_id", site("module_id"));
            m.put("title", str(s.get("title")));
            m.put("outlink", str(s.get("outlink")));
            m.put("name", str(c.get("name")));
            m.put("update_time", str(c.get("content_update_time")));
            m.put("indexpic", imageObject(r.image(c.get("indexpic"))));
            out.add(m);
        }
        return out;
    }

    /** GET /mixmedia/vod?column_id=[&offset][&count]: a page of the column's items, newest first. */
    Object vod(Request r) {
        String audio = "audio".equals(asMap(byId("columns", r.param("column_id"))).get("type")) ? "1" : "0";
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> v : list("vods")) {
            if (str(v.get("column_id")).equals(r.param("column_id"))) found.add(v);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : page(found, r)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", str(v.get("id")));
            m.put("title", str(v.get("title")));
            m.put("indexpic", r.image("vod_" + v.get("id")));
            m.put("publish_time", str(v.get("publish_time")));
            m.put("is_audio", audio);
            if ("0".equals(audio)) m.put("video", "http://" + r.host + "/media/vod_" + v.get("id") + ".mp4");
            out.add(m);
        }
        return out;
    }

    /** GET /mixmedia/item?id=: one on-demand item with its column, its media URL and play count, or error 404. */
    Object item(Request r) {
        Map<String, Object> v = byId("vods", r.param("id"));
        return v == null ? error("404", "内容不存在") : vodItem(r, v);
    }

    /**
     * GET /mixmedia/related?column_id=&keywords=&exclude_id=[&offset][&count]: a page of the other items of the
     * column or with one of the keywords (comma-separated).
     */
    Object related(Request r) {
        List<String> keywords = Arrays.asList(r.param("keywords", "").split(","));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : list("vods")) {
            boolean shared = false;
            for (String k : str(v.get("keywords")).split(",")) shared |= !k.isEmpty() && keywords.contains(k);
            if ((shared || str(v.get("column_id")).equals(r.param("column_id"))) && !str(v.get("id")).equals(r.param("exclude_id"))) {
                out.add(vodItem(r, v));
            }
        }
        return page(out, r);
    }

    /** An item as the item pages read it: audio items (of an audio column) have their media under "video". */
    Map<String, Object> vodItem(Request r, Map<String, Object> v) {
        Map<String, Object> column = asMap(byId("columns", v.get("column_id")));
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "title", "brief", "click_num", "keywords", "publish_time", "column_id"}) m.put(k, str(v.get(k)));
        m.put("content_id", str(v.get("id")));
        m.put("content_fromid", str(v.get("id")));
        m.put("column_name", str(column.get("name")));
        m.put("name", str(column.get("name")));
        m.put("logo", r.image(column.get("icon")));
        m.put("indexpic", r.image("vod_" + v.get("id")));
        m.put("is_audio", "audio".equals(column.get("type")) ? "1" : "0");
        m.put("video", str(v.get("audio")).isEmpty() ? "" : "http://" + r.host + "/media/" + v.get("audio") + ".mp3");
        m.put("content_url", site("item_link") + v.get("id") + ".html");
        for (String k : new String[]{"module_id", "bundle_id", "site_id"}) {
            m.put(k, site(k));
        }
        return m;
    }

    /**
     * GET /comment/list?content_id=[&offset][&count]: a page of the item's comments; with a=count, the
     * ids of all of them (their number is the count).
     */
    Object comments(Request r) {
        List<Object> found = new ArrayList<>(), ids = new ArrayList<>();
        for (Map<String, Object> c : list("comments")) {
            if (!str(c.get("content_id")).equals(r.param("content_id"))) continue;
            Map<String, Object> m = new LinkedHashMap<>(c);
            m.put("avatar", r.image(c.get("avatar")));
            found.add(m);
            ids.add(str(c.get("id")));
        }
        return "count".equals(r.param("a")) ? ids : page(found, r);
    }

    /**
     * GET /favorite/query|create|delete?access_token=&content_id=&mod_uniqueid=[&title&indexpic&outlink...]: whether
     * the member keeps the item ({is_favorite}), or keeps it now, or no more; error 0x0002 when no one is signed in.
     */
    Object favorite(Request r) {
        Map<String, Object> member = memberByToken(r.param("access_token"));
        if (member == null) return error("0x0002", "请先登录");
        Map<String, Object> found = null;
        for (Map<String, Object> f : new ArrayList<>(favorites)) {
            if (str(member.get("id")).equals(f.get("member_id")) && r.param("content_id", "").equals(f.get("content_id"))
                    && r.param("mod_uniqueid", "").equals(f.get("mod_uniqueid"))) found = f;
        }
        if (r.path.endsWith("query")) return Collections.singletonMap("is_favorite", found == null ? "0" : "1");
        if (r.path.endsWith("delete")) {
            if (found == null) return error("0x0003", "没有该收藏");
            favorites.remove(found);
            return found;
        }
        if (found != null) return error("0x0004", "已收藏");
        Map<String, Object> f = new LinkedHashMap<>(r.params);
        f.remove("access_token");
        f.put("member_id", str(member.get("id")));
        favorites.add(f);
        return f;
    }

    /** POST /statistics/event, form field event: stores the event (a flat JSON object). */
    Object statistics(Request r) {
        Map<String, Object> event = asMap(Json.parse(r.param("event", "{}")));
        events.add(event);
        return event;
    }

    /** GET /cityjson (the public-IP service's path): the caller's address as "cip" in a script line. */
    Object cityjson(Request r) {
        String ip = r.exchange.getRemoteAddress().getAddress().getHostAddress();
        return new Reply(200, "application/javascript", ("var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"\"};")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * GET /mixmedia/subscribe/create?access_token=&id=&name=&brief=&url=: subscribes the member to the
     * column; error 0x259 when he already is.
     */
    Object subscribe(Request r) {
        Map<String, Object> member = memberByToken(r.param("access_token"));
        if (member == null) return error("0x0002", "请先登录");
        if (subscription(member, "column_id", r.param("id", "")) != null) return error("0x259", "请勿重复订阅");
        Map<String, Object> sub = new LinkedHashMap<>();
        sub.put("mdid", String.valueOf(nextMdid.getAndIncrement()));
        sub.put("member_id", str(member.get("id")));
        sub.put("column_id", r.param("id", ""));
        for (String key : new String[]{"name", "brief", "url"}) sub.put(key, r.param(key, ""));
        subscriptions.add(sub);
        return sub;
    }

    /** GET /mixmedia/subscribe/cancel?access_token=&mdid=: ends the member's subscription mdid. */
    Object unsubscribe(Request r) {
        Map<String, Object> sub = subscription(memberByToken(r.param("access_token")), "mdid", r.param("mdid", ""));
        if (sub == null) return error("0x0003", "没有该订阅");
        subscriptions.remove(sub);
        return sub;
    }

    /** GET /api/mysubscribe.php?access_token=[&offset][&count]: a page of the member's subscriptions, in one group. */
    Object mysubscribe(Request r) {
        Map<String, Object> member = memberByToken(r.param("access_token"));
        if (member == null) return error("0x0002", "请先登录");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> s : new ArrayList<>(subscriptions)) {
            if (str(member.get("id")).equals(s.get("member_id"))) mine.add(s);
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> s : page(mine, r)) {
            Map<String, Object> m = new LinkedHashMap<>(s);
            m.put("indexpic", imageObject(str(s.get("url"))));
            rows.add(m);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("mark", "mysubscribe");
        group.put("data", rows);
        return Collections.singletonList(group);
    }

    /** /member/login?username=&password=: a new access token for the member, or error 0x0001. */
    Object login(Request r) {
        for (Map<String, Object> m : list("members")) {
            if (str(m.get("username")).equals(r.param("username")) && str(m.get("password")).equals(r.param("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, m);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("member_id", str(m.get("id")));
                out.put("access_token", token);
                out.put("nick_name", str(m.get("nick_name")));
                out.put("avatar", r.image(m.get("avatar")));
                out.put("mobile", str(m.get("mobile")));
                return out;
            }
        }
        return error("0x0001", "用户名或密码错误");
    }

    /** GET /member/info?access_token=: the signed-in member's profile and post, follow and fan counts, or error 0x0002. */
    Object memberInfo(Request r) {
        Map<String, Object> m = memberByToken(r.param("access_token"));
        if (m == null) return error("0x0002", "请先登录");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("member_id", str(m.get("id")));
        for (String k : new String[]{"type", "nick_name", "mobile", "post_num", "cares_num", "fans_num"}) out.put(k, str(m.get(k)));
        out.put("avatar", r.image(m.get("avatar")));
        return out;
    }

    /** GET /userinfo/rmenu: the user centre's menu rows (name, icon, module_id, outlink). */
    Object userMenu(Request r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : list("user_menu")) {
            Map<String, Object> row = new LinkedHashMap<>(m);
            row.put("icon", r.image(m.get("icon")));
            out.add(row);
        }
        return out;
    }

    /**
     * POST /contribute/upload_video, multipart: videofile, title, content, baidu_latitude, baidu_longitude, addr.
     * Stores the contribution (of the member of access_token, if any); [{id, msg, copywriting_credit}], or an error.
     */
    Object uploadVideo(Request r) {
        Part video = r.files.get("videofile");
        if (video == null || video.bytes.length == 0) return error("0x0003", "请选择视频");
        if (r.param("title", "").trim().isEmpty() || r.param("content", "").trim().isEmpty()) return error("0x0004", "请填写标题和描述");
        Map<String, Object> c = store(r, "title", "content", "baidu_latitude", "baidu_longitude", "addr");
        c.put("filename", video.filename);
        c.put("size", video.bytes.length);
        return stored(c, "上传成功");
    }

    /** GET /contribute/sort: the categories of tip-offs (id, name). */
    Object contributeSort(Request r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : list("contribute_sort")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", str(s.get("id")));
            m.put("name", str(s.get("name")));
            out.add(m);
        }
        return out;
    }

    /**
     * POST /contribute/create, multipart: content, sort_id, tel, baidu_latitude, baidu_longitude, addr,
     * photos[i] and videofile. Stores the tip-off with the size of each file by its part name;
     * [{id, msg, copywriting_credit}], or an error when tel, or both text and files, are missing.
     */
    Object contribute(Request r) {
        if (r.param("tel", "").trim().isEmpty()) return error("0x0005", "请填写手机号");
        if (r.param("content", "").trim().isEmpty() && r.files.isEmpty()) return error("0x0006", "请填写报料内容");
        Map<String, Object> c = store(r, "content", "sort_id", "tel", "baidu_latitude", "baidu_longitude", "addr");
        Map<String, Object> files = new LinkedHashMap<>();
        for (Part p : r.files.values()) files.put(p.name, p.bytes.length);
        c.put("files", files);
        return stored(c, "提交成功");
    }

    /** GET /news/detail?id=: one news item with its HTML content, cover and video URL, or error 404. */
    Object newsDetail(Request r) {
        Map<String, Object> n = byId("news", r.param("id"));
        if (n == null) return error("404", "内容不存在");
        Map<String, Object> m = new LinkedHashMap<>(n);
        m.put("cover", r.image(n.get("cover")));
        m.put("video", str(n.get("video")).isEmpty() ? "" : "http://" + r.host + "/media/" + n.get("video") + ".mp4");
        return m;
    }

    /**
     * GET /search/content?key=&offset=&count=: the items of the lists named in "search_sources" whose
     * title or brief holds the key (any case), each with the module and screen that show it.
     */
    Object search(Request r) {
        String key = r.param("key", "").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> source : key.isEmpty() ? new ArrayList<Map<String, Object>>() : list("search_sources")) {
            for (Map<String, Object> item : list(str(source.get("list")))) {
                String title = str(item.get(str(source.get("title")))), brief = str(item.get("brief"));
                if (!title.toLowerCase(Locale.ROOT).contains(key) && !brief.toLowerCase(Locale.ROOT).contains(key)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", str(item.get("id")));
                m.put("title", title);
                m.put("brief", brief);
                m.put("indexpic", r.image(item.get(str(source.get("image")))));
                m.put("module_id", str(source.get("module_id")));
                m.put("page", str(source.get("page")));
                m.put("outlink", str(item.get("outlink")));
                found.add(m);
            }
        }
        return page(found, r);
    }

    /** GET /bbs/forum_index?fid=0: the community's tabs; fid=<board id>[&offset][&count]: a page of its boards; an unknown fid: error 0x0002. */
    Object forumIndex(Request r) {
        String fid = r.param("fid", "0");
        boolean known = fid.equals("0");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> f : list("forums")) {
            if (fid.equals(str(f.get("fid")))) found.add(f);
            if (fid.equals(str(f.get("id")))) known = true;
        }
        if (!known) return error("0x0002", "版块不存在");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : page(found, r)) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"id", "title", "brief", "cares_num", "all_post_num", "is_open_outlink", "outlink"}) m.put(k, str(f.get(k)));
            m.put("logo", r.image(f.get("logo")));
            out.add(m);
        }
        return out;
    }

    /** GET /img/<key>.png: a 64x48 PNG of one mid-bright colour whose hue comes from the key's hash. */
    Object image(Request r) throws IOException {
        String key = r.path.substring("/img/".length()).replaceFirst("\\.png$", "");
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() * 0x9E3779B9 >>> 8) / (float) (1 << 24), 0.55f, 0.85f));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    // ---- helpers for endpoints

    /** A new contribution with the next id, the member of access_token (if any) and the given fields, stored. */
    Map<String, Object> store(Request r, String... fields) {
        Map<String, Object> member = memberByToken(r.param("access_token"));
        Map<String, Object> c = new LinkedHashMap<>();
        synchronized (contributions) {
            c.put("id", String.valueOf(contributions.size() + 1));
            contributions.add(c);
        }
        c.put("member_id", member == null ? "" : str(member.get("id")));
        for (String k : fields) c.put(k, r.param(k, ""));
        return c;
    }

    /**
     * The answer to a stored contribution: [{id, msg, copywriting_credit}]; the credit is the data's
     * (site/copywriting_credit) for a member's contribution, "0" for one that no member sent.
     */
    List<Object> stored(Map<String, Object> c, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", c.get("id"));
        out.put("msg", msg);
        out.put("copywriting_credit", str(c.get("member_id")).isEmpty() ? "0" : site("copywriting_credit"));
        return Collections.singletonList(out);
    }

    /** The signed-in member that holds this access token, or null. */
    Map<String, Object> memberByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The member's subscription whose key has value, or null. */
    Map<String, Object> subscription(Map<String, Object> member, String key, String value) {
        for (Map<String, Object> s : new ArrayList<>(subscriptions)) {
            if (member != null && str(member.get("id")).equals(s.get("member_id")) && value.equals(s.get(key))) return s;
        }
        return null;
    }

    /** An image URL as an image object: host and file name, and its size. */
    static Map<String, Object> imageObject(String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("host", url.substring(0, url.lastIndexOf('/') + 1));
        m.put("filename", url.substring(url.lastIndexOf('/') + 1));
        m.put("imgwidth", 64);
        m.put("imgheight", 48);
        return m;
    }

    /** A value of the data file's "site" object: site_id, module_id, bundle_id, item_link, copywriting_credit. */
    String site(String key) {
        return str(asMap(data.get("site")).get(key));
    }

    /** The objects of a top-level list of the data file ("channels", "columns", ...). */
    List<Map<String, Object>> list(String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : asList(data.get(key))) out.add(asMap(o));
        return out;
    }

    /** The object of a top-level list of the data file whose id is id, or null. */
    Map<String, Object> byId(String list, Object id) {
        for (Map<String, Object> m : list(list)) {
            if (str(m.get("id")).equals(str(id))) return m;
        }
        return null;
    }

    /** The slice given by the request's offset (default 0) and count (default 20). */
    static <T> List<T> page(List<T> all, Request r) {
        int from = Math.min(Math.max(r.intParam("offset", 0), 0), all.size());
        int count = Math.max(r.intParam("count", 20), 0);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    static Map<String, Object> error(String code, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ErrorCode", code);
        m.put("ErrorText", text);
        return m;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + (p.length > 1 ? Integer.parseInt(p[1].trim()) : 0);
    }

    static String str(Object o) {
        if (o instanceof Number && ((Number) o).doubleValue() == ((Number) o).longValue()) return String.valueOf(((Number) o).longValue());
        return o == null ? "" : o.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    // ---- HTTP

    void serve(HttpExchange ex) throws IOException {
        Object result;
        try {
            Request r = read(ex);
            requests.add(ex.getRequestURI().getPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            Handler h = routes.get(r.path);
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (h == null && e.getKey().endsWith("/") && r.path.startsWith(e.getKey())) h = e.getValue();
            }
            result = h == null ? new Reply(404, null, Json.write(error("404", "not found")).getBytes(StandardCharsets.UTF_8)) : h.handle(r);
        } catch (Exception e) {
            result = new Reply(500, null, Json.write(error("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
        Reply reply = result instanceof Reply ? (Reply) result : new Reply(200, null, Json.write(result).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", reply.type == null ? "application/json; charset=utf-8" : reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Path and parameters of a request; the URI may be in absolute form, its path is what counts. */
    static Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.exchange = ex;
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    /** Adds url-encoded "a=1&b=2" pairs; the first non-empty value of a name wins. */
    static void form(String s, Map<String, String> into) throws IOException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!into.containsKey(k) || into.get(k).isEmpty()) into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: plain fields go to params, parts with a filename to files. */
    static void multipart(byte[] body, String boundary, Request r) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int at = indexOf(all, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 >= all.length || (all[start] == '-' && all[start + 1] == '-')) break;
            int head = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(all, delim, start);
            if (head < 0 || next < 0 || head > next) break;
            String headers = new String(all, start, head - start, StandardCharsets.UTF_8);
            byte[] content = new byte[next - head - 4];
            System.arraycopy(all, head + 4, content, 0, content.length);
            String name = headerParam(headers, "name"), filename = headerParam(headers, "filename");
            if (filename != null) {
                Part p = new Part();
                p.name = name;
                p.filename = filename;
                p.bytes = content;
                if (name != null) r.files.put(name, p);
            } else if (name != null && !r.params.containsKey(name)) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A tiny JSON reader (to Map, List, String, Long/Double, Boolean, null) and writer. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.fail();
            return v;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw fail();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (peek('}')) return m;
                do {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw fail();
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (peek(']')) return l;
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw fail();
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"}) {
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(st, i);
            if (num.isEmpty()) throw fail();
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(i++);
                if (c == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    int k = "bfnrt".indexOf(c);
                    b.append(k >= 0 ? "\b\f\n\r\t".charAt(k) : c);
                }
            }
            return b.toString();
        }

        private boolean peek(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i++) != c) throw fail();
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private IllegalArgumentException fail() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Iterable) {
                b.append('[');
                String sep = "";
                for (Object o : (Iterable<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                b.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
