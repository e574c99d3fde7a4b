package com.selviro.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.selviro.standin.BackendStandIn.err;
import static com.selviro.standin.BackendStandIn.ok;
import static com.selviro.standin.State.now;
import static com.selviro.standin.State.pub;
import static com.selviro.standin.State.rec;

/**
 * The backend stand-in's catalogue: the category tree with prices (data/categories.json), the
 * course videos (data/videos.json) and the qualification handling progress (data/progress.json).
 */
class CourseArea {

    static void register(Map<String, BackendStandIn.Route> r, State s) {
        r.put("mainPage/category", q -> {
            JSONArray roots = s.tree.getJSONObject("modules").getJSONArray(q.s("number"));
            return roots == null ? err("类别不存在") : ok(rec("photo", "", "text", items(roots)));
        });
        BackendStandIn.Route children = q -> {
            JSONObject n = q.s("number").matches("\\d+") ? s.nodes.get(Integer.parseInt(q.s("number"))) : null;
            return n == null ? err("类别不存在") : ok(rec("photo", "", "text", items(n.getJSONArray("children"))));
        };
        r.put("mainPage/professional", children);
        r.put("mainPage/course", children);
        r.put("mainPage/class1", children);
        r.put("my/myVideo", q -> {
            JSONObject u = s.user(q.s("userId"));
            List<String> owned = new ArrayList<>();
            if (u != null)
                for (JSONObject row : WalletArea.owned(s, u.getString("_phone"), q.s("category")))
                    owned.addAll(Arrays.asList(row.getString("courseCourse").split(",")));
            List<String> names = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (Object o : s.videos) {
                JSONObject st = (JSONObject) o;
                if (!st.getString("category").equals(q.s("category"))) continue;
                names.add(st.getString("stage") + "," + (owned.contains(st.getString("stage")) ? "1" : "0"));
                List<Object> lessons = new ArrayList<>();
                for (Object v : st.getJSONArray("videos")) lessons.add(((JSONArray) v).subList(0, 2));
                values.add(lessons);
            }
            return ok(rec("cateName", names, "value", values));
        });
        r.put("my/auth", q -> {
            for (Object o : s.videos)
                for (Object v : ((JSONObject) o).getJSONArray("videos")) {
                    JSONArray video = (JSONArray) v;
                    if (video.getString(1).equals(q.s("videoId"))) {
                        String meta = rec("VideoMeta", rec("Title", video.getString(0), "Duration", video.getIntValue(2))).toJSONString();
                        return ok(Base64.getEncoder().encodeToString(meta.getBytes(StandardCharsets.UTF_8)));
                    }
                }
            return err("视频不存在");
        });
        r.put("mainPage/saveSchedule", q -> {
            if (s.userByPhone(q.s("phone")) == null) return err("请先登录");
            if (!s.processes.getJSONObject("steps").containsKey(q.s("category"))) return err("办理类别不存在");
            newProcess(s, q.s("phone"), q.s("name"), q.s("category"), q.s("profession"), 0, 0);
            return ok(null, "提交成功");
        });
        r.put("mainPage/queryProcess", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : s.progress)
                if (p.getString("phone").equals(q.s("phone")) && (q.s("isFlag").isEmpty() || p.getString("isFlag").equals(q.s("isFlag"))))
                    out.add(0, pub(p));
            return ok(State.page(out, q.s("page"), q.s("size")));
        });
        r.put("mainPage/baseProcess", q -> steps(s, q.s("id"), "base"));
        r.put("mainPage/collProcess", q -> steps(s, q.s("id"), "coll"));
    }

    /** ModularEntity items: id, certificate (the name) and price. */
    private static List<JSONObject> items(JSONArray nodes) {
        List<JSONObject> out = new ArrayList<>();
        if (nodes != null)
            for (Object o : nodes) {
                JSONObject n = (JSONObject) o;
                out.add(rec("id", n.getIntValue("id"), "certificate", n.getString("certificate"), "price", n.getString("price")));
            }
        return out;
    }

    /** Gives every node without an id the next free one and indexes them all. */
    static void numberTree(State s) {
        List<JSONObject> all = new ArrayList<>();
        for (Object roots : s.tree.getJSONObject("modules").values()) collect((JSONArray) roots, all);
        int next = 200;
        for (JSONObject n : all) if (n.containsKey("id")) s.nodes.put(n.getIntValue("id"), n);
        for (JSONObject n : all) {
            if (n.containsKey("id")) continue;
            while (s.nodes.containsKey(next)) next++;
            n.put("id", next);
            s.nodes.put(next, n);
        }
    }

    private static void collect(JSONArray nodes, List<JSONObject> all) {
        if (nodes == null) return;
        for (Object o : nodes) {
            all.add((JSONObject) o);
            collect(((JSONObject) o).getJSONArray("children"), all);
        }
    }

    static void seedProgress(State s, JSONObject e) {
        newProcess(s, e.getString("phone"), e.getString("company"), e.getString("category"), e.getString("profession"),
                e.getIntValue("done"), e.getIntValue("collDone")).put("createDate", e.getString("createDate"));
    }

    /** A handling record with its two step lists; the first `done` steps are finished. */
    private static JSONObject newProcess(State s, String phone, String company, String category, String profession, int done, int collDone) {
        JSONObject tpl = s.processes.getJSONObject("steps").getJSONObject(category);
        int total = tpl.getJSONArray("base").size();
        String t = now();
        JSONObject p = rec("id", s.nextId(), "company", company, "phone", phone, "category", category, "profession", profession,
                "commissioner", s.processes.getJSONObject("commissioners").getString(category),
                "progress", Math.round(done * 100f / total) + "%", "isFlag", done >= total ? "2" : "3",
                "isComplete", done >= total ? "1" : "0", "isNotComplete", done >= total ? "0" : "1", "ongoing", done >= total ? "0" : "1",
                "createDate", t, "modifyDate", t, "_base", done, "_coll", collDone);
        s.progress.add(p);
        return p;
    }

    /** ListStringListEntity rows of ten; the app reads 1 (time), 3 (text), 6 (reminder), 8 (finished) and 9 (in progress). */
    private static Object steps(State s, String id, String list) {
        for (JSONObject p : s.progress) {
            if (!p.getString("id").equals(id)) continue;
            JSONArray tpl = s.processes.getJSONObject("steps").getJSONObject(p.getString("category")).getJSONArray(list);
            int done = p.getIntValue("_" + list);
            List<List<String>> rows = new ArrayList<>();
            for (int i = 0; i < tpl.size(); i++) {
                JSONObject st = tpl.getJSONObject(i);
                rows.add(Arrays.asList("", i < done ? p.getString("createDate") : "", "", st.getString("text"), "", "",
                        i == done ? st.getString("remind") : "", "", i < done ? "1" : "0", i == done ? "1" : "0"));
            }
            return ok(rows);
        }
        return err("办理记录不存在");
    }
}
