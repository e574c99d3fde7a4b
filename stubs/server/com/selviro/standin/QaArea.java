/*
 * Registers the handlers for the question-and-answer routes, which read and change the shared
 * State's questions, replies and likes lists. Posting a question takes its coin reward from the
 * asker straight away through addCoin. Adopting a reply marks the question solved, stores the
 * reply id and solver, and credits the answerer with that reward. Questions and replies are looked
 * up by scanning for their id, and each like is counted once per reply-and-user pair. Listing
 * splits questions on the isSolve flag, puts the newest first and pages them with State.page.
 */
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
 * The backend stand-in's questionAnswer/* paths: questions with a coin reward, replies, likes and
 * adoption, which moves the reward to the answerer.
 */
class QaArea {

    static void register(Map<String, BackendStandIn.Route> r, State s) {
        r.put("questionAnswer/answerUrgentNeed", q -> ok(list(s, false, q)));
        r.put("questionAnswer/answerSolve", q -> ok(list(s, true, q)));
        r.put("questionAnswer/queryQuestionId", q -> {
            JSONObject x = question(s, q.s("questionId"));
            return x == null ? err("问题不存在") : ok(x);
        });
        r.put("questionAnswer/queryQuestion", q -> {
            JSONObject x = question(s, q.s("questionId"));
            if (x == null) return err("问题不存在");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject y : s.replies)
                if (y.getString("_question").equals(x.getString("id"))) {
                    if (y.getString("id").equals(x.getString("replyId"))) out.add(0, pub(y));
                    else out.add(pub(y));
                }
            return ok(out);
        });
        r.put("questionAnswer/release", q -> {
            JSONObject u = s.userByPhone(q.s("userCellphone"));
            if (u == null) return err("请先登录");
            long reward;
            try {
                reward = Long.parseLong(q.s("reward").trim());
            } catch (NumberFormatException e) {
                return err("请输入正确的悬赏锦币");
            }
            if (reward < 0) return err("请输入正确的悬赏锦币");
            if (Long.parseLong(u.getString("selviroCoin")) < reward) return err("锦币不足");
            if (reward > 0) s.addCoin(u, -reward, "发布悬赏");
            JSONObject x = rec("id", s.nextId(), "questionTitle", q.s("questionTitle"), "memberContent", q.s("memberContent"));
            pictures(x, q.s("memberPicture"));
            x.putAll(rec("userCellphone", u.getString("_phone"), "questionReward", String.valueOf(reward), "isSolve", "0",
                    "replyId", "", "likes", "0", "createDate", now(), "modifyDate", now()));
            s.questions.add(x);
            return ok(x.getString("id"), "发布成功");
        });
        // The app sends the question id under an empty name, which xUtils leaves out.
        r.put("questionAnswer/reply", q -> {
            JSONObject x = question(s, q.s("questionId"));
            if (x == null) return err(q.s("questionId").isEmpty() ? "缺少问题编号" : "问题不存在");
            JSONObject u = s.userByPhone(q.s("answerCellphone"));
            if (u == null) return err("请先登录");
            if ("1".equals(x.getString("isSolve"))) return err("该问题已解决");
            JSONObject y = rec("id", s.nextId(), "userCellphone", u.getString("_phone"), "questionTitle", x.getString("questionTitle"),
                    "memberContent", q.s("memberContent"));
            pictures(y, q.s("memberPicture"));
            y.putAll(rec("likes", "0", "isLikes", "0", "reward", "", "createDate", now(), "modifyDate", now(), "_question", x.getString("id")));
            s.replies.add(y);
            return ok(y.getString("id"), "回复成功");
        });
        r.put("questionAnswer/likes", q -> {
            JSONObject y = reply(s, q.s("replyId"));
            if (y == null) return err("回复不存在");
            if (s.user(q.s("userId")) == null) return err("请先登录");
            String key = y.getString("id") + "/" + q.s("userId");
            if (s.likes.contains(key)) return err("您已经赞过了");
            s.likes.add(key);
            y.put("likes", String.valueOf(y.getIntValue("likes") + 1));
            return ok(null, "点赞成功");
        });
        r.put("questionAnswer/adopt", q -> {
            JSONObject x = question(s, q.s("questionId"));
            JSONObject y = reply(s, q.s("replyId"));
            if (x == null || y == null || !y.getString("_question").equals(x.getString("id"))) return err("回复不存在");
            if ("1".equals(x.getString("isSolve"))) return err("该问题已采纳答案");
            x.put("isSolve", "1");
            x.put("replyId", y.getString("id"));
            x.put("solver", y.getString("userCellphone"));
            x.put("modifyDate", now());
            y.put("reward", x.getString("questionReward"));
            JSONObject answerer = s.userByPhone(y.getString("userCellphone"));
            long reward = Long.parseLong(x.getString("questionReward"));
            if (answerer != null && reward > 0) s.addCoin(answerer, reward, "回答被采纳");
            return ok(null, "采纳成功");
        });
        r.put("questionAnswer/questionPhoto", q -> {
            String url = s.storeImage(q.s("photo"));
            return url.isEmpty() ? err("图片为空") : ok(url);
        });
    }

    /** Unsolved or solved questions, newest first, optionally of one asker, paged by page/size. */
    private static List<JSONObject> list(State s, boolean solved, BackendStandIn.Req q) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : s.questions)
            if ("1".equals(x.getString("isSolve")) == solved && (q.s("userPhone").isEmpty() || q.s("userPhone").equals(x.getString("userCellphone"))))
                out.add(0, x);
        return State.page(out, q.s("page"), q.s("size"));
    }

    /** memberPicture, memberPicture1..5 from the comma-joined URLs. */
    private static void pictures(JSONObject o, String joined) {
        String[] p = joined.isEmpty() ? new String[0] : joined.split(",");
        for (int i = 0; i < p.length && i < 6; i++) o.put(i == 0 ? "memberPicture" : "memberPicture" + i, p[i]);
    }

    private static JSONObject question(State s, String id) {
        for (JSONObject x : s.questions) if (x.getString("id").equals(id)) return x;
        return null;
    }

    private static JSONObject reply(State s, String id) {
        for (JSONObject y : s.replies) if (y.getString("id").equals(id)) return y;
        return null;
    }
}
