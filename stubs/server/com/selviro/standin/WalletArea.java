/*
 * Registers the money routes over State: daily sign-in, Alipay account binding, exchange between
 * yuan and coins at 100 coins per yuan, membership, referral rewards, ranking and course orders. A
 * membership purchase takes its price in coins and raises memberShip's id. It then pays the
 * buyer's inviter and that inviter's own inviter, each the price times a settings factor rounded,
 * and logs both in rewards. Recharge only returns an order string and changes no balance, while
 * alipay/orders also stores an unpaid order. buyCourse pays from yuan when pattern is 2, otherwise
 * in coins rounded up from total times 100 (0.015 gives 2), and stores a paid order. owned merges
 * paid orders by category and professional, joining distinct course and class names.
 */
package com.selviro.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.selviro.standin.BackendStandIn.err;
import static com.selviro.standin.BackendStandIn.ok;
import static com.selviro.standin.State.now;
import static com.selviro.standin.State.pub;
import static com.selviro.standin.State.rec;

/**
 * The backend stand-in's money paths: sign-in, balance and coins, membership, referral rewards,
 * Alipay order strings (the orders stay unpaid), course purchases and what they unlock.
 */
class WalletArea {

    static void register(Map<String, BackendStandIn.Route> r, State s) {
        r.put("mainPage/signIn", q -> {
            JSONObject u = s.user(q.s("userId"));
            if (u == null) return err("请先登录");
            if (State.today().equals(u.getString("_signDate"))) return err("今日已签到");
            u.put("_signDate", State.today());
            s.addCoin(u, s.settings.getLongValue("signCoins"), "每日签到");
            return ok(pub(u), "签到成功");
        });
        r.put("my/bound", q -> {
            JSONObject u = s.user(q.s("id"));
            if (u == null) return err("请先登录");
            if (!"1".equals(u.getString("isCertification"))) return err("请先完成认证");
            if (q.s("account").trim().isEmpty()) return err("请输入支付宝账号");
            u.put("_account", q.s("account").trim());
            return ok(u.getString("_account"), "绑定成功");
        });
        r.put("my/checkUser", q -> {
            JSONObject u = s.user(q.s("id"));
            if (u == null) return err("请先登录");
            return ok(u.getString("_account").isEmpty() ? "0" : u.getString("_account"));
        });
        r.put("my/recharge", q -> {
            JSONObject u = s.user(q.s("userId"));
            if (u == null) return err("请先登录");
            BigDecimal sum = amount(q.s("sum"));
            if (sum == null) return err("请输入正确的金额");
            boolean out = "提现".equals(q.s("subjecy"));
            if (out && new BigDecimal(u.getString("yuan")).compareTo(sum) < 0) return err("余额不足");
            return ok(orderInfo(tradeNo(s), sum, out ? "账户提现" : "账户充值"));
        });
        r.put("my/buyMember", q -> {
            JSONObject u = s.user(q.s("userId"));
            if (u == null) return err("请先登录");
            String m = q.s("memberId");
            Long price = s.settings.getJSONObject("memberPrices").getLong(m);
            if (price == null) return err("会员等级不存在");
            boolean company = "2".equals(u.getString("userCategory"));
            if (company != (m.equals("5") || m.equals("6"))) return err(company ? "企业用户请开通企业会员" : "个人用户请开通个人会员");
            JSONObject ship = u.getJSONObject("memberShip");
            if (ship.getIntValue("id") >= Integer.parseInt(m)) return err("您已是该等级或更高等级的会员");
            if (Long.parseLong(u.getString("selviroCoin")) < price) return err("锦币不足");
            s.addCoin(u, -price, "开通会员");
            ship.put("id", m);
            ship.put("modifyDate", now());
            JSONObject direct = s.user(u.getString("userInviter"));
            if (direct != null) {
                reward(s, direct, u, "直推奖励", Math.round(price * s.settings.getDoubleValue("directReward")));
                JSONObject indirect = s.user(direct.getString("userInviter"));
                if (indirect != null)
                    reward(s, indirect, u, "间推奖励", Math.round(price * s.settings.getDoubleValue("indirectReward")));
            }
            return ok(pub(u), "开通成功");
        });
        r.put("my/accountInfo", q -> {
            List<List<String>> rows = new ArrayList<>();
            for (JSONObject a : s.account)
                if (a.getString("userId").equals(q.s("userId")))
                    rows.add(0, Arrays.asList(a.getString("content"), a.getString("yuan"), a.getString("coin"), a.getString("title"), a.getString("time")));
            return ok(State.page(rows, q.s("pageNumber"), q.s("pageSize")));
        });
        r.put("my/exchange", q -> {
            JSONObject u = s.user(q.s("userId"));
            if (u == null) return err("请先登录");
            BigDecimal sum = amount(q.s("sum"));
            if (sum == null) return err("请输入正确的数量");
            if ("1".equals(q.s("category"))) {
                if (new BigDecimal(u.getString("yuan")).compareTo(sum) < 0) return err("余额不足");
                s.addYuan(u, sum.negate(), "兑换锦币");
                s.addCoin(u, sum.multiply(BigDecimal.valueOf(100)).longValue(), "余额兑换");
            } else if ("2".equals(q.s("category"))) {
                long coins = sum.longValue();
                if (sum.stripTrailingZeros().scale() > 0) return err("请输入正确的数量");
                if (Long.parseLong(u.getString("selviroCoin")) < coins) return err("锦币不足");
                s.addCoin(u, -coins, "兑换余额");
                s.addYuan(u, sum.divide(BigDecimal.valueOf(100)), "锦币兑换");
            } else {
                return err("兑换类型错误");
            }
            return ok(pub(u), "兑换成功");
        });
        r.put("my/queryRewardTime", q -> {
            long day = 0, sum = 0;
            for (JSONObject w : s.rewards)
                if (w.getString("userId").equals(q.s("userId"))) {
                    sum += w.getLongValue("coin");
                    if (w.getString("createDate").startsWith(State.today())) day += w.getLongValue("coin");
                }
            return ok(rec("day", String.valueOf(day), "sum", String.valueOf(sum)));
        });
        r.put("my/rankingList", q -> {
            Calendar c = Calendar.getInstance();
            String year = String.valueOf(c.get(Calendar.YEAR)), month = String.valueOf(c.get(Calendar.MONTH) + 1);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : s.users.values()) {
                if (!"1".equals(u.getString("userCategory"))) continue;
                int n = 0;
                long coin = 0;
                for (JSONObject v : s.users.values()) if (u.getString("id").equals(v.getString("userInviter"))) n++;
                for (JSONObject w : s.rewards) if (w.getString("userId").equals(u.getString("id"))) coin += w.getLongValue("coin");
                rows.add(rec("id", u.getString("id"), "name", u.getString("userName").isEmpty() ? hide(u.getString("_phone")) : u.getString("userName"),
                        "cellPhone", u.getString("_phone"), "recommended", String.valueOf(n), "reward", String.valueOf(coin),
                        "grade", u.getJSONObject("memberShip").getString("id"), "year", year, "month", month,
                        "createDate", u.getString("createDate"), "modifyDate", now()));
            }
            rows.sort((a, b) -> a.getIntValue("recommended") != b.getIntValue("recommended")
                    ? b.getIntValue("recommended") - a.getIntValue("recommended") : Long.compare(b.getLongValue("reward"), a.getLongValue("reward")));
            for (int i = 0; i < rows.size(); i++) rows.get(i).put("ranking", String.valueOf(i + 1));
            if (s.rankingRows > 0 && rows.size() > s.rankingRows) rows = new ArrayList<>(rows.subList(0, s.rankingRows));
            return ok(rec("year", year, "month", month, "text", rows));
        });
        // Rows of ten; the app reads 8 (name) and 9 (coin).
        r.put("my/straightReward", q -> {
            List<List<String>> rows = new ArrayList<>();
            for (JSONObject w : s.rewards)
                if (w.getString("userId").equals(q.s("userId")) && w.getString("category").equals(q.s("category")))
                    rows.add(0, Arrays.asList("", "", "", "", "", "", "", "", w.getString("name"), w.getString("coin")));
            return ok(rows);
        });
        // On failure the app toasts data, so the message goes there too.
        r.put("my/buyCourse", q -> {
            JSONObject u = s.userByPhone(q.s("userCellPhone"));
            BigDecimal total = amount(q.s("total"));
            String wrong = u == null ? "请先登录" : total == null || q.s("subjecy").isEmpty() || q.s("userCellPhones").isEmpty() ? "订单信息不完整" : null;
            if (wrong != null) return err(wrong, wrong);
            if ("2".equals(q.s("pattern"))) {
                if (new BigDecimal(u.getString("yuan")).compareTo(total) < 0) return err("余额不足", "余额不足");
                s.addYuan(u, total.negate(), "购买课程");
            } else {
                long coins = total.multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_UP).longValue();
                if (Long.parseLong(u.getString("selviroCoin")) < coins) return err("锦币不足", "锦币不足");
                s.addCoin(u, -coins, "购买课程");
            }
            newOrder(s, u.getString("_phone"), Arrays.asList(q.s("userCellPhones").split(",")), q.s("subjecy"), q.s("total"), true);
            return ok("购买成功", "购买成功");
        });
        r.put("alipay/orders", q -> {
            JSONObject u = s.userByPhone(q.s("userCellPhone"));
            BigDecimal total = amount(q.s("total"));
            String wrong = u == null ? "请先登录" : total == null || q.s("subjecy").isEmpty() || q.s("userCellPhones").isEmpty() ? "订单信息不完整" : null;
            if (wrong != null) return err(wrong, wrong);
            JSONObject o = newOrder(s, u.getString("_phone"), Arrays.asList(q.s("userCellPhones").split(",")), q.s("subjecy"), q.s("total"), false);
            return ok(o.getString("address"));
        });
        r.put("my/queryOrder", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : s.orders)
                if (o.getString("_buyer").equals(q.s("userCellPhone")) && (q.s("isComplete").isEmpty() || q.s("isComplete").equals(o.getString("isComplete"))))
                    out.add(0, pub(o));
            return ok(out);
        });
        r.put("my/myStudy", q -> {
            JSONObject u = s.user(q.s("userId"));
            return u == null ? err("请先登录") : ok(owned(s, u.getString("_phone"), null));
        });
        r.put("mainPage/queryMyCourse", q -> {
            JSONObject u = s.user(q.s("userId"));
            return u == null ? err("请先登录") : ok(owned(s, u.getString("_phone"), q.s("profession")));
        });
        r.put("mainPage/wheelPlanting", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : s.orders) if ("1".equals(o.getString("isComplete"))) out.add(0, pub(o));
            return ok(out.subList(0, Math.min(10, out.size())));
        });
    }

    private static void reward(State s, JSONObject to, JSONObject from, String category, long coin) {
        s.addCoin(to, coin, category);
        s.rewards.add(rec("createDate", now(), "category", category, "userId", to.getString("id"),
                "name", from.getString("userName").isEmpty() ? hide(from.getString("_phone")) : from.getString("userName"), "coin", String.valueOf(coin)));
    }

    /** Paid purchases of a phone, one row per category and professional, courses joined by ",". */
    static List<JSONObject> owned(State s, String phone, String category) {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject o : s.orders) {
            if (!"1".equals(o.getString("isComplete")) || !o.getJSONArray("_phones").contains(phone)) continue;
            if (category != null && !category.equals(o.getString("courseCategory"))) continue;
            String key = o.getString("courseCategory") + "/" + o.getString("courseProfessional");
            JSONObject row = rows.get(key);
            if (row == null) {
                rows.put(key, row = pub(o));
                row.remove("address");
                row.remove("amount");
                row.remove("name");
                continue;
            }
            for (String f : new String[]{"courseCourse", "courseClass"}) {
                List<String> have = new ArrayList<>(Arrays.asList(row.getString(f).split(",")));
                if (!o.getString(f).isEmpty() && !have.contains(o.getString(f))) {
                    have.add(o.getString(f));
                    have.remove("");
                    row.put(f, String.join(",", have));
                }
            }
        }
        return new ArrayList<>(rows.values());
    }

    /** An order for the names in subjecy ("category,professional,course,class"), one learner per phone. */
    static JSONObject newOrder(State s, String buyer, List<String> phones, String subjecy, String amount, boolean paid) throws Exception {
        String[] n = Arrays.copyOf(subjecy.split(","), 4);
        String no = tradeNo(s);
        JSONObject b = s.userByPhone(buyer);
        String t = now();
        JSONObject o = rec("id", s.nextId(), "outTradeNo", no, "courseCategory", n[0], "courseProfessional", nz(n[1]),
                "courseCourse", nz(n[2]), "courseClass", nz(n[3]), "amount", amount, "isComplete", paid ? "1" : "0",
                "address", paid ? "" : orderInfo(no, new BigDecimal(amount), subjecy.replace(",", " ")),
                "createDate", t, "modifyDate", t, "name", b == null || b.getString("userName").isEmpty() ? hide(buyer) : b.getString("userName"),
                "_buyer", buyer, "_phones", new JSONArray(new ArrayList<Object>(phones)));
        s.orders.add(o);
        return o;
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    static String tradeNo(State s) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextId();
    }

    /** An Alipay app-pay order string (never paid: the billing stand-in answers unpaid). */
    static String orderInfo(String no, BigDecimal total, String subject) throws Exception {
        String biz = "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + total.setScale(2, BigDecimal.ROUND_HALF_UP)
                + "\",\"subject\":\"" + subject + "\"}";
        return "method=alipay.trade.app.pay&biz_content=" + URLEncoder.encode(biz, "UTF-8");
    }

    private static BigDecimal amount(String v) {
        try {
            BigDecimal d = new BigDecimal(v.trim());
            return d.signum() > 0 ? d : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String hide(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
