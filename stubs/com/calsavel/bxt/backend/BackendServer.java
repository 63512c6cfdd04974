/*
 * Stands in for the app's backend: its HTTP API (ApiService, paths under app/), the SMS gateway
 * (prints "phone code <phone> <code>" to the console), the Aliyun STS endpoint (aliyun/sts) and the
 * OSS bucket demo-bucket (the SDK's PUT arrives through the http.proxyHost/http.proxyPort set to
 * this server). It also serves the catalogue's pages, cover images and APK from a data folder.
 * Accounts, tokens, questions, answers, follows, comments, replies, counters and feedback live in
 * memory. Start: java com.calsavel.bxt.backend.BackendServer <port> <dataDir> (binds 127.0.0.1).
 */
package com.calsavel.bxt.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer implements HttpHandler {
    private static final int NOT_LOGIN = -409; // AppConfig.NET_NOT_LOGIN
    private static final Gson GSON = new Gson();
    private static final Object NO_SUCH_API = new Object();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,18})-(\\d{0,18})");

    private final File mDataDir;
    private final Catalogue mCatalogue;
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private final Random mRandom = new Random();

    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new HashMap<>(); // token -> userid
    private final Map<String, String> mCodes = new HashMap<>(); // phone -> 短信验证码
    private final Map<Integer, Post> mQuestions = new LinkedHashMap<>();
    private final Map<Integer, Post> mAnswers = new HashMap<>();
    private final Map<Integer, Post> mComments = new LinkedHashMap<>();
    private final Map<Integer, Post> mReplies = new HashMap<>();
    private final List<String> mFeedback = new ArrayList<>();
    private final Map<String, byte[]> mObjects = new ConcurrentHashMap<>(); // OSS key -> bytes
    private final Map<String, String> mObjectTypes = new ConcurrentHashMap<>();
    private int mNextId = 1;

    // ---------------------------------------------------------------------------------------------
    // -- catalogue and state
    // ---------------------------------------------------------------------------------------------

    private static class Catalogue {
        List<Category> essaycategory = new ArrayList<>();
        List<Category> productcategory = new ArrayList<>();
        List<Item> essays = new ArrayList<>();
        List<Item> products = new ArrayList<>();
        Version version;
    }

    private static class Category {
        String category;
        String name;
    }

    private static class Item {
        String Id, category, name, cover, page, price;
        List<String> feature;
        int readcount, sharecount;
    }

    private static class Version {
        String id, version, content, apk;
    }

    private static class User {
        String userid, name, mobile, password, createtime, headurl = "";
    }

    /** A question, an answer, a comment or a reply. */
    private static class Post {
        int id;
        String userid, text, category = "", essayid = "", productid = "";
        long time = System.currentTimeMillis();
        int praise, trample, read;
        Set<String> followers = new HashSet<>();
        List<Post> children = new ArrayList<>(); // 问题的回答 / 评论的回复
    }

    private static class ApiError extends RuntimeException {
        final int errno;

        ApiError(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    private BackendServer(File dataDir) throws IOException {
        mDataDir = dataDir;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, "catalogue.json")), StandardCharsets.UTF_8)) {
            mCatalogue = GSON.fromJson(reader, Catalogue.class);
        }
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer backend = new BackendServer(dataDir);
        backend.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        backend.mServer.createContext("/", backend);
        backend.mExecutor = Executors.newCachedThreadPool();
        backend.mServer.setExecutor(backend.mExecutor);
        backend.mServer.start();
        return backend;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The last SMS code sent to the phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return mCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: BackendServer <port> <dataDir>");
            System.exit(2);
        }
        BackendServer backend = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("backend on http://127.0.0.1:" + backend.getPort() + "/ data " + args[1]);
    }

    // ---------------------------------------------------------------------------------------------
    // -- HTTP dispatch
    // ---------------------------------------------------------------------------------------------

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = uri.getPath();
            if (host.endsWith(".aliyuncs.com")) {
                bucket(ex, path.substring(1));
            } else if (path.startsWith("/app/")) {
                api(ex, path.substring("/app/".length()));
            } else if (path.equals("/aliyun/sts")) {
                sendJson(ex, sts());
            } else if (path.startsWith("/oss/")) {
                sendObject(ex, path.substring("/oss/".length()));
            } else {
                File file = new File(mDataDir, uri.normalize().getPath());
                if (file.isFile()) {
                    sendFile(ex, file);
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        String token = ex.getRequestHeaders().getFirst("token");
        Map<String, Object> result;
        synchronized (this) {
            try {
                User me = token == null ? null : mUsers.get(mTokens.get(token));
                result = map("errno", 0, "errmsg", "", "data", call(name, params, me, token, base));
            } catch (ApiError e) {
                result = map("errno", e.errno, "errmsg", e.getMessage());
            }
        }
        if (result.get("data") == NO_SUCH_API) {
            send(ex, 404, "text/plain", ("no such api " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(ex, result);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // -- the API (ApiService)
    // ---------------------------------------------------------------------------------------------

    private Object call(String name, Map<String, String> p, User me, String token, String base) {
        switch (name) {
            case "user/getphonevcode": {
                String phone = required(p, "phone", "请输入手机号");
                String code = String.format("%06d", mRandom.nextInt(1000000));
                mCodes.put(phone, code);
                System.out.println("phone code " + phone + " " + code);
                return null;
            }
            case "user/registeaccount": {
                String userName = required(p, "name", "请输入用户名");
                String password = required(p, "password", "请输入密码");
                String phone = required(p, "phone", "请输入手机号");
                if (!password.equals(p.get("password_confirm"))) {
                    throw fail("两次输入的密码不一致");
                }
                if (findUser(userName) != null) {
                    throw fail("用户名已被注册");
                }
                useCode(phone, p.get("vcode"));
                User user = new User();
                user.userid = String.valueOf(mUsers.size() + 1);
                user.name = userName;
                user.mobile = phone;
                user.password = password;
                user.createtime = String.valueOf(System.currentTimeMillis());
                mUsers.put(user.userid, user);
                return null;
            }
            case "user/login": {
                User user = findUser(p.get("name"));
                if (user == null || !user.password.equals(p.get("password"))) {
                    throw fail("用户名或密码错误");
                }
                String newToken = UUID.randomUUID().toString().replace("-", "");
                mTokens.put(newToken, user.userid);
                return userBean(user, newToken);
            }
            case "user/getuserinfo":
                return userBean(need(me), token);
            case "user/updateheadurl": {
                User user = need(me);
                String objName = required(p, "objname", "缺少文件名");
                if (!mObjects.containsKey(objName)) {
                    throw fail("文件不存在");
                }
                user.headurl = base + "oss/" + objName;
                return null;
            }
            case "user/resetpassword": {
                String password = required(p, "password", "请输入密码");
                User user = findUser(p.get("name"));
                if (user == null || !user.mobile.equals(p.get("phone"))) {
                    throw fail("用户名与手机号不匹配");
                }
                if (!password.equals(p.get("password_confirm"))) {
                    throw fail("两次输入的密码不一致");
                }
                useCode(user.mobile, p.get("vcode"));
                user.password = password;
                return null;
            }
            case "user/logout":
                if (token != null) {
                    mTokens.remove(token);
                }
                return null;
            case "category/essaycategory":
                return map("list", mCatalogue.essaycategory);
            case "category/productcategory":
                return map("list", mCatalogue.productcategory);
            case "essay/essaylist":
            case "product/productlist": {
                boolean essay = name.startsWith("essay");
                String category = p.get("category");
                List<Map<String, Object>> all = new ArrayList<>();
                for (Item item : essay ? mCatalogue.essays : mCatalogue.products) {
                    if (empty(category) || category.equals(item.category)) {
                        all.add(essay ? essayItem(item, base) : productItem(item, base));
                    }
                }
                return page(all, p);
            }
            case "essay/onreadessay":
                find(mCatalogue.essays, p.get("essayid"), "文章不存在").readcount++;
                return null;

            // -- 问答
            case "qa/questionlist":
            case "qa/myquestionlist":
            case "qa/followquestionlist": {
                String category = p.get("category");
                User user = name.equals("qa/questionlist") ? me : need(me);
                List<Map<String, Object>> all = new ArrayList<>();
                for (Post q : newestFirst(mQuestions)) {
                    boolean keep = name.equals("qa/myquestionlist") ? q.userid.equals(user.userid)
                            : name.equals("qa/followquestionlist") ? q.followers.contains(user.userid)
                            : empty(category) || category.equals(q.category);
                    if (keep) {
                        all.add(questionItem(q, me));
                    }
                }
                return page(all, p);
            }
            case "qa/questiondetail":
                return questionItem(post(mQuestions, p.get("questionid"), "问题不存在"), me);
            case "qa/addquestion": {
                Post q = newPost(mQuestions, need(me), required(p, "title", "问题不能为空"));
                q.category = p.get("category") == null ? "" : p.get("category");
                return null;
            }
            case "qa/addanswer": {
                User user = need(me);
                Post q = post(mQuestions, p.get("questionid"), "问题不存在");
                q.children.add(0, newPost(mAnswers, user, required(p, "content", "回答不能为空")));
                return null;
            }
            case "qa/praiseanswer":
                need(me);
                post(mAnswers, p.get("answerid"), "回答不存在").praise++;
                return null;
            case "qa/trampleanswer":
                need(me);
                post(mAnswers, p.get("answerid"), "回答不存在").trample++;
                return null;
            case "follow/followquestion": {
                User user = need(me);
                Post q = post(mQuestions, p.get("questionid"), "问题不存在");
                if ("1".equals(p.get("status"))) {
                    q.followers.add(user.userid);
                } else if ("0".equals(p.get("status"))) {
                    q.followers.remove(user.userid);
                } else {
                    throw fail("关注状态错误");
                }
                return null;
            }
            case "qa/onreadquestion":
                post(mQuestions, p.get("questionid"), "问题不存在").read++;
                return null;
            case "common/feedback": {
                User user = need(me);
                mFeedback.add(user.userid + ": " + required(p, "content", "请输入反馈内容"));
                return null;
            }

            // -- 留言/评论
            case "comment/commentlist":
            case "comment/mycommentlist": {
                String essayId = p.get("essayid") == null ? "" : p.get("essayid");
                String productId = p.get("productid") == null ? "" : p.get("productid");
                User user = name.equals("comment/mycommentlist") ? need(me) : null;
                List<Map<String, Object>> all = new ArrayList<>();
                for (Post c : newestFirst(mComments)) {
                    if (user != null ? c.userid.equals(user.userid) : c.essayid.equals(essayId) && c.productid.equals(productId)) {
                        all.add(commentItem(c));
                    }
                }
                return page(all, p);
            }
            case "comment/commentdetail":
                return commentItem(post(mComments, p.get("commentid"), "评论不存在"));
            case "comment/addcomment": {
                User user = need(me);
                String content = required(p, "content", "评论不能为空");
                String essayId = p.get("essayid") == null ? "" : p.get("essayid");
                String productId = p.get("productid") == null ? "" : p.get("productid");
                if ((essayId.isEmpty() || find(mCatalogue.essays, essayId) == null)
                        && (productId.isEmpty() || find(mCatalogue.products, productId) == null)) {
                    throw fail("评论对象不存在");
                }
                Post c = newPost(mComments, user, content);
                c.essayid = essayId;
                c.productid = productId;
                return null;
            }
            case "comment/addreply": {
                User user = need(me);
                Post c = post(mComments, p.get("commentid"), "评论不存在");
                c.children.add(newPost(mReplies, user, required(p, "content", "回复不能为空")));
                return null;
            }
            case "comment/praisecomment":
                need(me);
                post(mComments, p.get("commentid"), "评论不存在").praise++;
                return null;
            case "comment/praisereply":
                need(me);
                post(mReplies, p.get("replyid"), "回复不存在").praise++;
                return null;
            case "comment/tramplereply":
                need(me);
                post(mReplies, p.get("replyid"), "回复不存在").trample++;
                return null;

            // -- 更新
            case "common/checkupdate": {
                Version v = mCatalogue.version;
                if (v == null || compareVersion(p.get("version"), v.version) >= 0) {
                    return null; // 已是最新版本
                }
                return map("id", v.id, "version", v.version, "content", v.content, "url", base + v.apk);
            }
            default:
                return NO_SUCH_API;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // -- helpers of the API
    // ---------------------------------------------------------------------------------------------

    private static ApiError fail(String msg) {
        return new ApiError(1, msg);
    }

    private static User need(User me) {
        if (me == null) {
            throw new ApiError(NOT_LOGIN, "尚未登录");
        }
        return me;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String required(Map<String, String> p, String key, String msg) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw fail(msg);
        }
        return value;
    }

    private void useCode(String phone, String code) {
        if (code == null || !code.equals(mCodes.get(phone))) {
            throw fail("验证码错误");
        }
        mCodes.remove(phone);
    }

    private User findUser(String userName) {
        for (User user : mUsers.values()) {
            if (user.name.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    private static Item find(List<Item> items, String id) {
        for (Item item : items) {
            if (item.Id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static Item find(List<Item> items, String id, String msg) {
        Item item = find(items, id);
        if (item == null) {
            throw fail(msg);
        }
        return item;
    }

    private static Post post(Map<Integer, Post> posts, String id, String msg) {
        Post post = null;
        try {
            post = posts.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // 非数字 id 视为不存在
        }
        if (post == null) {
            throw fail(msg);
        }
        return post;
    }

    private Post newPost(Map<Integer, Post> posts, User user, String text) {
        Post post = new Post();
        post.id = mNextId++;
        post.userid = user.userid;
        post.text = text;
        posts.put(post.id, post);
        return post;
    }

    private static List<Post> newestFirst(Map<Integer, Post> posts) {
        List<Post> list = new ArrayList<>(posts.values());
        Collections.reverse(list);
        return list;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p) {
        int offset = Math.min(Math.max(intParam(p, "offset", 0), 0), all.size());
        int end = Math.min(offset + Math.max(intParam(p, "pagesize", 20), 0), all.size());
        return map("total", all.size(), "list", new ArrayList<>(all.subList(offset, end)));
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int compareVersion(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = versionPart(x, i) - versionPart(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // -- beans as support/net/bean has them

    private static Map<String, Object> userBean(User user, String token) {
        return map("createtime", user.createtime, "headurl", user.headurl, "mobile", user.mobile,
                "name", user.name, "token", token, "userid", user.userid);
    }

    private static Map<String, Object> essayItem(Item e, String base) {
        return map("Id", e.Id, "name", e.name, "readcount", String.valueOf(e.readcount),
                "sharecount", String.valueOf(e.sharecount), "coverurl", base + e.cover, "scheme", base + e.page);
    }

    private static Map<String, Object> productItem(Item e, String base) {
        return map("Id", e.Id, "name", e.name, "coverurl", base + e.cover, "scheme", base + e.page,
                "feature", e.feature, "price", e.price);
    }

    /** The fields that AnswerItem, CommentItem and ReplyItem share. */
    private Map<String, Object> postItem(Post x, Object id) {
        User user = mUsers.get(x.userid);
        return map("Id", id, "username", user.name, "headurl", user.headurl, "content", x.text,
                "praisecount", x.praise, "tramplecount", x.trample, "createtime", String.valueOf(x.time));
    }

    private Map<String, Object> questionItem(Post q, User me) {
        User user = mUsers.get(q.userid);
        List<Map<String, Object>> answers = new ArrayList<>();
        for (Post a : q.children) {
            answers.add(postItem(a, a.id)); // AnswerItem.Id 是 int
        }
        return map("Id", String.valueOf(q.id), "title", q.text, "followcount", q.followers.size(),
                "createtime", String.valueOf(q.time), "readcount", q.read, "headurl", user.headurl,
                "isfollow", me != null && q.followers.contains(me.userid), "username", user.name, "answer", answers);
    }

    private Map<String, Object> commentItem(Post c) {
        Map<String, Object> item = postItem(c, String.valueOf(c.id));
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Post r : c.children) {
            replies.add(postItem(r, String.valueOf(r.id)));
        }
        item.put("reply", replies);
        return item;
    }

    // ---------------------------------------------------------------------------------------------
    // -- STS endpoint and OSS bucket
    // ---------------------------------------------------------------------------------------------

    private Map<String, Object> sts() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return map("StatusCode", 200, "AccessKeyId", "STS." + Long.toHexString(mRandom.nextLong()),
                "AccessKeySecret", Long.toHexString(mRandom.nextLong()), "SecurityToken", UUID.randomUUID().toString(),
                "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
    }

    /**
     * Any host ending in .aliyuncs.com lands here: a PUT is stored under its path, and the bucket
     * name and the Authorization signature are never checked, unlike OSS, which rejects a request
     * whose signature does not match with 403.
     */
    private void bucket(HttpExchange ex, String key) throws IOException {
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] bytes = readAll(ex.getRequestBody());
            mObjects.put(key, bytes);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            mObjectTypes.put(key, type == null ? "application/octet-stream" : type);
            ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            ex.sendResponseHeaders(200, -1);
        } else {
            sendObject(ex, key);
        }
    }

    private void sendObject(HttpExchange ex, String key) throws IOException {
        byte[] bytes = mObjects.get(key);
        if (bytes == null) {
            // A missing key gets 404 with a plain-text body here, while OSS answers with an XML
            // error whose Code is NoSuchKey.
            send(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, mObjectTypes.get(key), bytes);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // -- plumbing
    // ---------------------------------------------------------------------------------------------

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String fileName) {
        if (fileName.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (fileName.endsWith(".png")) {
            return "image/png";
        } else if (fileName.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (fileName.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /** As a file server does, answers "Range: bytes=a-[b]" with 206 and Content-Range (FileDownloader learns the length from it). */
    private static void sendFile(HttpExchange ex, File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        long from = range.matches() ? Long.parseLong(range.group(1)) : bytes.length;
        long to = range.matches() && !range.group(2).isEmpty() ? Math.min(Long.parseLong(range.group(2)), bytes.length - 1) : bytes.length - 1;
        // A range that starts past the end, or whose end is before its start, gets the whole file
        // with 200 here, where a server following the HTTP range rules answers 416.
        if (from < bytes.length && from <= to) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            send(ex, 206, contentType(file.getName()), Arrays.copyOfRange(bytes, (int) from, (int) to + 1));
        } else {
            send(ex, 200, contentType(file.getName()), bytes);
        }
    }

    private static void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
