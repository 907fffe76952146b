// Stand-in for the two servers the app talks to (the activity-camera server and the CMS) and for sign-in,
// for tests and the start run. Runnable alone: `java stubs/server/com/norrenia/stub/CmsServer.java`.
package com.norrenia.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

@SuppressWarnings({"unchecked", "rawtypes"})
public class CmsServer {
    public static final long USER_ID = 1;
    static final String BASE = "http://127.0.0.1:18080";
    static final Pattern TAG = Pattern.compile("<(img|video|audio) id=\"(\\d+)\"");
    static final Pattern TOKEN = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.]+|[\\[\\]{}]");
    HttpServer server;
    Map<Long, Map> contents = new TreeMap<>(), contribs = new TreeMap<>();
    Map<String, Map> parts = new HashMap<>(); // "pictures:1001" -> component
    Map<String, Long> issued = new HashMap<>(); // token -> user, even expired
    Set<String> valid = new HashSet<>();
    Map<String, byte[]> files = new HashMap<>();
    long seq = 1000; // last component or contribution id

    private CmsServer() {
        for (long a = 1, id = 1; a <= 45; a++) {
            for (long k = a == 1 ? 45 : 3 + a % 5; k > 0; k--, id++) contents.put(id, obj("id", id, "title", "内容" + id,
                    "activity_name", "活动" + a, "cover_url", BASE + "/files/cover-" + id + ".png", "view_count", id * 97 % 5000 + 2000,
                    "like_count", id * 733 % 2000, "activity", a, "owner", a == 1 && id % 2 == 0 || id % 7 == 0 ? USER_ID : 2));
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static CmsServer start() { return new CmsServer(); }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    public synchronized String signIn(long userId) {
        String token = UUID.randomUUID().toString();
        issued.put(token, userId);
        valid.add(token);
        return token;
    }

    public synchronized void expireTokens() { valid.clear(); }
    public synchronized boolean hasContent(long id) { return contents.containsKey(id); }
    public synchronized boolean hasContribution(long id) { return contribs.containsKey(id); }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        for (int b; (b = ex.getRequestBody().read()) >= 0; ) in.write(b);
        int code = 200;
        Object out;
        try {
            out = route(ex, in.toByteArray());
        } catch (RuntimeException e) {
            code = e instanceof Fail ? ((Fail) e).code : 400;
            out = obj("error", e instanceof Fail ? e.getMessage() : "bad request");
        }
        // outside the lock: answers never change
        byte[] bytes = out instanceof byte[] ? (byte[]) out : json(out).getBytes(UTF_8);
        if (!(out instanceof byte[])) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    synchronized Object route(HttpExchange ex, byte[] raw) {
        String path = ex.getRequestURI().getPath(), token = ex.getRequestHeaders().getFirst("X-Access-Token");
        String route = ex.getRequestMethod() + " " + path.replaceAll("/\\d+(?=/|$)", "/N");
        if (files.containsKey(path) && route.startsWith("GET")) return files.get(path);
        long id = Long.parseLong("0" + path.replaceAll("\\D", "")), user = 0; // routes have at most one number
        if (path.startsWith("/public/users/current") && !route.endsWith("/token") || path.endsWith("/uploader")) {
            if (!valid.contains(token)) throw new Fail(401, "token invalid");
            user = issued.get(token);
        }
        Map<String, String> q = new HashMap<>();
        for (String kv : String.valueOf(ex.getRequestURI().getQuery()).split("&")) q.put(kv.split("=")[0], kv.substring(kv.indexOf('=') + 1));
        Map body = raw.length > 0 && route.startsWith("POST /public") ? (Map) parse(TOKEN.matcher(new String(raw, UTF_8))) : obj();
        List list = new ArrayList();
        Map found = obj("pictures", new ArrayList(), "videos", new ArrayList(), "audios", new ArrayList());
        switch (route) {
        case "GET /public/activities":
            for (long a = 1; a <= 45; a++) list.add(obj("id", a, "name", "活动" + a, "poster_url", BASE + "/files/poster-" + a + ".png",
                    "flag_icon_url", BASE + "/files/flag-" + a + ".png", "state", a % 3, "creation_time", 1700000000L + a * 3600,
                    "content_count", contentsBy("activity", a).size()));
            return page(list, q);
        case "GET /public/activities/N/contents":
        case "GET /public/users/N/contents":
            boolean byActivity = path.contains("activities");
            if (byActivity && (id < 1 || id > 45)) throw new Fail(404, "not found");
            list = contentsBy(byActivity ? "activity" : "owner", id);
            if (byActivity && "0".equals(q.get("type"))) list.sort(Comparator.comparing(c -> (Long) ((Map) c).get("like_count")));
            Collections.reverse(list); // newest (or most liked) first
            return page(list, q);
        case "DELETE /public/users/current/contents/N":
        case "DELETE /public/users/current/contribute/N":
            Map<Long, Map> store = path.contains("contents") ? contents : contribs;
            if (!store.containsKey(id)) throw new Fail(404, "not found");
            if (!store.get(id).get("owner").equals(user)) throw new Fail(store == contents ? 403 : 404, "not yours");
            store.remove(id);
            return obj();
        case "GET /public/users/current":
            return obj("id", user, "nickname", user == USER_ID ? "小明" : "用户" + user);
        case "POST /public/users/current/token":
            Long owner = issued.get(body.getOrDefault("token", token));
            if (owner == null) throw new Fail(401, "token invalid");
            return obj("token", signIn(owner));
        case "GET /public/pictures/uploader":
        case "GET /public/videos/uploader":
            return obj("url", BASE + "/upload/" + path.split("/")[2]);
        case "POST /upload/pictures":
        case "POST /upload/videos":
            String name = "/files/" + (files.size() + 1) + "-" + path.substring(8);
            files.put(name, raw);
            return obj("path", name);
        case "POST /public/users/current/contribute/pictures":
        case "POST /public/users/current/contribute/videos":
            String kind = path.substring(path.lastIndexOf('/') + 1);
            for (Object group : (List) body.getOrDefault(kind, new ArrayList())) {
                for (Object p : (List) ((Map) group).get("paths")) {
                    list.add(++seq);
                    String url = ("" + p).replaceFirst("^/", BASE + "/");
                    parts.put(kind + ":" + seq, kind.equals("pictures") ? obj("id", seq, "url", url)
                            : obj("id", seq, "cover_url", url, "versions", Arrays.asList(obj("url", url))));
                }
            }
            return list;
        case "POST /public/users/current/contribute/new":
            if (!(body.get("title") instanceof String)) throw new Fail(400, "title missing");
            body.put("body_components", found);
            for (Matcher t = TAG.matcher(String.valueOf(body.get("body"))); t.find(); ) {
                ((List) found.get(t.group(1).equals("img") ? "pictures" : t.group(1) + "s")).add(Long.parseLong(t.group(2)));
            }
            body.put("id", ++seq);
            body.put("owner", user);
            contribs.put(seq, body);
            return obj("id", seq);
        case "GET /public/users/current/contributions":
            for (Map c : contribs.values()) {
                if (c.get("owner").equals(user)) list.add(0, pick(c, "id", "title", "summary", "body", "editors", "body_components"));
            }
            return page(list, q);
        case "POST /public/body-components":
            for (Object k : found.keySet()) {
                for (Object i : (List) body.getOrDefault(k, new ArrayList())) {
                    if (parts.containsKey(k + ":" + i)) ((List) found.get(k)).add(parts.get(k + ":" + i));
                }
            }
            return found;
        default:
            throw new Fail(404, "not found");
        }
    }

    List contentsBy(String key, Long value) {
        List out = new ArrayList();
        for (Map c : contents.values()) {
            if (c.get(key).equals(value)) out.add(pick(c, "id", "title", "activity_name", "cover_url", "view_count", "like_count"));
        }
        return out;
    }

    static Map page(List all, Map<String, String> q) {
        int n = all.size(), size = Integer.parseInt(q.getOrDefault("size", "20"));
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
        if (from < 0 || size < 1) throw new Fail(400, "bad page");
        return obj("data", all.subList(Math.min(from, n), Math.min(from + size, n)));
    }

    static Map obj(Object... kv) {
        Map m = new LinkedHashMap();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static Map pick(Map m, String... keys) {
        Map out = new LinkedHashMap(m);
        out.keySet().retainAll(Arrays.asList(keys));
        return out;
    }

    static String json(Object v) {
        if (v instanceof Map.Entry) return json(((Map.Entry) v).getKey()) + ":" + json(((Map.Entry) v).getValue());
        if (v instanceof Map || v instanceof List) {
            StringJoiner j = new StringJoiner(",", v instanceof Map ? "{" : "[", v instanceof Map ? "}" : "]");
            for (Object e : v instanceof Map ? ((Map) v).entrySet() : (List) v) j.add(json(e));
            return j.toString();
        }
        if (!(v instanceof String)) return String.valueOf(v);
        StringBuilder b = new StringBuilder("\"");
        for (char c : ((String) v).toCharArray()) b.append(c < ' ' || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : "" + c);
        return b + "\"";
    }

    // next JSON value from TOKEN matches (whole numbers only); a closing bracket returns m
    static Object parse(Matcher m) {
        m.find(); // if none, group() throws
        String t = m.group(), s = m.group(1);
        if ("{[".contains(t)) {
            List items = new ArrayList();
            for (Object v; (v = parse(m)) != m; ) items.add(v);
            return t.equals("[") ? items : obj(items.toArray()); // object: key, value, key, value...
        }
        if ("}]".contains(t)) return m;
        if (s == null) return t.equals("null") ? null : t.matches("true|false") ? (Object) Boolean.valueOf(t) : Long.valueOf(t);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            int k = s.charAt(i) == '\\' ? "bfnrtu".indexOf(s.charAt(++i)) : -1;
            if (k == 5) i += 4;
            b.append(k == 5 ? (char) Integer.parseInt(s.substring(i - 3, i + 1), 16) : k >= 0 ? "\b\f\n\r\t".charAt(k) : s.charAt(i));
        }
        return b.toString();
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }
}
