/*
 * Stand-in for the app's content server (not in the repository): a small working replacement on
 * the JDK's HTTP server. It answers the addresses of com.ixneren.readerapi.network.UrlManager
 * (base + "/" + name, query parameters named like the getters' parameters) from the data set in
 * data.json beside this class, and computes each answer from the request: the book, chapter,
 * page, keyword, category and filter asked for, and what was posted before (points, tasks,
 * sign-ins, purchases, exchanges, comments, thumbs-up, ad reports). Each JSON endpoint keeps its
 * own success convention (code 0, code "SUCCESS", result 1, error_code "0"); chapterContent is the
 * binary multi-chapter protocol of ContentService.fetchChapterContents.
 * Start (port 8089, or -Dexec.arguments=PORT): mvn -B -q compile exec:java -Dexec.mainClass=contentserver.ContentServer
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class ContentServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE_SIZE = 10;
    /** A board's books come a batch of this many at a time: the first on the board list, with its id the page asked for. */
    private static final int SHORT_PAGE_SIZE = 3;
    /** The search's hot words come a page of this many at a time. */
    private static final int HOT_WORDS_SIZE = 5;

    /** One request: its path's first name, its query and form parameters, headers and body. */
    static class Req {
        String name, rest, rawQuery, base;
        Map<String, String> p = new HashMap<>();
        HttpExchange ex;
        byte[] body;

        String p(String... keys) {
            for (String k : keys) {
                if (p.get(k) != null) return p.get(k);
            }
            return null;
        }

        int page(String key) {
            try {
                return Math.max(1, Integer.parseInt(p(key)));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    interface Handler {
        Object handle(Req r) throws IOException;
    }

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    // What was posted before.
    private final Map<String, Integer> points = new HashMap<>();
    private final Set<String> done = new HashSet<>();
    private final Set<String> unseen = new HashSet<>();
    private final Map<String, List<Map<String, Object>>> bought = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> earned = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> exchanged = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    private final Map<String, Set<String>> thumbs = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Set<String> giftShown = new HashSet<>();
    private final Map<String, String> bound = new HashMap<>();
    private long nextCommentId = 1;
    private String lastBookId;

    private ContentServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                ContentServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::serve);
        routes();
    }

    public static ContentServer start(int port) throws IOException {
        ContentServer s = new ContentServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("content server on http://127.0.0.1:" + s.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        int slash = path.indexOf('/');
        r.name = slash < 0 ? path : path.substring(0, slash);
        r.rest = slash < 0 ? "" : path.substring(slash + 1);
        r.rawQuery = ex.getRequestURI().getRawQuery();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        r.body = ex.getRequestBody().readAllBytes();
        parse(r.rawQuery, r.p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("form-urlencoded")) parse(new String(r.body, StandardCharsets.UTF_8), r.p);
        Handler h = routes.get(r.name);
        Object out;
        try {
            out = h == null ? null : h.handle(r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = null;
        }
        byte[] bytes;
        if (out == null) {
            System.err.println("content server: nothing at " + ex.getRequestURI());
            bytes = "not found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, bytes.length);
        } else {
            String ct = "application/json; charset=utf-8";
            if (out instanceof byte[]) {
                bytes = (byte[]) out;
                ct = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' ? "image/png" : "application/octet-stream";
            } else {
                if (out instanceof String) ct = "text/html; charset=utf-8";
                bytes = (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", ct);
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(bytes);
                }
                bytes = zipped.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            ex.sendResponseHeaders(200, bytes.length);
        }
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void routes() {
        // Book details, catalogues, chapters.
        routes.put("bookInfo", this::bookInfo);
        routes.put("bookEndRecommend", this::bookEndRecommend);
        routes.put("volume", this::volumes);
        routes.put("volumeWithCharge", this::volumes);
        routes.put("volumeUpdate", r -> {
            JsonObject b = book(r.p("bookId", "bookid"));
            long since = num(r.p("updateTime"), 0);
            long t = b == null ? 0 : millis(b);
            return map("code", b == null ? 1 : 0, "isUpdate", t > since ? 1 : 0, "updatetime", t);
        });
        routes.put("chapter", r -> chapter(r, true));
        routes.put("chapterInfo", r -> chapter(r, false));
        routes.put("chapterContent", this::chapterContent);
        routes.put("update_chapter_count", this::booksUpdate);
        // Store, boards, channels, search.
        routes.put("bookList", this::bookList);
        routes.put("boards", this::boards);
        routes.put("rankItems", this::rankItems);
        routes.put("search", this::search);
        // User, points, tasks, downloads.
        routes.put("sliderData", this::sliderData);
        // The reading-time tasks (type 1) the user has not been awarded today.
        routes.put("validTasks", r -> map("code", 0, "data", list(data.getAsJsonArray("tasks")).stream()
                .filter(t -> t.get("type").getAsInt() == 1 && !claimed(uid(r), t))
                .map(t -> map("id", t.get("id").getAsInt(), "type", 1)).collect(Collectors.toList())));
        routes.put("userIntegral", r -> map("code", 0, "data", points(uid(r))));
        routes.put("taskList", this::taskList);
        routes.put("taskAward", this::taskAward);
        routes.put("downloadEndpoint", this::downloadCheck);
        routes.put("buyEndpoint", this::buy);
        routes.put("integralBookRecord", r -> paged(r, bought.getOrDefault(uid(r), new ArrayList<>())));
        routes.put("integralGotRecord", r -> paged(r, earned.getOrDefault(uid(r), new ArrayList<>())));
        routes.put("integralChangeRecord", r -> paged(r, exchanged.getOrDefault(uid(r), new ArrayList<>())));
        routes.put("contendAppList", r -> map("code", 0, "data", data.get("apps")));
        routes.put("reportContendApps", r -> count("contend/" + uid(r), r));
        routes.put("pushEndpoint", r -> count("push/" + r.p("jgcid"), r));
        routes.put("versionInfo", r -> {
            JsonObject v = data.getAsJsonObject("version");
            int code = v.get("versionCode").getAsInt();
            return map("code", 0, "isUpdate", num(r.p("versionCode"), code) < code ? 1 : 0, "versionCode", code,
                    "versionName", v.get("versionName"), "content", v.get("content"), "url", r.base + "/apk");
        });
        // Comments.
        routes.put("comments", this::comments);
        routes.put("postComment", this::postComment);
        routes.put("thumbUp", this::thumbUp);
        // Ads.
        routes.put("advert", this::advert);
        routes.put("defaultRecommend", this::advert);
        routes.put("advertiseData", r -> map("error_code", "0", "error_msg", "", "data",
                list(data.getAsJsonArray("ads")).stream().map(a -> ad(r, a)).collect(Collectors.toList())));
        routes.put("advertReport", r -> count("ad/" + r.p("advertId") + "/" + r.p("type"), r));
        routes.put("adShield", r -> map("code", 0, "message", "", "isNew", true, "isVip", user(uid(r)).get("isVip").getAsInt() == 1,
                "data", map("channelId", r.p("appname") == null ? "mfxs" : r.p("appname"), "advId", data.get("shieldAdvIds"))));
        routes.put("adConfig", r -> map("code", 0, "data", data.get("adConfig")));
        routes.put("domainAdx", this::adx);
        routes.put("us", this::brandAds);
        // Uploads: logs, crash logs, client data, location.
        for (String n : new String[]{"reportDatas", "reportAds", "reportError", "clientData", "lBSDelLocation", "infoc"}) {
            routes.put(n, r -> count(n, r));
        }
        // The game client's sign-in (com.cmcm.cmgame): a body signed with its X-Md5-Secret.
        routes.put("gameLogin", this::gameLogin);
        // Images.
        for (String n : new String[]{"book_covers", "imgServer", "shelfAdImage", "shareImg", "adImage"}) {
            routes.put(n, this::image);
        }
        // Web pages.
        for (String n : new String[]{"main", "detail", "shareLanding", "authorIndex", "category", "board", "searchHost",
                "report", "push", "shareContent", "wXShareContent", "newMyCenter", "newBindMobileNumber", "bindThidWx",
                "newAboutUs", "eedback", "newChangePass", "changeAccount", "integralRules", "integralShop",
                "questionnaire", "apk"}) {
            routes.put(n, this::page);
        }
    }

    // ---- data helpers ----

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String s(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    private static long num(String v, long dflt) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private List<JsonObject> books() {
        return list(data.getAsJsonArray("books"));
    }

    private JsonObject book(String id) {
        return books().stream().filter(b -> s(b, "id").equals(id)).findFirst().orElse(null);
    }

    private JsonObject category(JsonObject b) {
        return list(data.getAsJsonArray("categories")).stream()
                .filter(c -> c.get("id").getAsInt() == b.get("cat").getAsInt()).findFirst().get();
    }

    private static List<JsonObject> chapters(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list(b.getAsJsonArray("volumes"))) out.addAll(list(v.getAsJsonArray("chapters")));
        return out;
    }

    private static long millis(JsonObject b) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(b, "updated")).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String uid(Req r) {
        String uid = r.p("uid", "userId");
        return num(uid, 0) <= 0 ? s(data.getAsJsonObject("user"), "id") : uid;
    }

    private int points(String uid) {
        return points.computeIfAbsent(uid, k -> data.getAsJsonObject("user").get("integral").getAsInt());
    }

    private JsonObject user(String uid) {
        JsonObject u = data.getAsJsonObject("user").deepCopy();
        u.addProperty("id", num(uid, 0));
        u.addProperty("integral", points(uid));
        if (bound.containsKey(uid)) {
            u.addProperty("isBind", 1);
            u.addProperty("tel", bound.get(uid));
        }
        return u;
    }

    private Map<String, Object> count(String key, Req r) {
        return map("code", 0, "count", counts.merge(key, 1, Integer::sum), "received", r.body.length);
    }

    /** The book as the detail, shelf, store and recommendation parsers read it. */
    private Map<String, Object> vo(Req r, JsonObject b) {
        JsonObject c = category(b);
        List<JsonObject> chs = chapters(b);
        return map("bookId", s(b, "id"), "bookName", s(b, "name"), "authorName", s(b, "author"),
                "bookImg", r.base + "/book_covers/" + s(b, "id") + ".jpg", "bookStatue", s(b, "status"),
                "categoryName", s(c, "name"), "categoryColor", s(c, "color"), "introduction", s(b, "intro"),
                "updateDate", s(b, "updated"), "updateDateTime", s(b, "updated").substring(0, 16), "popularity", s(b, "popularity"),
                "online", s(b, "online"), "grade", s(b, "grade"), "bookChapterCount", chs.size(),
                "wordCount", String.valueOf(chs.stream().mapToInt(ch -> s(ch, "text").length()).sum()),
                "lastChapter", s(chs.get(chs.size() - 1), "name"));
    }

    private List<Map<String, Object>> vos(Req r, List<JsonObject> bs) {
        return bs.stream().map(b -> vo(r, b)).collect(Collectors.toList());
    }

    private Map<String, Object> paged(Req r, List<?> all) {
        int page = r.page("curpage"), total = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        List<?> items = all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE));
        return map("result", 1, "totalPage", total, "curpage", page, "datalist", items);
    }

    // ---- books and chapters ----

    private Object bookInfo(Req r) {
        JsonObject b = book(r.p("bookId", "bookid"));
        if (b == null) return map("code", "SUCCESS", "msg", "该书不存在或已下架");
        List<JsonObject> others = books();
        others.remove(b);
        List<JsonObject> sameAuthor = others.stream().filter(o -> s(o, "author").equals(s(b, "author"))).collect(Collectors.toList());
        others.removeAll(sameAuthor);
        return map("code", "SUCCESS", "msg", "", "data", map("bookVo", vo(r, b),
                "otherBookList", vos(r, sameAuthor), "everyoneLookBookList", vos(r, others)));
    }

    /** The book asked for, else the one whose chapters were fetched last (the request names none). */
    private Object bookEndRecommend(Req r) {
        JsonObject b = book(r.p("bookId", "bookid") != null ? r.p("bookId", "bookid") : lastBookId);
        List<JsonObject> others = books();
        others.remove(b);
        // Same category first, then the rest by popularity.
        others.sort(Comparator.comparing((JsonObject o) -> b != null && o.get("cat").equals(b.get("cat")) ? 0 : 1)
                .thenComparing(o -> -Double.parseDouble(s(o, "popularity"))));
        return b == null ? map("code", 1, "message", "该书不存在或已下架")
                : map("code", 0, "data", map("thisBookInfo", vo(r, b), "otherBookInfo", vos(r, others)));
    }

    /** A chapter as ChapterApi reads it: neighbours as {id, bookId, name, free}, content Base64 of the UTF-8 text. */
    private Map<String, Object> chapterInfo(JsonObject b, List<JsonObject> chs, int i, boolean content) {
        JsonObject ch = chs.get(i);
        return map("id", s(ch, "id"), "name", s(ch, "name"), "bookId", s(b, "id"),
                "preChapter", i > 0 ? ref(b, chs.get(i - 1)) : null, "nextChapter", i + 1 < chs.size() ? ref(b, chs.get(i + 1)) : null,
                "chapterKey", s(b, "id") + "_" + s(ch, "id"), "free", !ch.has("vip"),
                "content", content ? Base64.getEncoder().encodeToString(s(ch, "text").getBytes(StandardCharsets.UTF_8)) : null);
    }

    private static Map<String, Object> ref(JsonObject b, JsonObject ch) {
        return map("id", s(ch, "id"), "bookId", s(b, "id"), "name", s(ch, "name"), "free", !ch.has("vip"));
    }

    private Object volumes(Req r) {
        JsonObject b = book(r.p("bookId", "bookid"));
        if (b == null) return map("error_code", "1", "error_msg", "该书不存在或已下架");
        lastBookId = s(b, "id");
        List<Object> vols = new ArrayList<>();
        for (JsonObject v : list(b.getAsJsonArray("volumes"))) {
            List<Object> items = new ArrayList<>();
            for (JsonObject ch : list(v.getAsJsonArray("chapters"))) {
                items.add(map("id", s(ch, "id"), "name", s(ch, "name"), "bookId", s(b, "id"), "chapterKey", s(b, "id") + "_" + s(ch, "id"), "free", !ch.has("vip")));
            }
            vols.add(map("name", s(v, "name"), "chapters", items));
        }
        return map("error_code", "0", "error_msg", "", "updatetime", millis(b), "data", vols);
    }

    private Object chapter(Req r, boolean content) {
        String id = r.p("chapterId");
        String bookId = r.p("bookId", "bookid");
        for (JsonObject b : books()) {
            List<JsonObject> chs = chapters(b);
            for (int i = 0; i < chs.size(); i++) {
                if (s(chs.get(i), "id").equals(id) && (bookId == null || bookId.equals(s(b, "id")))) {
                    // A VIP chapter's text is only for those who bought the book.
                    if (content && chs.get(i).has("vip") && bought.getOrDefault(uid(r), new ArrayList<>()).stream()
                            .noneMatch(m -> s(b, "id").equals(m.get("bookId")))) {
                        return map("error_code", "2", "error_msg", "本章为付费章节，购买本书后阅读");
                    }
                    lastBookId = s(b, "id");
                    return map("error_code", "0", "error_msg", "", "data", chapterInfo(b, chs, i, content));
                }
            }
        }
        return map("error_code", "1", "error_msg", "章节不存在");
    }

    /** ContentService.fetchChapterContents: int status; 0: int count, count x {long id, long len, bytes}; -1: long len, message. */
    private Object chapterContent(Req r) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        JsonObject b = book(r.p("bookId"));
        String sign = r.ex.getRequestHeaders().getFirst("sign");
        List<JsonObject> found = new ArrayList<>();
        String error = b == null ? "该书不存在或已下架" : null;
        if (sign != null && !sign.equals(md5(String.valueOf(r.rawQuery)))) error = "签名错误";
        for (String id : (r.p("chapterIds") == null ? "" : r.p("chapterIds")).split(",")) {
            JsonObject ch = b == null ? null : chapters(b).stream().filter(c -> s(c, "id").equals(id)).findFirst().orElse(null);
            if (ch == null && error == null) error = "章节不存在：" + id;
            found.add(ch);
        }
        if (error != null) {
            byte[] msg = error.getBytes(StandardCharsets.UTF_8);
            out.writeInt(-1);
            out.writeLong(msg.length);
            out.write(msg);
        } else {
            lastBookId = s(b, "id");
            out.writeInt(0);
            out.writeInt(found.size());
            for (JsonObject ch : found) {
                byte[] text = s(ch, "text").getBytes(StandardCharsets.UTF_8);
                out.writeLong(ch.get("id").getAsLong());
                out.writeLong(text.length);
                out.write(text);
            }
        }
        return bytes.toByteArray();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** books=[[bookId,updateTime|-1],...]: the books updated since the time the shelf holds. */
    private Object booksUpdate(Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(r.p("books") == null ? "[]" : r.p("books")).getAsJsonArray()) {
            JsonArray pair = e.getAsJsonArray();
            JsonObject b = book(pair.get(0).getAsString());
            if (b != null && millis(b) > pair.get(1).getAsLong()) {
                Map<String, Object> vo = vo(r, b);
                vo.put("updateCount", chapters(b).size());
                vo.put("updateTime", millis(b));
                vo.put("status", s(b, "status"));
                out.add(vo);
            }
        }
        return map("code", 0, "data", out);
    }

    // ---- store, boards, channels, search ----

    private Map<String, Object> storeItem(Req r, JsonObject b) {
        Map<String, Object> vo = vo(r, b);
        return map("bookid", vo.get("bookId"), "newBookName", vo.get("bookName"), "authorName", vo.get("authorName"),
                "cover", vo.get("bookImg"), "wordCount", vo.get("wordCount"), "categoryName", vo.get("categoryName"),
                "categoryColor", vo.get("categoryColor"), "intro", vo.get("introduction"), "grade", vo.get("grade"));
    }

    /** categoryId, thirdCateId (0 all), sortType (2 newest, else popularity), bookStatus (0 all, 1 serial, else finished), page. */
    private Object bookList(Req r) {
        int cat = (int) num(r.p("categoryId"), 0), third = (int) num(r.p("thirdCateId"), 0);
        int sort = (int) num(r.p("sortType"), 0), status = (int) num(r.p("bookStatus"), 0), page = r.page("page");
        List<JsonObject> bs = books().stream()
                .filter(b -> cat == 0 || b.get("cat").getAsInt() == cat)
                .filter(b -> third == 0 || b.get("third").getAsInt() == third)
                .filter(b -> status == 0 || s(b, "status").equals(status == 1 ? "01" : "03"))
                .sorted(sort == 2 ? Comparator.comparing(b -> -millis(b))
                        : Comparator.comparing(b -> -Double.parseDouble(s(b, "popularity"))))
                .collect(Collectors.toList());
        List<Object> items = bs.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .map(b -> storeItem(r, b)).collect(Collectors.toList());
        JsonArray thirds = new JsonArray();
        for (JsonObject c : list(data.getAsJsonArray("categories"))) {
            if (c.get("id").getAsInt() == cat) thirds = c.getAsJsonArray("third");
        }
        return map("code", 0, "page", page, "totalPage", (bs.size() + PAGE_SIZE - 1) / PAGE_SIZE, "dataList", items,
                "cateListTwo", map("sortType", sort, "thirdCateId", third, "bookStatus", status, "thirdCateList", thirds));
    }

    /** The boutique boards, a page at a time, each with its first batch of books; with id, that board with a page of its books. */
    private Object boards(Req r) {
        String id = r.p("id");
        int page = r.page("page"), size = id == null ? PAGE_SIZE : SHORT_PAGE_SIZE;
        List<Object> out = new ArrayList<>();
        int total = 0;
        for (JsonObject bd : list(data.getAsJsonArray("boards"))) {
            if (id != null && !s(bd, "id").equals(id)) continue;
            List<JsonObject> bs = new ArrayList<>();
            for (JsonElement e : bd.getAsJsonArray("books")) bs.add(book(e.getAsString()));
            if (id != null) {
                total = bs.size();
                bs = bs.subList(Math.min(total, (page - 1) * size), Math.min(total, page * size));
            } else {
                bs = bs.subList(0, Math.min(bs.size(), SHORT_PAGE_SIZE));
            }
            out.add(map("id", bd.get("id"), "name", s(bd, "name"), "books", vos(r, bs), "tags", bd.get("tags")));
        }
        if (id == null) {
            total = out.size();
            out = out.subList(Math.min(total, (page - 1) * size), Math.min(total, page * size));
        }
        return map("code", 0, "page", page, "hasMore", page * size < total, "data", out);
    }

    /** The store's channels, each with its categories (type 11) and their books' covers. */
    private Object rankItems(Req r) {
        Map<String, List<Object>> channels = new LinkedHashMap<>();
        for (JsonObject c : list(data.getAsJsonArray("categories"))) {
            List<JsonObject> bs = books().stream().filter(b -> b.get("cat").equals(c.get("id"))).collect(Collectors.toList());
            channels.computeIfAbsent(s(c, "channel"), k -> new ArrayList<>()).add(map("id", c.get("id"), "name", s(c, "name"), "type", 11,
                    "img", bs.stream().map(b -> r.base + "/book_covers/" + s(b, "id") + ".jpg").collect(Collectors.joining(",")),
                    "thirdCateListContent", list(c.getAsJsonArray("third")).stream().map(t -> s(t, "name")).collect(Collectors.joining(" "))));
        }
        List<Object> out = new ArrayList<>();
        channels.forEach((name, items) -> out.add(map("name", name, "items", items)));
        return map("code", 0, "data", map("list", out));
    }

    /** keyword: in name, author, category, intro, or a sub-category's name; none: all books by popularity. */
    private Object search(Req r) {
        String kw = r.p("keyword");
        int page = r.page("page");
        List<JsonObject> hits = books().stream().filter(b -> kw == null || kw.isEmpty()
                || (s(b, "name") + s(b, "author") + s(category(b), "name") + s(b, "intro")).contains(kw)
                || list(category(b).getAsJsonArray("third")).stream().anyMatch(t -> t.get("id").equals(b.get("third")) && s(t, "name").equals(kw)))
                .sorted(Comparator.comparing(b -> -Double.parseDouble(s(b, "popularity")))).collect(Collectors.toList());
        List<JsonObject> pageHits = hits.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).collect(Collectors.toList());
        // The hot words of the page, from the first again after the last.
        List<JsonElement> words = data.getAsJsonArray("hotWords").asList();
        int from = (page - 1) * HOT_WORDS_SIZE % words.size();
        return map("code", 0, "keyword", kw, "total", hits.size(), "page", page,
                "pages", (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE, "data", vos(r, pageHits),
                "hotWords", words.subList(from, Math.min(words.size(), from + HOT_WORDS_SIZE)));
    }

    // ---- user, tasks, points, downloads ----

    private Object sliderData(Req r) {
        String uid = uid(r);
        JsonObject u = user(uid);
        // The VIP gift bag is offered once to a user who is not VIP.
        Object popup = map("isVip", u.get("isVip").getAsInt(),
                "giftBag", u.get("isVip").getAsInt() == 0 && giftShown.add(uid) ? map("days", 3, "id", 1) : null);
        return map("code", 0, "user", u, "data", data.get("sidebar"), "hotWords", data.get("hotWords"),
                "festivalActivities", "", "popup", popup);
    }

    private String today() {
        return now().substring(0, 10);
    }

    private String taskKey(String uid, JsonObject t) {
        return uid + "/" + s(t, "id") + (t.has("once") ? "" : "/" + today());
    }

    private boolean claimed(String uid, JsonObject t) {
        return done.contains(taskKey(uid, t));
    }

    /**
     * The tasks, each with status 1 once its award is taken (today; once ever for a one-off task),
     * 2 in the first list after it.
     */
    private Object taskList(Req r) {
        String uid = uid(r);
        List<Object> out = new ArrayList<>();
        for (JsonObject t : list(data.getAsJsonArray("tasks"))) {
            JsonObject m = t.deepCopy();
            m.remove("once");
            m.addProperty("taskUrl", s(t, "taskUrl").startsWith("/") ? r.base + s(t, "taskUrl") : s(t, "taskUrl"));
            m.addProperty("status", unseen.remove(taskKey(uid, t)) ? 2 : claimed(uid, t) ? 1 : 0);
            m.addProperty("finishTash", claimed(uid, t));
            m.addProperty("awardNum", t.get("taskAward").getAsInt());
            out.add(m);
        }
        return map("code", 0, "data", out);
    }

    /**
     * The app claims a task here once its reward video was watched. The sign-in is done on its
     * page, the phone binding on its own; no reading time or share reaches this server, so those
     * stay undone.
     */
    private Object taskAward(Req r) {
        String uid = uid(r), id = r.p("taskId");
        JsonObject t = list(data.getAsJsonArray("tasks")).stream().filter(x -> s(x, "id").equals(id)).findFirst().orElse(null);
        if (t == null) return map("code", 1, "message", "任务不存在");
        if (!s(t, "taskUrl").equals("reward")) return map("code", 3, "message", "任务未完成");
        return award(uid, t);
    }

    private Map<String, Object> award(String uid, JsonObject t) {
        if (!done.add(taskKey(uid, t))) return map("code", 2, "message", "奖励已领取");
        unseen.add(taskKey(uid, t));
        int add = t.get("taskAward").getAsInt();
        points.put(uid, points(uid) + add);
        earned.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, map("taskName", s(t, "taskName"), "integral", add, "createTime", now()));
        return map("code", 0, "data", map("userIntegral", points(uid), "addIntegral", add));
    }

    private Object downloadCheck(Req r) {
        JsonObject b = book(r.p("bookId", "bookid"));
        if (b == null) return map("code", "FAIL", "msg", "该书不存在或已下架");
        String uid = uid(r);
        boolean had = bought.getOrDefault(uid, new ArrayList<>()).stream().anyMatch(m -> s(b, "id").equals(m.get("bookId")));
        return map("code", "SUCCESS", "data", map("downLoadCheckVo", map("historyDownLoadFlag", had ? 1 : 0,
                "bookIntegral", b.get("price").getAsInt(), "userIntegral", points(uid))));
    }

    /** Pays the book's price in points unless bought before; downStatus 1 = may download. */
    private Object buy(Req r) {
        JsonObject b = book(r.p("bookId", "bookid"));
        if (b == null) return map("code", "FAIL", "msg", "该书不存在或已下架");
        String uid = uid(r);
        List<Map<String, Object>> mine = bought.computeIfAbsent(uid, k -> new ArrayList<>());
        boolean had = mine.stream().anyMatch(m -> s(b, "id").equals(m.get("bookId")));
        int price = b.get("price").getAsInt();
        if (!had && points(uid) >= price) {
            points.put(uid, points(uid) - price);
            mine.add(0, map("bookId", s(b, "id"), "bookName", s(b, "name"), "price", price, "integral", price,
                    "createTime", now(), "bookCover", r.base + "/book_covers/" + s(b, "id") + ".jpg"));
            had = true;
        }
        return map("code", "SUCCESS", "msg", had ? "" : "积分不足", "data", map("downStatus", had ? 1 : 0, "userIntegral", points(uid)));
    }

    // ---- comments ----

    /** topicId (book_10001, chapter_10001_1000101), page (from 0), pageSize, sortType (0 time, 1 hot). */
    private Object comments(Req r) {
        String topic = r.p("topicId");
        List<Map<String, Object>> all = new ArrayList<>(comments.getOrDefault(topic, new ArrayList<>()));
        if (num(r.p("sortType"), 0) == 1) {
            all.sort(Comparator.comparing(c -> -((Number) c.get("thumbupCount")).intValue()));
        }
        int size = (int) num(r.p("pageSize"), PAGE_SIZE), page = (int) num(r.p("page"), 0);
        String uid = uid(r);
        List<Object> items = all.stream().skip((long) Math.max(0, page) * size).limit(size).map(c -> {
            Map<String, Object> m = new LinkedHashMap<>(c);
            m.put("thumbupStatus", thumbs.getOrDefault(String.valueOf(c.get("commentId")), new HashSet<>()).contains(uid) ? 1 : 0);
            return m;
        }).collect(Collectors.toList());
        return map("code", 0, "message", "", "count", all.size(), "data", map("showStatus", 1), "list", items);
    }

    private Object postComment(Req r) {
        String topic = r.p("targetId"), text = r.p("text");
        if (topic == null || text == null || text.trim().isEmpty()) return map("code", 1, "message", "评论内容不能为空");
        String uid = uid(r);
        JsonObject u = user(uid);
        u.addProperty("nickName", "书友" + uid);
        // A text that is the target id itself stands for no words.
        Map<String, Object> c = map("commentId", String.valueOf(nextCommentId++), "topicId", topic, "content", text.equals(topic) ? "" : text,
                "score", r.p("rating"), "createTime", now(), "thumbupCount", 0, "status", 1, "top", 0,
                "essence", 0, "imgUrls", new ArrayList<>(), "user", u);
        comments.computeIfAbsent(topic, k -> new ArrayList<>()).add(0, c);
        return map("code", 0, "message", "评论成功", "data", c);
    }

    /** increase true/1 adds the user's thumbs-up, otherwise takes it back. */
    private Object thumbUp(Req r) {
        String id = r.p("commentId"), uid = uid(r);
        Set<String> users = thumbs.computeIfAbsent(id, k -> new HashSet<>());
        boolean up = "true".equals(r.p("increase")) || "1".equals(r.p("increase"));
        if (up) users.add(uid); else users.remove(uid);
        for (List<Map<String, Object>> l : comments.values()) {
            for (Map<String, Object> c : l) if (id != null && id.equals(c.get("commentId"))) c.put("thumbupCount", users.size());
        }
        return map("code", 0, "message", "", "data", map("commentId", id, "thumbupCount", users.size(), "thumbupStatus", up ? 1 : 0));
    }

    // ---- ads ----

    private JsonObject ad(Req r, JsonObject a) {
        JsonObject m = a.deepCopy();
        JsonObject b = book(s(a, "book"));
        m.remove("book");
        m.addProperty("imageUrl", r.base + "/adImage/" + s(a, "advId") + ".png");
        m.addProperty("iconUrl", r.base + "/book_covers/" + s(b, "id") + ".jpg");
        m.addProperty("quoteUrl", r.base + "/detail?bookId=" + s(b, "id") + "&appname=mfxs");
        m.addProperty("adStatus", 1);
        return m;
    }

    /**
     * The slot's ad, none for an unknown or shielded slot; with bookType the slot's book is named.
     * A slot with several ads answers them in turn, one a request.
     */
    private Object advert(Req r) {
        String id = r.p("advertId");
        for (JsonElement e : data.getAsJsonArray("shieldAdvIds")) if (e.getAsString().equals(id)) return map();
        List<JsonObject> slot = list(data.getAsJsonArray("ads")).stream().filter(a -> s(a, "advId").equals(id)).collect(Collectors.toList());
        if (slot.isEmpty()) return map();
        JsonObject a = slot.get((counts.merge("advert/" + id, 1, Integer::sum) - 1) % slot.size());
        JsonObject m = ad(r, a);
        if ("defaultRecommend".equals(r.name)) m.addProperty("adname", s(book(s(a, "book")), "name"));
        m.addProperty("cyynum", counts.getOrDefault("ad/" + id + "/1", 0));
        return m;
    }

    // ---- the brand-video ad SDK's server (com.us: Const.BASE_URL = base + "/us/") ----

    private Object brandAds(Req r) throws IOException {
        String us = r.base + "/us/";
        switch (r.rest) {
            case "b": // the ads of a placement, each with its VAST document (base64)
                return map("code", 0, "ads", list(data.getAsJsonArray("usAds")).stream()
                        .filter(a -> s(a, "posId").equals(r.p("pos"))).limit(num(r.p("num"), 20)).map(a -> map(
                                "id", s(a, "id"), "posId", s(a, "posId"), "title", s(a, "title"),
                                "appShowType", a.get("appShowType").getAsInt(), "landingType", a.get("landingType").getAsInt(),
                                "source", a.get("source").getAsInt(), "adsetId", s(a, "adsetId"), "materialUrl", us + "video.mp4",
                                "vastTag", Base64.getEncoder().encodeToString(vast(us, a).getBytes(StandardCharsets.UTF_8))))
                        .collect(Collectors.toList()));
            case "config":
                return map("reportUrl", us + "rp", "noReport", new ArrayList<>());
            case "video.mp4":
                return ContentServer.class.getResourceAsStream("video.mp4").readAllBytes();
            case "rp":
            case "track":
                return count("us/" + r.rest + "/" + r.p("event", "ev"), r);
            case "landing": // an ad's click-through page
                return list(data.getAsJsonArray("usAds")).stream().filter(a -> s(a, "id").equals(r.p("ad")))
                        .map(a -> html(s(a, "title"), "<p>" + esc(s(a, "button")) + "</p>")).findFirst().orElse(null);
            default:
                return null;
        }
    }

    /** A VAST 3 inline ad: the video, its tracking events and click-through, all on this server. */
    private String vast(String us, JsonObject a) {
        String id = s(a, "id");
        StringBuilder t = new StringBuilder();
        for (String ev : new String[]{"creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete",
                "mute", "unmute", "pause", "resume", "skip", "fullscreen"}) {
            t.append("<Tracking event=\"").append(ev).append("\">").append(us).append("track?ad=").append(id)
                    .append("&amp;ev=").append(ev).append("</Tracking>");
        }
        return "<VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>"
                + esc(s(a, "title")) + "</AdTitle><Error>" + us + "track?ad=" + id + "&amp;ev=error&amp;code=[ERRORCODE]</Error>"
                + "<Impression>" + us + "track?ad=" + id + "&amp;ev=impression</Impression><Creatives><Creative><Linear>"
                + "<Duration>" + s(a, "duration") + "</Duration><TrackingEvents>" + t + "</TrackingEvents><VideoClicks>"
                + "<ClickThrough>" + us + "landing?ad=" + id + "</ClickThrough><ClickTracking>" + us + "track?ad=" + id
                + "&amp;ev=click</ClickTracking></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" "
                + "width=\"32\" height=\"32\">" + us + "video.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives>"
                + "<Extensions><Extension type=\"ButtonText\">" + esc(s(a, "button")) + "</Extension></Extensions></InLine></Ad></VAST>";
    }

    /**
     * The ADX host of the native-ad SDK. domainAdx/ad answers the slot whose ADX position id
     * (adConfig's ADX_SDK) is posid with its ad, in the next of the styles that tmids asks for,
     * and without an ad for an unknown position; domainAdx/track counts an exposure (ev=disp) or
     * a click (ev=click) or another event of a position, and without ev tells its counts; domainAdx/h5/banner/banner.html
     * is the H5 banner page.
     */
    /**
     * The H5 banner page. It calls the app through its web view's bridge by loading
     * fftbridge://HANDLER?callbackId=ID&params=JSON and gets answers in FFTBridge.receive: it loads
     * its ad (loadad), shows it and says so (adlifeevent ADReady, disp), or says it has none
     * (ADLoadFail); a tap reports the click (click). rf in the fragment reloads every rf seconds.
     */
    private static final String BANNER_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head>"
            + "<body style=\"margin:0\"><div id=\"ad\" onclick=\"tap()\"></div><script>\n"
            + "var FFTBridge = {n: 0, cbs: {}, call: function(name, params, cb) {\n"
            + "  var id = String(++this.n); if (cb) this.cbs[id] = cb;\n"
            + "  var f = document.createElement('iframe'); f.style.display = 'none';\n"
            + "  f.src = 'fftbridge://' + name + '?callbackId=' + id + '&params=' + encodeURIComponent(JSON.stringify(params || {}));\n"
            + "  document.body.appendChild(f); setTimeout(function() { f.remove(); }, 0);\n"
            + "}, receive: function(m) {\n"
            + "  if (m.callbackId) { var cb = this.cbs[m.callbackId]; delete this.cbs[m.callbackId]; if (cb) cb(m.status, m.data); }\n"
            + "  else if (m.name == 'reload') load();\n"
            + "}};\n"
            + "var ad;\n"
            + "function load() { FFTBridge.call('loadad', {count: 1}, function(status, data) {\n"
            + "  ad = status == 'OK' ? JSON.parse(data).ad : null;\n"
            + "  if (!ad) { FFTBridge.call('adlifeevent', {type: 'ADLoadFail'}); return; }\n"
            + "  document.getElementById('ad').innerHTML = '<img height=\"50\" src=\"' + ad.imageUrls[0] + '\"> <b>' + ad.title + '</b> ' + ad.desc;\n"
            + "  FFTBridge.call('adlifeevent', {type: 'ADReady'});\n"
            + "  FFTBridge.call('disp', {dispurls: ad.dispUrls});\n"
            + "}); }\n"
            + "function tap() { if (ad) FFTBridge.call('click', {adInfo: ad}); }\n"
            + "var rf = parseInt((location.hash.match(/rf=(\\d+)/) || [])[1] || '0');\n"
            + "load(); if (rf > 0) setInterval(load, rf * 1000);\n"
            + "</script></body></html>";

    private Object adx(Req r) {
        String posId = r.p("posid");
        if (r.rest.equals("track") && r.p("ev") != null) return count("adx/" + posId + "/" + r.p("ev"), r);
        if (r.rest.equals("track")) return map("code", 0, "counts", counts.entrySet().stream().filter(e -> e.getKey().startsWith("adx/" + posId + "/"))
                .collect(Collectors.toMap(e -> e.getKey().substring(("adx/" + posId + "/").length()), Map.Entry::getValue, (x, y) -> x, TreeMap::new)));
        if (r.rest.equals("h5/banner/banner.html")) return BANNER_PAGE;
        if (!r.rest.equals("ad")) return map("code", 0);
        String advId = data.getAsJsonObject("adConfig").getAsJsonObject("ADX_SDK").getAsJsonObject("ads").entrySet().stream()
                .filter(e -> e.getValue().getAsString().equals(posId)).map(Map.Entry::getKey).findFirst().orElse(null);
        JsonObject a = list(data.getAsJsonArray("ads")).stream().filter(x -> s(x, "advId").equals(advId)).findFirst().orElse(null);
        if (a == null) return map("code", 0, "msg", "no ad for " + posId);
        JsonObject m = ad(r, a);
        String[] styles = (r.p("tmids") == null ? "21" : r.p("tmids")).split(",");
        String track = r.base + "/domainAdx/track?posid=" + posId + "&ev=";
        return map("code", 0, "msg", "", "ad", map("styleId", styles[(counts.merge("adx/" + posId, 1, Integer::sum) - 1) % styles.length],
                "title", s(m, "adname"), "desc", s(m, "adtext"), "iconUrl", s(m, "iconUrl"), "imageUrls", List.of(s(m, "imageUrl")),
                "buttonText", "查看详情", "source", "ADX", "landingUrl", s(m, "quoteUrl"),
                "dispUrls", List.of(track + "disp"), "clickUrls", List.of(track + "click")));
    }

    // ---- images and pages ----

    /** A small PNG: a book's cover in its category's colour, anything else grey. */
    private Object image(Req r) throws IOException {
        String id = r.rest.replaceAll("\\..*$", "");
        JsonObject b = book(id);
        Color c = b != null ? Color.decode(s(category(b), "color")) : r.name.equals("adImage") ? new Color(0xF5A623) : Color.LIGHT_GRAY;
        BufferedImage img = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 90, 120);
        g.setColor(c.brighter());
        g.fillRect(10, 40, 70, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        String[] t = {"newMyCenter", "个人中心", "newBindMobileNumber", "绑定手机号", "bindThidWx", "绑定微信", "newAboutUs", "关于我们",
                "eedback", "意见反馈", "newChangePass", "修改密码", "changeAccount", "切换账号", "questionnaire", "问卷调查",
                "report", "举报", "integralRules", "积分规则", "integralShop", "积分商城", "myscore", "我的积分",
                "integralGetList", "积分明细", "myVip", "我的会员", "dailySign", "每日签到", "bindPhone", "绑定手机号", "userinfo", "个人信息",
                "shareContent", "分享", "wXShareContent", "分享", "push", "消息", "apk", "新版本", "searchHost", "搜索"};
        for (int i = 0; i < t.length; i += 2) TITLES.put(t[i], t[i + 1]);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String bookLinks(Req r, List<JsonObject> bs) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonObject b : bs) {
            sb.append("<li><a href=\"").append(r.base).append("/detail?bookId=").append(s(b, "id")).append("\">")
                    .append(esc(s(b, "name"))).append("</a> ").append(esc(s(b, "author"))).append("</li>");
        }
        return sb.append("</ul>").toString();
    }

    private String page(Req r) {
        String key = r.name.equals("main") ? r.rest.replaceAll(".*/", "") : r.name;
        String title = TITLES.getOrDefault(key, "免费小说");
        StringBuilder body = new StringBuilder();
        String uid = uid(r), id = r.p("id", "bookId", "bookid");
        switch (key) {
            case "detail":
            case "shareLanding": {
                JsonObject b = book(id);
                if (b == null) return html("书籍不存在", "<p>该书不存在或已下架</p>");
                title = s(b, "name");
                body.append("<p>").append(esc(s(b, "author"))).append(" · ").append(esc(s(category(b), "name")))
                        .append("</p><img src=\"").append(r.base).append("/book_covers/").append(id).append(".jpg\"><p>")
                        .append(esc(s(b, "intro"))).append("</p><ol>");
                for (JsonObject ch : chapters(b)) body.append("<li>").append(esc(s(ch, "name"))).append("</li>");
                body.append("</ol>").append(bridge("shareConfig", GSON.toJson(map("isShow", true, "share_title", title,
                        "share_desc", s(b, "intro"), "share_contenturl", r.base + "/book_covers/" + id + ".jpg",
                        "share_targeturl", r.base + "/shareLanding?bookId=" + id))))
                        .append("<button onclick=\"stub.back()\">关闭</button>");
                break;
            }
            case "authorIndex":
                title = id;
                body.append(bookLinks(r, books().stream().filter(b -> s(b, "author").equals(id)).collect(Collectors.toList())));
                break;
            case "category":
                for (JsonObject c : list(data.getAsJsonArray("categories"))) {
                    if (s(c, "id").equals(id) || s(c, "name").equals(id)) {
                        title = s(c, "name");
                        body.append(bookLinks(r, books().stream().filter(b -> b.get("cat").equals(c.get("id"))).collect(Collectors.toList())));
                    }
                }
                break;
            case "board":
                for (JsonObject bd : list(data.getAsJsonArray("boards"))) {
                    if (s(bd, "id").equals(id)) {
                        title = s(bd, "name");
                        List<JsonObject> bs = new ArrayList<>();
                        for (JsonElement e : bd.getAsJsonArray("books")) bs.add(book(e.getAsString()));
                        body.append(bookLinks(r, bs));
                    }
                }
                break;
            case "searchHost": {
                String kw = r.p("keyword");
                body.append("<form><input name=\"keyword\" value=\"").append(esc(kw)).append("\"><button>搜索</button></form>");
                if (kw != null && !kw.isEmpty()) {
                    body.append(bookLinks(r, books().stream().filter(b -> (s(b, "name") + s(b, "author")).contains(kw)).collect(Collectors.toList())));
                }
                break;
            }
            case "report": {
                JsonObject b = book(r.p("bookId"));
                body.append("<p>").append(b == null ? "" : esc(s(b, "name"))).append(" ").append(esc(r.p("chapterId")))
                        .append("</p><form method=\"post\"><textarea name=\"reason\"></textarea><button>提交</button></form>");
                if (r.p("reason") != null) body.append("<p>已收到第").append(count("report", r).get("count")).append("条举报</p>");
                break;
            }
            case "integralRules":
                for (JsonObject t : list(data.getAsJsonArray("tasks"))) {
                    body.append("<p>").append(esc(s(t, "taskName"))).append("：+").append(t.get("taskAward")).append("积分</p>");
                }
                break;
            case "push":
                body.append("<p>").append(esc(r.p("link"))).append("</p>");
                break;
            case "integralShop":
                // A posted prizeId exchanges the user's points for that prize.
                for (JsonObject p : list(data.getAsJsonArray("prizes"))) {
                    int cost = p.get("kcIntegral").getAsInt();
                    if (s(p, "id").equals(r.p("prizeId")) && points(uid) >= cost) {
                        points.put(uid, points(uid) - cost);
                        exchanged.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, map("id", s(p, "id"),
                                "prizeName", s(p, "prizeName"), "kcIntegral", cost, "updateTime", now()));
                    }
                    body.append("<form method=\"post\"><input type=\"hidden\" name=\"prizeId\" value=\"").append(s(p, "id"))
                            .append("\">").append(esc(s(p, "prizeName"))).append(" ").append(cost).append("积分<button>兑换</button></form>");
                }
                body.append("<p>积分：").append(points(uid)).append("</p>");
                break;
            case "dailySign":
                // Opening the sign-in page signs the user in: the day's sign-in task is done.
                list(data.getAsJsonArray("tasks")).stream().filter(t -> s(t, "taskUrl").endsWith("/sign")).forEach(t -> award(uid, t));
            default:
                JsonObject u = user(uid);
                body.append("<p>").append(esc(s(u, "nickName"))).append("（ID ").append(uid).append("）积分：")
                        .append(points(uid)).append("，会员：").append(u.get("isVip").getAsInt() == 1 ? "是" : "否").append("</p>");
                for (JsonObject t : list(data.getAsJsonArray("tasks"))) {
                    if (key.toLowerCase().endsWith(s(t, "taskUrl").replaceAll(".*/", "").toLowerCase())) body.append("<p>").append(esc(s(t, "taskName"))).append(claimed(uid, t) ? "：已完成" : "：未完成").append("</p>");
                }
                if (key.equals("myscore")) {
                    body.append(bridge("postMessage", GSON.toJson(map("fun", "setTitleBtn", "data",
                            map("text", "积分规则", "actionType", "url", "actionValue", r.base + "/integralRules")))));
                } else if (key.toLowerCase().contains("bind")) {
                    // A posted phone number binds the user from then on (its task done); the answer
                    // tells the app.
                    String tel = r.p("tel");
                    if (tel == null || tel.isEmpty()) {
                        body.append("<form method=\"post\"><input name=\"tel\"><button>绑定</button></form>");
                    } else {
                        bound.put(uid, tel);
                        list(data.getAsJsonArray("tasks")).stream().filter(t -> s(t, "taskUrl").endsWith("/bindPhone")).forEach(t -> award(uid, t));
                        body.append("<script>if (window.stub) stub.bindSuccess();</script>");
                    }
                }
        }
        return html(title, body.toString());
    }

    /** A call of the app's JavaScript bridge ("stub") with a JSON argument, made when the page loads. */
    private static String bridge(String method, String json) {
        return "<script>if (window.stub) stub." + method + "(JSON.stringify(" + json.replace("</", "<\\/") + "));</script>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** {"common":{uid, token, echo_token, ...}}: the user signed in, a new guest when uid is 0. */
    private Object gameLogin(Req r) {
        String body = new String(r.body, StandardCharsets.UTF_8);
        if (!md5(body).equals(r.ex.getRequestHeaders().getFirst("X-Md5-Secret"))) {
            return map("resp_common", map("ret", 1, "msg", "bad secret"));
        }
        JsonObject common = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("common");
        long uid = num(s(common, "uid"), 0);
        boolean guest = uid <= 0;
        if (guest) uid = 100000 + counts.merge("gameUser", 1, Integer::sum);
        return map("resp_common", map("ret", 0, "msg", "", "echo_token", s(common, "echo_token")),
                "user_info", map("uid", uid, "token", md5("game" + uid), "is_new_user", guest ? 1 : 0, "is_tourist", guest ? 1 : 0),
                "user_attrs", map("coin", points(String.valueOf(uid))));
    }
}
