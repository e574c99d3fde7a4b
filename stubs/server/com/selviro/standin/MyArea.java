package com.selviro.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.selviro.standin.BackendStandIn.err;
import static com.selviro.standin.BackendStandIn.ok;
import static com.selviro.standin.State.now;
import static com.selviro.standin.State.pub;
import static com.selviro.standin.State.rec;

/**
 * The backend stand-in's industry news and tenders (data/industry.json), collections, demands,
 * teams, certificates, feedback and the uploaded pictures they refer to.
 */
class MyArea {

    static void register(Map<String, BackendStandIn.Route> r, State s) {
        r.put("upload", q -> {
            byte[] b = s.files.get(q.path.substring(7));
            return b != null ? b : err("文件不存在");
        });
        r.put("mainPage/queryIndustry", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject i : s.industry)
                if (q.s("category").isEmpty() || q.s("category").equals(i.getString("industryCategory"))) out.add(i);
            out.sort((a, b) -> b.getString("createDate").compareTo(a.getString("createDate")));
            return ok(State.page(out, q.s("page"), q.s("size")));
        });
        r.put("mainPage/getIndustry", q -> {
            JSONObject i = industry(s, q.s("id"));
            return i == null ? err("资讯不存在") : ok(detail(i));
        });
        r.put("my/checkCollect", q -> {
            for (JSONObject c : s.collections)
                if (c.getString("userId").equals(q.s("userId")) && c.getString("collectType").equals(q.s("category"))
                        && c.getString("collectId").equals(q.s("questionId"))) return ok(c);
            return err("未收藏");
        });
        // The app reads data.id even when the save fails.
        r.put("my/saveCollect", q -> {
            JSONObject u = s.user(q.s("userId"));
            if (u == null) return err("请先登录", rec("id", ""));
            for (JSONObject c : s.collections)
                if (c.getString("userId").equals(q.s("userId")) && c.getString("collectType").equals(q.s("collectType"))
                        && c.getString("collectId").equals(q.s("collectId"))) return ok(c, "已收藏");
            String content = "";
            if ("1".equals(q.s("collectType"))) {
                for (JSONObject x : s.questions) if (x.getString("id").equals(q.s("collectId"))) content = x.getString("memberContent");
            } else if (industry(s, q.s("collectId")) != null) {
                content = industry(s, q.s("collectId")).getString("subtitle");
            }
            JSONObject c = rec("id", s.nextId(), "userId", q.s("userId"), "collectType", q.s("collectType"), "collectId", q.s("collectId"),
                    "collectTitle", q.s("collectTitle"), "collectTime", q.s("collectTime"), "content", content,
                    "createDate", now(), "modifyDate", now());
            s.collections.add(c);
            return ok(c, "收藏成功");
        });
        r.put("my/cancelCollect", q -> {
            for (JSONObject c : s.collections)
                if (c.getString("id").equals(q.s("collectId"))) {
                    s.collections.remove(c);
                    return ok(null, "取消成功");
                }
            return err("收藏不存在");
        });
        r.put("my/queryCollect", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.collections)
                if (c.getString("userId").equals(q.s("userId")) && c.getString("collectType").equals(q.s("collectType"))) out.add(0, c);
            return ok(rec("text", State.page(out, q.s("pageNumber"), q.s("pageSize"))));
        });
        // collectId is the collection record's id.
        r.put("my/findIndusty", q -> {
            for (JSONObject c : s.collections)
                if (c.getString("id").equals(q.s("collectId"))) {
                    JSONObject i = industry(s, c.getString("collectId"));
                    if (i != null) return ok(detail(i));
                }
            return err("资讯不存在");
        });
        r.put("my/queryDemand", q -> {
            List<JSONObject> out = new ArrayList<>();
            String done = "1".equals(q.s("complete")) ? "12" : "03";
            for (JSONObject d : s.demands)
                if (d.getString("userId").equals(q.s("userId")) && done.contains(d.getString("isComplete"))) out.add(0, d);
            return ok(State.page(out, q.s("page"), q.s("size")));
        });
        r.put("my/postDemand", q -> {
            if (s.user(q.s("userId")) == null) return err("请先登录");
            JSONObject d = rec("id", s.nextId(), "userId", q.s("userId"), "demandCategory", q.s("demandCategory"),
                    "demandContent", q.s("demandContent"), "isComplete", "0", "createDate", now(), "modifyDate", now());
            s.demands.add(d);
            return ok(d.getString("id"), "提交成功");
        });
        r.put("my/queryTeam", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : s.teams) if (t.getString("userId").equals(q.s("userId"))) out.add(t);
            return ok(out);
        });
        r.put("my/saveTeam", q -> {
            if (s.user(q.s("userId")) == null) return err("请先登录");
            s.teams.add(rec("id", s.nextId(), "userId", q.s("userId"), "teamName", q.s("teamName"), "teamProject", q.s("teamProject"),
                    "teamHeader", q.s("teamHeader"), "teamNumber", q.s("teamNumber"), "headerPhone", q.s("headerPhone"),
                    "teamInstructions", q.s("teamInstructions"), "teamURL", s.storeImage(q.s("teamURL")),
                    "teamLogo", s.storeImage(q.s("logo")), "createDate", now(), "modifyDate", now()));
            return ok(null, "创建成功");
        });
        r.put("my/saveCertificate", q -> {
            if (s.user(q.s("userId")) == null) return err("请先登录");
            s.certificates.add(rec("id", s.nextId(), "userId", q.s("userId"),
                    "certificateCategory", q.s("certificateCategory"), "name", q.s("certificateName"),
                    "number", q.s("certificateNumber"), "owner", q.s("certificateOwner"), "begin", q.s("beginTime"),
                    "end", q.s("endTime"), "photo", s.storeImage(q.s("certificatePhoto")), "createDate", now(), "modifyDate", now()));
            return ok(null, "保存成功");
        });
        r.put("my/queryCertificate", q -> ok(certificates(s, q.s("userId"), "2", "certificate")));
        r.put("my/queryQualification", q -> ok(certificates(s, q.s("userId"), "1", "qualification")));
        r.put("my/opinion", q -> {
            if (s.user(q.s("userId")) == null) return err("请先登录");
            s.opinions.add(rec("userId", q.s("userId"), "content", q.s("content"), "photo", s.storeImage(q.s("photo"))));
            return ok(null, "感谢您的宝贵意见");
        });
    }

    /** CertificateEntity / QualifiCationEntity rows of one certificateCategory. */
    private static List<JSONObject> certificates(State s, String userId, String category, String prefix) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.certificates)
            if (c.getString("userId").equals(userId) && c.getString("certificateCategory").equals(category))
                out.add(rec("id", c.getString("id"), prefix + "Name", c.getString("name"), prefix + "Number", c.getString("number"),
                        "qualificationOwner", c.getString("owner"), prefix + "BigenTime", c.getString("begin"),
                        prefix + "EndTime", c.getString("end"), prefix + "Photo", c.getString("photo"),
                        "createDate", c.getString("createDate"), "modifyDate", c.getString("modifyDate")));
        return out;
    }

    private static JSONObject industry(State s, String id) {
        for (JSONObject i : s.industry) if (i.getString("id").equals(id)) return i;
        return null;
    }

    /** A tender keeps its text in content; opened from a collection it shows industryContent. */
    private static JSONObject detail(JSONObject i) {
        JSONObject d = pub(i);
        if (i.containsKey("content")) d.put("industryContent", i.getString("content"));
        return d;
    }
}
