// Stand-in for the app's backend (the rest_v16 scripts on every api.*.example host), WeChat's OAuth
// (sns/oauth2/access_token, sns/userinfo) and the media CDN. JDK HTTP server on loopback, state in
// memory, read-only content from stubs/server/seed.json; routes match the last path segment.
// Run: java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stubs/server/BackendServer.java 8090
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.zip.*;

public class BackendServer {
    interface Route { Object handle(Req r) throws Exception; }

    static class Req {
        String path, base;
        Map<String, String> q = new HashMap<>();
        LinkedHashMap<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        boolean post;
        String s(String k) { String v = q.get(k); return v == null ? "" : v; }
        int i(String k) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return 0; } }
        Double d(String k) { return num(s(k)); }
    }

    static class Raw { String type; byte[] data; Raw(String t, byte[] d) { type = t; data = d; } }
    static class User { int id, actype, abgroup; String token, passwd, key, name = "", gender = "0", birthday = "", tel = "", avatar = ""; Double lat, lon; double score = -1; Set<Integer> friends = new LinkedHashSet<>(); }
    static class Diary { int uuid, uid, loc; String comment, emoji, thumb, status = "public"; Double lat, lon; List<String> media = new ArrayList<>(); long time; }
    static class Recog { int uid, item; String ll, file, full; double succ; }

    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    final JsonObject seed;
    final int pageSize;
    final Map<String, Route> routes = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Diary> diaries = new LinkedHashMap<>();
    final Map<String, Recog> recogs = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> wxTokens = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>(), shares = new ArrayList<>();
    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    int seq;

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("BackendServer on http://127.0.0.1:" + s.getPort());
    }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public int getPort() { return http.getAddress().getPort(); }

    BackendServer(int port) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("camera45.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        pageSize = seed.get("page_size").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject j = e.getAsJsonObject();
            User u = newUser("tel:" + j.get("tel").getAsString(), j.get("name").getAsString(), j.get("avatar").getAsString(), j.get("gender").getAsString());
            u.tel = j.get("tel").getAsString(); u.birthday = j.get("birthday").getAsString(); u.actype = 1;
            u.lat = j.get("lat").getAsDouble(); u.lon = j.get("lon").getAsDouble(); u.score = j.get("score").getAsDouble(); u.abgroup = j.get("abgroup").getAsInt();
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    void routes() {
        // sign-in and users
        routes.put("login_qq.json.php", r -> {
            String id = r.s("unionid").isEmpty() ? r.s("openid") : r.s("unionid");
            if (id.isEmpty()) return o("err", 1);
            return me(find("key", r.s("from") + ":" + id, r.s("nickname"), r.s("avatar_url"), r.s("gender")));
        });
        routes.put("access_token", r -> {
            // Unlike WeChat, which refuses a wrong appid or secret and an unknown or reused code,
            // this accepts any code, even an empty one. The same code always yields the same
            // openid. Each call also stores a fresh token that is never removed, although
            // expires_in says 7200.
            String openid = "wx" + sha1(r.s("code")).substring(0, 16), token = sha1(openid + (++seq));
            wxTokens.put(token, openid);
            return o("access_token", token, "expires_in", 7200, "openid", openid);
        });
        routes.put("userinfo", r -> {
            // A stored token stays valid until the server stops, where WeChat answers an expired
            // one with an error. Only a token and openid pair that do not match is refused here.
            String openid = wxTokens.get(r.s("access_token"));
            if (openid == null || !openid.equals(r.s("openid"))) return o("errcode", 40001, "errmsg", "invalid access_token");
            // like WeChat's: UTF-8 sent as text/plain with no charset
            return new Raw("text/plain", G.toJson(o("openid", openid, "nickname", "微信用户" + openid.substring(2, 6), "sex", 1, "headimgurl", r.base + "/files/7fb3d5.png",
                    "city", "上海", "province", "上海", "country", "中国", "unionid", "u" + openid)).getBytes(StandardCharsets.UTF_8));
        });
        Route loginPage = r -> {
            if (!r.post || r.s("tel").isEmpty()) return page("登录", "<form method=post>手机号 <input name=tel> <button>登录</button></form>");
            return page("登录", "<script>jsBridge.loginAction(JSON.stringify(" + G.toJson(me(find("tel", r.s("tel"), r.s("tel"), "", "0"))) + "))</script>");
        };
        routes.put("login.php", loginPage);
        routes.put("login_dialog.php", loginPage);
        routes.put("user_update.php", r -> {
            User u = users.get(r.i("uid"));
            if (u == null) return o("err", 1);
            if (!r.s("nick").isEmpty()) u.name = r.s("nick");
            if (!r.s("gender").isEmpty()) u.gender = r.s("gender");
            if (!r.s("birthday").isEmpty()) u.birthday = r.s("birthday");
            u.actype = 1;
            return o("err", 0);
        });
        routes.put("user_avatar_save.php", r -> {
            User u = users.get(r.i("uid"));
            if (u == null || r.files.isEmpty()) return o("err", 1);
            u.avatar = store(r, r.files.keySet().iterator().next());
            return o("err", 0, "msg", o("path", u.avatar));
        });
        routes.put("user_tel_bind.php", r -> {
            User u = signed(r);
            if (u == null) return page("绑定手机", "登录已过期");
            if (r.post && !r.s("tel").isEmpty()) { u.tel = r.s("tel"); return page("绑定手机", "已绑定 " + esc(u.tel)); }
            return page("绑定手机", "<form method=post>手机号 <input name=tel value='" + esc(u.tel) + "'> <button>绑定</button></form>");
        });
        routes.put("feedback.php", r -> {
            if (!r.post) return page("意见反馈", "<form method=post><textarea name=content></textarea><button>提交</button></form>");
            User u = signed(r);
            feedback.add(o("uid", u == null ? 0 : u.id, "content", r.s("content"), "time", now()));
            return page("意见反馈", "谢谢你的反馈");
        });
        // friends
        routes.put("user_friend_list.php", r -> {
            User u = users.get(r.i("uid"));
            JsonArray a = new JsonArray();
            if (u != null) for (int f : u.friends) { User v = users.get(f); a.add(o("id", v.id, "name", v.name, "phoneNum", v.tel, "avatar", v.avatar)); }
            return o("err", u == null ? 1 : 0, "list", a);
        });
        routes.put("user_friend_add.php", r -> {
            User u = users.get(r.i("uid")), f = users.get(r.i("fid"));
            if (u == null || f == null || u == f || !u.friends.add(f.id)) return o("err", 2);
            f.friends.add(u.id);
            return o("err", 0, "msg", o("id", f.id, "tel", f.tel, "name", f.name, "avatar", f.avatar));
        });
        routes.put("user_friend_del.php", r -> {
            User u = users.get(r.i("uid")), f = users.get(r.i("fid"));
            if (u == null || f == null || !u.friends.remove(f.id)) return o("err", 1);
            f.friends.remove(u.id);
            return o("err", 0);
        });
        routes.put("poi_friend_list.php", r -> {
            User u = users.get(r.i("uid"));
            double[] p = pos(r);
            List<JsonObject> l = new ArrayList<>();
            if (u != null) for (int f : u.friends) {
                User v = users.get(f);
                if (v.lat != null) l.add(o("avatarPath", v.avatar, "thumbPath", v.avatar, "title", v.name, "distance", p == null ? 0 : Math.round(dist(p[0], p[1], v.lat, v.lon))));
            }
            l.sort(Comparator.comparingLong(j -> j.get("distance").getAsLong()));
            return o("err", u == null ? 1 : 0, "msg", o("list", page(l, r.i("p"))));
        });
        // places and diaries
        routes.put("poi_list.php", r -> {
            double[] p = pos(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject j : arr("pois")) {
                int id = j.get("id").getAsInt(), total = 0;
                for (Diary d : diaries.values()) if (d.loc == id && d.status.equals("public")) total++;
                double la = j.get("lat").getAsDouble(), lo = j.get("lon").getAsDouble();
                l.add(o("id", id, "title", j.get("title"), "lat", la, "lon", lo, "thumbPath", j.get("thumbPath"), "vids", j.get("vids"),
                        "diary_total", total, "distance", p == null ? 0 : Math.round(dist(p[0], p[1], la, lo))));
            }
            l.sort(Comparator.comparingLong(j -> j.get("distance").getAsLong()));
            return o("err", 0, "list", page(l, r.i("p")));
        });
        routes.put("poi_info.php", r -> {
            JsonObject j = byKey("pois", "id", r.s("id"));
            if (j == null) return o("err", 1);
            return o("err", 0, "poi", o("name", j.get("title"), "addr", j.get("addr"), "lat", j.get("lat"), "lon", j.get("lon"), "summary", j.get("summary"), "thumb_path", j.get("thumbPath")));
        });
        routes.put("poi_geo_address.php", r -> {
            JsonObject j = nearest("pois", pos(r));
            return j == null ? o("err", 1, "result", o("id", 0, "title", "")) : o("err", 0, "result", o("id", j.get("id"), "title", j.get("title")));
        });
        routes.put("diary_add.php", r -> {
            User u = users.get(r.i("user_id"));
            if (u == null) return o("err", 1);
            Diary d = new Diary();
            d.uuid = ++seq; d.uid = u.id; d.comment = r.s("comment"); d.emoji = r.s("emoji"); d.loc = r.i("location_id");
            d.lat = r.d("lat"); d.lon = r.d("lon"); d.time = now();
            for (String part : r.files.keySet()) if (part.equals("thumb")) d.thumb = store(r, part); else d.media.add(store(r, part));
            diaries.put(d.uuid, d);
            return o("err", 0, "uuid", d.uuid);
        });
        routes.put("diary_status_update.php", r -> {
            Diary d = diaries.get(r.i("uuid"));
            String st = r.s("status").equals("delete") ? "private" : r.s("status").equals("restore") ? "public" : null;
            if (d == null || d.uid != r.i("uid") || st == null) return o("err", 1);
            d.status = st;
            return o("err", 0);
        });
        routes.put("diary_delete.php", r -> {
            Diary d = diaries.get(r.i("uuid"));
            if (d == null || d.uid != r.i("user_id")) return o("err", 1);
            diaries.remove(d.uuid);
            return o("err", 0);
        });
        routes.put("diary_further.json.php", r -> {
            JsonArray a = new JsonArray();
            for (Diary d : publicDiaries(r.i("loc_id"), 0)) { User u = users.get(d.uid); a.add(o("nick", u.name, "avatar", u.avatar, "create_time", "" + d.time)); }
            return o("err", 0, "list", a);
        });
        routes.put("diary_index.php", r -> {
            StringBuilder b = new StringBuilder();
            for (Diary d : publicDiaries(r.i("location_id"), 0)) b.append(diaryHtml(d));
            return page("游记", b.length() == 0 ? "还没有游记" : b.toString());
        });
        routes.put("share_cms.php", r -> {
            User u = users.get(r.i("uid"));
            if (u == null || r.files.isEmpty()) return o("err", 1, "msg", "未登录或没有图片");
            JsonObject m = o("id", ++seq, "path", store(r, r.files.keySet().iterator().next()));
            shares.add(o("uid", u.id, "msg", m));
            return o("err", 0, "msg", m);
        });
        // photo wall
        routes.put("explorer.php", r -> wall(0));
        routes.put("my_social.php", r -> { User u = signed(r); return u == null ? page("我的", "登录已过期") : wall(u.id); });
        routes.put("wallpaper.php", r -> {
            StringBuilder b = new StringBuilder();
            for (JsonObject j : arr("items")) b.append("<img width=120 src=\"").append(thumb(j)).append("\">");
            return page("壁纸", b.toString());
        });
        routes.put("photo_del_confirm.php", r -> {
            User u = signed(r);
            Diary d = diaries.get(r.i("id"));
            if (u == null || d == null || d.uid != u.id) return page("删除", "不能删除");
            diaries.remove(d.uuid);
            return page("删除", "已删除");
        });
        routes.put("abuse.php", r -> {
            User u = signed(r);
            feedback.add(o("uid", u == null ? 0 : u.id, "content", "abuse " + r.s("id"), "time", now()));
            return page("举报", "已收到举报");
        });
        // content
        routes.put("home_stage.json.php", r -> withErr(seed.get("home_stage")));
        routes.put("home_section_link_list.json.php", r -> o("err", 0));
        routes.put("sceneflow_section_list.json.php", r -> withErr(seed.get("maps")));
        routes.put("poi_list_stage.json.php", r -> {
            JsonElement s = seed.getAsJsonObject("stages").get(r.s("id"));
            return s == null ? o("err", 1, "total", 0, "section", new JsonArray()) : withErr(s);
        });
        routes.put("sceneflow_poi_list.json.php", r -> {
            JsonElement s = seed.getAsJsonObject("scenes").get(r.s("cid").isEmpty() ? r.s("r") : r.s("cid"));
            return s == null ? o("err", 1, "list", new JsonArray()) : withErr(s);
        });
        routes.put("sceneflow.php", r -> {
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("scenes").entrySet())
                for (JsonElement i : e.getValue().getAsJsonObject().getAsJsonArray("list"))
                    b.append("<p><a href=\"").append(i.getAsJsonObject().get("url").getAsString()).append("\">").append(esc(i.getAsJsonObject().get("title").getAsString())).append("</a>");
            return page("场景", b.toString());
        });
        routes.put("stu_cats_list.json.php", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : arr("categories")) {
                Set<Integer> done = new HashSet<>();
                for (Recog g : recogs.values()) if (g.uid == r.i("uid") && g.succ > 0.3 && item(g.item).get("cid").equals(c.get("cid"))) done.add(g.item);
                JsonObject j = c.deepCopy(); j.addProperty("task", done.size()); a.add(j);
            }
            return o("err", 0, "msg", "", "total", a.size(), "list", a);
        });
        routes.put("stu_all_item.json.php", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject j : arr("items")) if (j.get("cid").getAsString().equals(r.s("cid")))
                a.add(o("id", j.get("id"), "title", j.get("title"), "description", j.get("description"), "thumb_path", thumb(j)));
            return o("err", 0, "list", a);
        });
        routes.put("illustration_list.json.php", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : arr("illustrations")) {
                JsonArray p = new JsonArray();
                for (JsonElement id : g.getAsJsonArray("plant")) {
                    JsonObject j = item(id.getAsInt());
                    p.add(o("id", j.get("id"), "title", j.get("title"), "description", j.get("description"), "thumb", thumb(j), "icon", thumb(j)));
                }
                a.add(o("id", g.get("id"), "name", g.get("name"), "icon", g.get("icon"), "plant", p));
            }
            return o("err", 0, "list", a);
        });
        routes.put("index.php", r -> {
            JsonObject j = item(r.i("id"));
            return j == null ? page(r.s("name"), esc(r.s("name"))) : page(j.get("title").getAsString(),
                    "<h2>" + esc(j.get("title").getAsString()) + "</h2><img width=200 src=\"" + thumb(j) + "\"><p>" + esc(j.get("description").getAsString()));
        });
        routes.put("stu_rand_img.php", r -> {
            List<JsonObject> l = new ArrayList<>(arr("items"));
            Collections.shuffle(l);
            JsonArray a = new JsonArray();
            for (JsonObject j : l.subList(0, Math.min(3, l.size()))) a.add(o("url", thumb(j)));
            return o("err", 0, "list", a);
        });
        // recognition
        routes.put("plant_label.php", this::label);
        routes.put("plant_pic_upload.php", r -> {
            Recog g = recogs.get(r.s("uuid"));
            if (g == null || g.uid != r.i("uid") || r.files.isEmpty()) return o("err", 1);
            g.full = store(r, r.files.keySet().iterator().next());
            return o("err", 0);
        });
        routes.put("stu_share.php", r -> {
            Recog g = recogs.get(r.s("h"));
            if (g == null) return page("分享", "找不到这张照片");
            JsonObject j = item(g.item);
            return page("分享", "<img width=240 src=\"" + (g.full != null ? g.full : g.file) + "\"><p>" + (j == null ? "" : esc(j.get("title").getAsString())));
        });
        // scores, schools, weather, releases
        routes.put("kid_rank.json.php", r -> {
            User u = users.get(r.i("uid"));
            int range = seed.get("rank_range").getAsInt(), rank = 1;
            if (u == null) return o("err", 1, "rank", 0, "range", range);
            Double sc = r.d("scoreboard");
            u.score = sc == null ? 0 : sc;
            for (User v : users.values())
                if (v != u && v.score > u.score && (u.lat == null || v.lat != null && dist(u.lat, u.lon, v.lat, v.lon) <= range)) rank++;
            return o("err", 0, "rank", rank, "range", range);
        });
        routes.put("user_edu_check.php", r -> {
            for (JsonObject s : arr("schools"))
                if (s.getAsJsonArray("tels").contains(new JsonPrimitive(r.s("tel"))))
                    return o("err", 0, "msg", o("school", s.get("school"), "class_name", s.get("class_name"), "school_id", s.get("school_id")));
            return o("err", 1);
        });
        routes.put("edu_photo_list.php", r -> {
            JsonObject s = byKey("schools", "school_id", r.s("sid"));
            List<JsonObject> l = new ArrayList<>();
            if (s != null) for (JsonElement e : s.getAsJsonArray("photos")) l.add(e.getAsJsonObject());
            return o("err", s == null ? 1 : 0, "msg", o("total", l.size(), "list", page(l, r.i("p"))));
        });
        routes.put("weather_update.php", r -> {
            JsonObject w = nearest("weather", pos(r));
            if (w == null) w = arr("weather").get(0);
            return o("err", 0, "img", w.get("img"), "temp", w.get("temp"));
        });
        routes.put("h5_story_check.json.php", r -> withErr(seed.getAsJsonObject("releases").get("h5")));
        routes.put("version.php", r -> release("app", r.s("code")));
        routes.put("tmodel_update.json.php", r -> release("tmodel", r.s("v")));
        routes.put("android.php", r -> page("帮助", "拍照识物：对准植物拍照即可。"));
        routes.put("score_tip.php", r -> page("能力说明", "看动画、拍照识物、写日记都能得分，每250分得一枚勋章。"));
    }

    // --- replies built from state

    JsonObject me(User u) {
        return o("err", 0, "token", u.token, "id", u.id, "tel", u.tel, "avatar", u.avatar, "name", u.name, "passwd", u.passwd,
                "birthday", u.birthday, "gender", u.gender, "actype", u.actype, "abgroup", u.abgroup);
    }

    User find(String by, String value, String name, String avatar, String gender) {
        for (User u : users.values()) if (value.equals(by.equals("tel") ? u.tel : u.key)) return u;
        User u = newUser(by.equals("tel") ? "tel:" + value : value, name, avatar, gender);
        if (by.equals("tel")) u.tel = value;
        return u;
    }

    User newUser(String key, String name, String avatar, String gender) {
        User u = new User();
        u.id = ++seq; u.key = key; u.name = name; u.avatar = avatar.isEmpty() ? "/files/c0c0c0.png" : avatar; u.gender = gender.isEmpty() ? "0" : gender;
        u.token = sha1("token." + key + "." + System.nanoTime()); u.passwd = u.token.substring(0, 8);
        users.put(u.id, u);
        return u;
    }

    /** The user of a signed page URL: s = sha1("EXAMPLE_SALT." + token + "." + t). */
    User signed(Req r) {
        User u = users.get(r.i("uid"));
        return u != null && sha1("EXAMPLE_SALT." + u.token + "." + r.s("t")).equals(r.s("s")) ? u : null;
    }

    Object label(Req r) throws IOException {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        if (!users.containsKey(r.i("uid"))) return o("succ", -40000, "classify", new JsonArray(), "uuid", uuid);
        byte[] img = r.files.isEmpty() ? null : r.files.values().iterator().next();
        BufferedImage bi = img == null ? null : ImageIO.read(new ByteArrayInputStream(img));
        Recog g = new Recog();
        g.uid = r.i("uid"); g.ll = r.s("ll");
        JsonArray cls = new JsonArray();
        if (bi != null) {
            g.file = store(r, r.files.keySet().iterator().next());
            long[] m = new long[3];
            int n = 0, step = Math.max(1, Math.max(bi.getWidth(), bi.getHeight()) / 64);
            for (int y = 0; y < bi.getHeight(); y += step)
                for (int x = 0; x < bi.getWidth(); x += step, n++) { int c = bi.getRGB(x, y); m[0] += c >> 16 & 255; m[1] += c >> 8 & 255; m[2] += c & 255; }
            JsonObject best = null;
            double bd = Double.MAX_VALUE;
            for (JsonObject j : arr("items")) {
                int c = Integer.parseInt(j.get("color").getAsString(), 16);
                double d = Math.sqrt(Math.pow(m[0] / n - (c >> 16 & 255), 2) + Math.pow(m[1] / n - (c >> 8 & 255), 2) + Math.pow(m[2] / n - (c & 255), 2));
                if (d < bd) { bd = d; best = j; }
            }
            g.item = best.get("id").getAsInt();
            g.succ = Math.round(Math.max(0, 1 - bd / 255) * 1000) / 1000.0;
            cls.add(o("tpl", best.get("tpl"), "id", g.item, "name", best.get("title"), "cid", best.get("cid")));
        }
        recogs.put(uuid, g);
        return o("succ", g.succ, "classify", cls, "uuid", uuid);
    }

    /** The stored release; when the sent code is already at the latest, nothing to fetch. */
    JsonObject release(String key, String code) {
        JsonObject j = withErr(seed.getAsJsonObject("releases").get(key));
        Double c = num(code);
        if (c != null && c >= j.get("latest").getAsDouble()) { j.addProperty(key.equals("app") ? "url" : "model_url", ""); j.addProperty("desc", ""); }
        return j;
    }

    List<Diary> publicDiaries(int loc, int uid) {
        List<Diary> l = new ArrayList<>();
        for (Diary d : diaries.values()) if ((loc == 0 || d.loc == loc) && (uid == 0 ? d.status.equals("public") : d.uid == uid)) l.add(0, d);
        return l;
    }

    String diaryHtml(Diary d) {
        StringBuilder b = new StringBuilder("<div><b>" + esc(users.get(d.uid).name) + "</b> " + esc(d.comment) + "<br>");
        for (String m : d.media) b.append(m.endsWith(".mp4") ? "<video controls width=240 src=\"" : "<img width=240 src=\"").append(m).append("\">");
        return b.append("</div>").toString();
    }

    String wall(int uid) {
        StringBuilder b = new StringBuilder();
        for (Diary d : publicDiaries(0, uid)) b.append(diaryHtml(d));
        for (JsonObject s : shares) if (uid == 0 || s.get("uid").getAsInt() == uid) b.append("<img width=240 src=\"").append(s.getAsJsonObject("msg").get("path").getAsString()).append("\">");
        return page("照片墙", b.toString());
    }

    JsonArray page(List<JsonObject> l, int p) {
        JsonArray a = new JsonArray();
        for (int i = (Math.max(p, 1) - 1) * pageSize; i < l.size() && i < Math.max(p, 1) * pageSize; i++) a.add(l.get(i));
        return a;
    }

    List<JsonObject> arr(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject byKey(String list, String key, String value) {
        for (JsonObject j : arr(list)) if (j.get(key).getAsString().equals(value)) return j;
        return null;
    }

    JsonObject item(int id) { return byKey("items", "id", "" + id); }

    JsonObject nearest(String list, double[] p) {
        JsonObject best = null;
        double bd = Double.MAX_VALUE;
        if (p != null) for (JsonObject j : arr(list)) {
            double d = dist(p[0], p[1], j.get("lat").getAsDouble(), j.get("lon").getAsDouble());
            if (d < bd) { bd = d; best = j; }
        }
        return best;
    }

    static String thumb(JsonObject item) { return "/files/" + item.get("color").getAsString() + ".png"; }

    static JsonObject withErr(JsonElement e) { JsonObject j = e.getAsJsonObject().deepCopy(); j.addProperty("err", 0); return j; }

    /** lat/lon of the request, or null when missing or not numbers. */
    static double[] pos(Req r) {
        Double la = r.d("lat"), lo = r.d("lon");
        if (la == null || lo == null) return null;
        return new double[]{la, lo};
    }

    static double dist(double la1, double lo1, double la2, double lo2) {
        double k = Math.PI / 180, a = Math.pow(Math.sin((la2 - la1) * k / 2), 2) + Math.cos(la1 * k) * Math.cos(la2 * k) * Math.pow(Math.sin((lo2 - lo1) * k / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(a));
    }

    static Double num(String s) {
        try { double d = Double.parseDouble(s.trim()); return Double.isNaN(d) || Double.isInfinite(d) ? null : d; } catch (NumberFormatException e) { return null; }
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return j;
    }

    static String page(String title, String body) {
        return "<!doctype html><html><head><meta charset=utf-8><meta name=viewport content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;"); }

    static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    // --- files

    String store(Req r, String part) {
        String fn = r.names.get(part), ext = fn != null && fn.contains(".") ? fn.substring(fn.lastIndexOf('.') + 1) : "bin";
        String path = "/files/u/" + (++seq) + "." + ext;
        files.put(path, r.files.get(part));
        return path;
    }

    /** An uploaded file, or a placeholder made for the name: /files/RRGGBB.png is a solid colour. */
    Raw file(String path) throws IOException {
        byte[] up = files.get(path);
        String name = path.substring(path.lastIndexOf('/') + 1), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (up != null) return new Raw(ext.equals("mp4") ? "video/mp4" : ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : "application/octet-stream", up);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (ext) {
            case "png": case "jpg": case "jpeg": {
                String hex = name.substring(0, name.lastIndexOf('.'));
                BufferedImage bi = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                int c = hex.matches("[0-9a-fA-F]{6}") ? Integer.parseInt(hex, 16) : 0xc0c0c0;
                for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) bi.setRGB(x, y, c);
                ImageIO.write(bi, "png", out);
                return new Raw("image/png", out.toByteArray());
            }
            case "zip":
                try (ZipOutputStream z = new ZipOutputStream(out)) {
                    z.putNextEntry(new ZipEntry("version"));
                    z.write(seed.getAsJsonObject("releases").getAsJsonObject("h5").get("latest").getAsString().getBytes(StandardCharsets.UTF_8));
                    z.closeEntry();
                    z.putNextEntry(new ZipEntry("index.html"));
                    z.write(page("H5", "").getBytes(StandardCharsets.UTF_8));
                }
                return new Raw("application/zip", out.toByteArray());
            case "json":
                return new Raw(JSON, ("{\"v\":\"4.8.0\",\"fr\":25,\"ip\":0,\"op\":25,\"w\":100,\"h\":100,\"layers\":[{\"ty\":1,\"ind\":1,\"nm\":\"s\",\"sc\":\"#88cc88\","
                        + "\"sw\":100,\"sh\":100,\"ip\":0,\"op\":25,\"st\":0,\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[50,50,0]},\"a\":{\"a\":0,\"k\":[50,50,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}}}]}").getBytes(StandardCharsets.UTF_8));
            case "m3u8":
                return new Raw("application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
            case "mp4": case "apk": case "bin": case "txt":
                return new Raw("application/octet-stream", ("placeholder " + name).getBytes(StandardCharsets.UTF_8));
            default:
                return null;
        }
    }

    // --- HTTP

    void handle(HttpExchange x) throws IOException {
        Raw out;
        int code = 200;
        try {
            Req r = parse(x);
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            synchronized (this) {
                User u = users.get(r.i("uid"));
                double[] p = pos(r);
                if (u != null && p != null) { u.lat = p[0]; u.lon = p[1]; }
                Route route = r.path.startsWith("/files/") ? null : routes.get(name);
                Object res = route != null ? route.handle(r) : file(r.path);
                if (res == null) { code = 404; res = o("err", 404, "msg", "no such endpoint: " + r.path); }
                out = res instanceof Raw ? (Raw) res : new Raw(res instanceof JsonElement ? JSON : HTML,
                        (res instanceof JsonElement ? G.toJson((JsonElement) res) : (String) res).replace("\"/files/", "\"" + r.base + "/files/")
                                .replace("\"/rest_v16/", "\"" + r.base + "/rest_v16/").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            code = 500;
            out = new Raw(JSON, G.toJson(o("err", 500, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
        x.getResponseHeaders().set("Content-Type", out.type);
        x.sendResponseHeaders(code, out.data.length);
        try (OutputStream os = x.getResponseBody()) { os.write(out.data); }
    }

    Req parse(HttpExchange x) throws IOException {
        Req r = new Req();
        r.path = x.getRequestURI().getPath();
        r.post = x.getRequestMethod().equals("POST");
        String host = x.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        form(r.q, x.getRequestURI().getRawQuery());
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        InputStream in = x.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        byte[] body = bo.toByteArray();
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        else form(r.q, new String(body, StandardCharsets.UTF_8));
        return r;
    }

    static void form(Map<String, String> q, String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            try { q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")); } catch (IllegalArgumentException ex) { q.put(k, v); }
        }
    }

    static void multipart(Req r, byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (int p = indexOf(b, d, 0); p >= 0; ) {
            int s = p + d.length, h = indexOf(b, crlf2, s), e = h < 0 ? -1 : indexOf(b, d, h + 4);
            if (e < 0) break;
            String head = new String(b, s, h - s, StandardCharsets.UTF_8);
            byte[] val = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, e - 2));
            Matcher n = name.matcher(head), f = file.matcher(head);
            if (n.find()) {
                if (f.find()) { r.files.put(n.group(1), val); r.names.put(n.group(1), f.group(1)); }
                else r.q.put(n.group(1), new String(val, StandardCharsets.UTF_8));
            }
            p = e;
        }
    }

    static int indexOf(byte[] b, byte[] t, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - t.length; i++) {
            for (int j = 0; j < t.length; j++) if (b[i + j] != t[j]) continue outer;
            return i;
        }
        return -1;
    }
}
