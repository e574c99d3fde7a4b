package com.selviro.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.selviro.standin.BackendStandIn.err;
import static com.selviro.standin.BackendStandIn.ok;
import static com.selviro.standin.State.now;
import static com.selviro.standin.State.rec;

/**
 * The backend stand-in's question banks (data/banks.json; numbered practice questions are made at
 * start), the answers, wrong-question book, collected questions and test records.
 */
class BankArea {
    private static final String[] TYPE_NAMES = {"", "单选题", "多选题", "判断题", "阅读分析"};

    static void register(Map<String, BackendStandIn.Route> r, State s) {
        r.put("mainPage/checkVersion", q -> {
            String v = s.bankVersions.get(bankName(s, q.s("category")));
            if (v == null) return err("题库不存在");
            return v.equals(q.s("version")) ? err("题库已是最新版本") : ok(null, "题库有新版本");
        });
        r.put("mainPage/questionDownload", q -> {
            String name = bankName(s, q.s("category"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : s.bank)
                if (b.getString("questionCategory").equals(name) || b.getString("questionProfession").equals(name)) out.add(b);
            return ok(out);
        });
        r.put("mainPage/questionMain", q -> {
            int count = 0, right = 0;
            for (JSONObject a : s.answers)
                if (a.getString("userCellPhone").equals(q.s("userCellPhone")) && a.getString("category").equals(q.s("category"))) {
                    count++;
                    if ("1".equals(a.getString("isRight"))) right++;
                }
            String score = "0";
            for (JSONObject t : s.testRecords)
                if (t.getString("_phone").equals(q.s("userCellPhone")) && t.getString("professionCategory").equals(q.s("category")))
                    score = t.getString("score");
            return ok(rec("id", "", "questionCategory", q.s("category"), "userCellPhone", q.s("userCellPhone"), "questionId", "",
                    "questionCount", String.valueOf(count), "correct", String.valueOf(right), "score", score, "createDate", now(), "modifyDate", now()));
        });
        r.put("mainPage/checkCollection", q -> ok(findCollected(s, q.s("userCellPhone"), q.s("questionId")) != null ? "1" : "0"));
        r.put("mainPage/collection", q -> {
            if (!s.bankById.containsKey(q.s("questionId"))) return err("试题不存在");
            if (findCollected(s, q.s("userCellPhone"), q.s("questionId")) == null)
                s.bankCollections.add(rec("userCellPhone", q.s("userCellPhone"), "questionId", q.s("questionId"),
                        "questionType", q.s("questionType"), "profession", q.s("profession")));
            return ok(null, "收藏成功");
        });
        r.put("mainPage/cancelCollect", q -> {
            JSONObject c = findCollected(s, q.s("userCellPhone"), q.s("questionId"));
            if (c == null) return err("未收藏该题");
            s.bankCollections.remove(c);
            return ok(null, "取消成功");
        });
        r.put("mainPage/nextQuestion", q -> {
            if (!s.bankById.containsKey(q.s("questionId"))) return err("试题不存在");
            JSONObject a = null;
            for (JSONObject x : s.answers)
                if (x.getString("userCellPhone").equals(q.s("userCellPhone")) && x.getString("questionId").equals(q.s("questionId"))) a = x;
            if (a == null) s.answers.add(a = rec("userCellPhone", q.s("userCellPhone"), "questionId", q.s("questionId")));
            for (String k : new String[]{"isRight", "wrongType", "chapter", "category"}) a.put(k, q.s(k));
            a.put("modifyDate", now());
            return ok(null);
        });
        r.put("mainPage/saveRecord", q -> {
            s.testRecords.add(rec("id", s.nextId(), "_phone", q.s("userCellPhone"), "professionCategory", q.s("profession"),
                    "professionName", q.s("questionName"), "questionProgress", q.s("progress"), "questionType", q.s("questionType"),
                    "record", q.s("record"), "userdTime", q.s("userTime"), "score", q.s("score"), "correct", q.s("correct"),
                    "createDate", now(), "modifyDate", now()));
            return ok(null, "保存成功");
        });
        r.put("mainPage/queryQuestionRecord", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : s.testRecords)
                if (t.getString("_phone").equals(q.s("userCellPhone")) && t.getString("professionCategory").equals(q.s("profession")))
                    out.add(0, State.pub(t));
            return ok(out);
        });
        r.put("mainPage/simulationQuestion", q -> ok(papers(s, q.s("userId"), courses(q.s("courseCourse")), null, "模拟精题")));
        r.put("mainPage/simulationTest", q -> ok(papers(s, q.s("userId"), courses(q.s("courseCourse")), null, "模拟考试")));
        r.put("mainPage/allQuestions", q -> ok(papers(s, q.s("userId"), null, q.s("profession"), "历年真题")));
        r.put("mainPage/dayPractice", q -> {
            List<List<String>> rows = new ArrayList<>();
            for (String course : courses(q.s("courseCourse"))) {
                List<String> pool = new ArrayList<>();
                for (JSONObject b : s.bank)
                    if (b.getString("questionCategory").equals(course) && b.getIntValue("questionType") <= 2) pool.add(b.getString("id"));
                if (pool.isEmpty()) continue;
                Collections.shuffle(pool, new Random((State.today() + course).hashCode()));
                List<String> ids = pool.subList(0, Math.min(10, pool.size()));
                int done = 0;
                for (JSONObject a : s.answers)
                    if (a.getString("userCellPhone").equals(q.s("userCellPhone")) && ids.contains(a.getString("questionId"))
                            && a.getString("modifyDate").startsWith(State.today())) done++;
                rows.add(Arrays.asList(course + "每日一练", String.join(",", ids), String.valueOf(ids.size()), done >= ids.size() ? "1" : "0"));
            }
            return ok(rows);
        });
        r.put("mainPage/queryWrong", q -> {
            Map<String, int[]> byChapter = new LinkedHashMap<>();
            for (JSONObject a : wrong(s, q.s("userCellPhone"), q.s("profession"))) {
                int[] n = byChapter.computeIfAbsent(a.getString("chapter"), k -> new int[2]);
                n["2".equals(a.getString("wrongType")) ? 1 : 0]++;
            }
            List<List<String>> rows = new ArrayList<>();
            for (Map.Entry<String, int[]> e : byChapter.entrySet())
                rows.add(Arrays.asList(e.getKey(), String.valueOf(e.getValue()[0]), String.valueOf(e.getValue()[1])));
            return ok(rows);
        });
        r.put("mainPage/wrongRecord", q -> {
            List<String> ids = new ArrayList<>();
            for (JSONObject a : wrong(s, q.s("userCellPhone"), q.s("professionName"))) ids.add(a.getString("questionId"));
            return ids.isEmpty() ? err("暂无错题") : ok(ids);
        });
        r.put("mainPage/queryCollect", q -> {
            Map<String, Integer> byType = new LinkedHashMap<>();
            for (JSONObject c : s.bankCollections)
                if (c.getString("userCellPhone").equals(q.s("userCellPhone")) && c.getString("profession").equals(q.s("professionName")))
                    byType.merge(c.getString("questionType"), 1, Integer::sum);
            List<List<String>> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> e : byType.entrySet()) {
                int t = e.getKey().matches("[1-4]") ? Integer.parseInt(e.getKey()) : 0;
                rows.add(Arrays.asList(t > 0 ? TYPE_NAMES[t] : e.getKey(), String.valueOf(e.getValue()), e.getKey()));
            }
            return ok(rows);
        });
        r.put("mainPage/collectRecord", q -> {
            List<String> ids = new ArrayList<>();
            for (JSONObject c : s.bankCollections)
                if (c.getString("userCellPhone").equals(q.s("userCellPhone")) && c.getString("profession").equals(q.s("professionName"))
                        && c.getString("questionType").equals(q.s("category"))) ids.add(c.getString("questionId"));
            return ids.isEmpty() ? err("暂无收藏") : ok(ids);
        });
    }

    /** The category "" is what the first-class bank button sends. */
    private static String bankName(State s, String category) {
        return category.isEmpty() ? s.banks.getJSONObject("firstClass").getString("profession") : category;
    }

    private static List<String> courses(String courseCourse) {
        List<String> out = new ArrayList<>();
        for (String c : courseCourse.split(",")) if (!c.trim().isEmpty()) out.add(c.trim());
        return out;
    }

    private static JSONObject findCollected(State s, String phone, String questionId) {
        for (JSONObject c : s.bankCollections)
            if (c.getString("userCellPhone").equals(phone) && c.getString("questionId").equals(questionId)) return c;
        return null;
    }

    private static List<JSONObject> wrong(State s, String phone, String category) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : s.answers)
            if (a.getString("userCellPhone").equals(phone) && a.getString("category").equals(category) && "0".equals(a.getString("isRight")))
                out.add(a);
        return out;
    }

    /** Papers of one kind: [title, questions, people who handed it in, handed in by this user "1"/"0"]. */
    private static List<List<String>> papers(State s, String userId, List<String> courses, String profession, String kind) {
        JSONObject u = s.user(userId);
        String phone = u == null ? "" : u.getString("_phone");
        List<List<String>> rows = new ArrayList<>();
        for (JSONObject c : s.chapters) {
            if (!c.getString("kind").equals(kind) || courses != null && !courses.contains(c.getString("course"))
                    || profession != null && !profession.equals(c.getString("profession"))) continue;
            Set<String> people = new LinkedHashSet<>();
            for (JSONObject t : s.testRecords) if (t.getString("professionName").equals(c.getString("title"))) people.add(t.getString("_phone"));
            rows.add(Arrays.asList(c.getString("title"), c.getString("size"), String.valueOf(people.size()), people.contains(phone) ? "1" : "0"));
        }
        return rows;
    }

    /** Builds the banks: the written questions of data/banks.json, padded with numbered practice questions. */
    static void generate(State s) {
        JSONObject cfg = s.banks;
        for (Map.Entry<String, Object> v : cfg.getJSONObject("versions").entrySet()) s.bankVersions.put(v.getKey(), (String) v.getValue());
        JSONObject safety = cfg.getJSONObject("safety");
        for (Object c : safety.getJSONArray("categories")) {
            String cat = (String) c;
            chapter(s, safety.getString("profession"), cat, String.format(safety.getString("chapter"), cat), "基础练习",
                    new int[]{0, safety.getIntValue("single"), 0, safety.getIntValue("judge"), 0});
        }
        JSONObject first = cfg.getJSONObject("firstClass");
        for (Object c : first.getJSONArray("courses")) {
            String course = (String) c;
            for (Object k : first.getJSONArray("chapters")) {
                JSONObject spec = (JSONObject) k;
                int reading = course.contains("实务") ? spec.getIntValue("reading") : 0;
                chapter(s, first.getString("profession"), course, String.format(spec.getString("title"), course), spec.getString("kind"),
                        new int[]{0, first.getIntValue("single"), first.getIntValue("multiple"), 0, reading});
            }
        }
    }

    private static void chapter(State s, String profession, String category, String title, String kind, int[] want) {
        JSONObject t = s.banks.getJSONObject("templates");
        int[] have = new int[5];
        int size = 0;
        for (Object o : s.banks.getJSONArray("questions")) {
            JSONObject w = (JSONObject) o;
            if (!w.getString("questionChapter").equals(title)) continue;
            add(s, profession, category, title, w);
            have[w.getIntValue("questionType")]++;
            size++;
        }
        for (int type = 1; type <= 4; type++)
            for (int n = have[type] + 1; n <= want[type]; n++, size++) {
                JSONObject g = rec("questionType", type, "content", String.format(t.getString(TYPE_NAMES[type]), title, n));
                String answer;
                if (type == 3) {
                    g.put("item1", "正确");
                    g.put("item2", "错误");
                    answer = n % 2 == 0 ? "B" : "A";
                } else if (type == 4) {
                    answer = "";
                } else {
                    for (int i = 1; i <= 4; i++) g.put("item" + i, String.format(t.getString("option"), n, "ABCD".charAt(i - 1)));
                    answer = type == 1 ? String.valueOf("ABCD".charAt((n * 3) % 4)) : new String[]{"A,B", "A,C,D", "B,C", "B,D", "A,B,C,D", "C,D"}[n % 6];
                }
                g.put("answer", answer);
                g.put("explains", answer.isEmpty() ? t.getString("reading") : String.format(t.getString("explains"), answer));
                add(s, profession, category, title, g);
            }
        s.chapters.add(rec("title", title, "course", category, "profession", profession, "kind", kind, "size", String.valueOf(size)));
    }

    private static void add(State s, String profession, String category, String chapter, JSONObject q) {
        JSONObject row = rec("id", (long) s.bank.size() + 1, "questionProfession", profession, "questionCategory", category,
                "questionChapter", chapter);
        for (Map.Entry<String, Object> e : q.entrySet()) if (!e.getKey().startsWith("question")) row.put(e.getKey(), e.getValue());
        row.put("questionType", q.getIntValue("questionType"));
        row.put("version", s.bankVersions.get(s.bankVersions.containsKey(profession) ? profession : category));
        s.bank.add(row);
        s.bankById.put(row.getString("id"), row);
    }
}
