/*
 * Holds the in-memory data that the route classes read and change. The constructor loads it from
 * the JSON files in dir's data folder and calls the other area classes to number the category
 * tree, generate the bank, and seed users, orders and progress. Helpers give sequential ids from
 * 1001, shared by records, trade numbers and stored files. They also give timestamps, ordered
 * records, copies without "_" keys, and page slices. addCoin and addYuan change a user's balance
 * and then append an account row holding the new totals. storeImage keeps decoded uploads in files
 * and returns a URL under FILES.
 */
package com.selviro.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's state: in memory, seeded at start from the JSON files in data/.
 * Records are JSONObjects holding the field names the app's beans read; keys starting with "_"
 * are the stand-in's own and never sent.
 */
class State {
    static final String FILES = "https://www.server.example/ElectricUtility/upload/";

    final File dir;
    final JSONObject settings;
    private long seq = 1000;
    // versionCode the update file offers when a test sets it (0: the file's own); how often it was asked for
    volatile int updateVersion;
    volatile String updateNote;
    // rows the ranking lists when a test shortens it (0: all)
    volatile int rankingRows;

    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final List<JSONObject> account = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> rewards = new ArrayList<>();
    final Map<String, JSONObject> enterprises = new HashMap<>();
    final List<JSONObject> collections = new ArrayList<>();
    final List<JSONObject> demands = new ArrayList<>();
    final List<JSONObject> teams = new ArrayList<>();
    final List<JSONObject> certificates = new ArrayList<>();
    final List<JSONObject> opinions = new ArrayList<>();
    final List<JSONObject> questions = new ArrayList<>();
    final List<JSONObject> replies = new ArrayList<>();
    final List<String> likes = new ArrayList<>();
    final List<JSONObject> progress = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    // question bank
    final List<JSONObject> bank = new ArrayList<>();
    final Map<String, JSONObject> bankById = new HashMap<>();
    final List<JSONObject> chapters = new ArrayList<>();
    final Map<String, String> bankVersions = new HashMap<>();
    final List<JSONObject> answers = new ArrayList<>();
    final List<JSONObject> testRecords = new ArrayList<>();
    final List<JSONObject> bankCollections = new ArrayList<>();
    // read-only seeds
    final JSONObject tree;
    final Map<Integer, JSONObject> nodes = new HashMap<>();
    final JSONArray videos;
    final JSONObject banks;
    final List<JSONObject> industry = new ArrayList<>();
    final JSONObject processes;

    State(File dir) throws Exception {
        this.dir = dir;
        JSONObject seed = read("seed.json");
        settings = seed.getJSONObject("settings");
        tree = read("categories.json");
        CourseArea.numberTree(this);
        videos = read("videos.json").getJSONArray("stages");
        banks = read("banks.json");
        BankArea.generate(this);
        processes = read("progress.json");
        for (Object o : read("industry.json").getJSONArray("items")) industry.add((JSONObject) o);
        // the picture article 541 and tender 533 show in their text
        BufferedImage picture = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpg);
        files.put("article541.jpg", jpg.toByteArray());
        for (Object o : seed.getJSONArray("users")) LoginArea.seedUser(this, (JSONObject) o);
        for (Object o : seed.getJSONArray("enterprises")) enterprises.put((String) ((JSONObject) o).remove("userId"), (JSONObject) o);
        for (Object o : seed.getJSONArray("orders")) {
            JSONObject s = (JSONObject) o;
            JSONObject order = WalletArea.newOrder(this, s.getString("buyer"), s.getJSONArray("phones").toJavaList(String.class),
                    s.getString("subjecy"), s.getString("amount"), s.getBooleanValue("paid"));
            order.put("createDate", s.getString("createDate"));
            order.put("modifyDate", s.getString("createDate"));
        }
        for (Object o : seed.getJSONArray("rewards")) rewards.add((JSONObject) o);
        for (Object o : seed.getJSONArray("questions")) questions.add((JSONObject) o);
        for (Object o : seed.getJSONArray("replies")) replies.add((JSONObject) o);
        for (Object o : seed.getJSONArray("demands")) demands.add((JSONObject) o);
        for (Object o : seed.getJSONArray("teams")) teams.add((JSONObject) o);
        for (Object o : seed.getJSONArray("certificates")) certificates.add((JSONObject) o);
        for (Object o : seed.getJSONArray("progress")) CourseArea.seedProgress(this, (JSONObject) o);
    }

    /** stubs/server (run from the project root), or -Dstandin.dir. */
    static File findDir() {
        return new File(System.getProperty("standin.dir", "stubs/server"));
    }

    File keyStore() {
        return new File(dir, "standin.p12");
    }

    JSONObject read(String name) throws Exception {
        String text = new String(Files.readAllBytes(new File(dir, "data/" + name).toPath()), StandardCharsets.UTF_8);
        return (JSONObject) JSON.parse(text, Feature.OrderedField);
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static JSONObject rec(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** A copy without the stand-in's own "_" keys. */
    static JSONObject pub(JSONObject o) {
        JSONObject c = new JSONObject(true);
        for (Map.Entry<String, Object> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.put(e.getKey(), e.getValue());
        return c;
    }

    static <T> List<T> page(List<T> all, String page, String size) {
        int s = size.isEmpty() ? all.size() : Math.max(1, Integer.parseInt(size));
        int from = (page.isEmpty() ? 0 : Math.max(0, Integer.parseInt(page) - 1)) * s;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + s, all.size())));
    }

    JSONObject user(String id) {
        return id == null ? null : users.get(id);
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) if (u.getString("_phone").equals(phone)) return u;
        return null;
    }

    /** Adds to the balance (may be negative) and writes the account-detail row. */
    void addYuan(JSONObject u, BigDecimal delta, String title) {
        u.put("yuan", money(new BigDecimal(u.getString("yuan")).add(delta)));
        accountRow(u, (delta.signum() >= 0 ? "+" : "") + money(delta) + "元", title);
    }

    void addCoin(JSONObject u, long delta, String title) {
        u.put("selviroCoin", String.valueOf(Long.parseLong(u.getString("selviroCoin")) + delta));
        accountRow(u, (delta >= 0 ? "+" : "") + delta + "锦币", title);
    }

    private void accountRow(JSONObject u, String content, String title) {
        account.add(rec("userId", u.getString("id"), "content", content, "yuan", u.getString("yuan"),
                "coin", u.getString("selviroCoin"), "title", title, "time", String.valueOf(System.currentTimeMillis())));
    }

    static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Keeps an uploaded Base64 picture and gives the URL it is served at ("" for none). */
    String storeImage(String base64) {
        if (base64 == null || base64.trim().isEmpty()) return "";
        String b = base64.trim();
        if (b.startsWith("data:")) b = b.substring(b.indexOf(',') + 1);
        String name = nextId() + ".jpg";
        try {
            files.put(name, Base64.getMimeDecoder().decode(b));
        } catch (IllegalArgumentException e) {
            files.put(name, b.getBytes(StandardCharsets.UTF_8));
        }
        return FILES + name;
    }
}
