package com.selviro.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import static com.selviro.standin.BackendStandIn.err;
import static com.selviro.standin.BackendStandIn.ok;
import static com.selviro.standin.State.now;
import static com.selviro.standin.State.pub;
import static com.selviro.standin.State.rec;

/**
 * The backend stand-in's login/* paths (registration, password and SMS-code login, user and
 * enterprise data), the two authentication submissions, android/update.txt and the APK it names.
 */
class LoginArea {

    static void register(Map<String, BackendStandIn.Route> r, State s) {
        // data/update.txt offers the manifest's versionCode (1): no update unless a test offers one, with its note.
        r.put("android/update.txt", q -> {
            String file = new String(Files.readAllBytes(s.dir.toPath().resolve("data/update.txt")), StandardCharsets.UTF_8);
            if (s.updateVersion == 0) return file;
            JSONObject u = JSON.parseObject(file, Feature.OrderedField);
            u.getJSONObject("ELECTRIC").fluentPut("versionCode", String.valueOf(s.updateVersion)).put("releaseNote", s.updateNote);
            return u.toJSONString();
        });
        r.put("android/electricalwiring.apk", q -> "stand-in APK".getBytes(StandardCharsets.UTF_8));
        r.put("login/checkPhone", q -> s.userByPhone(q.s("userCellphone")) != null ? ok(null, "该手机号已注册") : err("该手机号未注册"));
        r.put("login/addUser", q -> {
            String phone = q.s("userCellphone");
            if (!phone.matches("1\\d{10}")) return err("请输入正确的手机号");
            if (s.userByPhone(phone) != null) return err("该手机号已注册");
            String inviter = "";
            if (!q.s("userInviter").trim().isEmpty()) {
                JSONObject by = s.userByPhone(q.s("userInviter").trim());
                if (by == null) by = s.user(q.s("userInviter").trim());
                if (by == null) return err("邀请码无效");
                inviter = by.getString("id");
            }
            JSONObject u = newUser(s, s.nextId(), phone, password(q.s("userPassword")), "2".equals(q.s("userCategory")) ? "2" : "1");
            u.put("userInviter", inviter);
            return login(u);
        });
        r.put("login/userLogin", q -> {
            JSONObject u = s.userByPhone(q.s("userCellphone"));
            String wrong = check(u, q.s("userCategory"));
            if (wrong != null) return err(wrong);
            if (u.getString("_password").isEmpty() || !u.getString("_password").equals(password(q.s("userPassword")))) return err("密码错误");
            return login(u);
        });
        // The SMS code is checked by the app itself; the request carries only the phone.
        r.put("login/verification", q -> {
            JSONObject u = s.userByPhone(q.s("userCellphone"));
            String wrong = check(u, q.s("userCategory"));
            return wrong != null ? err(wrong) : login(u);
        });
        r.put("login/updatePassword", q -> {
            JSONObject u = s.userByPhone(q.s("userCellphone"));
            String wrong = check(u, q.s("userCategory"));
            if (wrong != null) return err(wrong);
            u.put("_password", password(q.s("userPassword")));
            u.put("modifyDate", now());
            return login(u);
        });
        r.put("login/getUser", q -> {
            JSONObject u = s.userByPhone(q.s("userCellphone"));
            return u == null ? err("用户不存在") : ok(pub(u));
        });
        r.put("login/getEnterprise", q -> {
            JSONObject e = s.enterprises.get(q.s("id"));
            return e == null ? err("请先完成企业认证") : ok(e);
        });
        r.put("my/personalAuthentication", q -> {
            JSONObject u = s.user(q.s("userId"));
            if (u == null) return err("用户不存在");
            u.put("userName", q.s("name"));
            u.put("userPhone", q.s("userPhone"));
            u.put("userEducation", q.s("education"));
            u.put("userEmail", q.s("email"));
            u.put("userIDCard", q.s("idCard"));
            u.put("userAddress", q.s("address"));
            u.put("userCensus", q.s("census"));
            u.put("userInterest", q.s("interest"));
            u.put("icCardFace", s.storeImage(q.s("icCardFace")));
            u.put("icCardReverse", s.storeImage(q.s("icCardReverse")));
            u.put("educatPhoto", s.storeImage(q.s("educatPhoto")));
            u.put("isCertification", "3");
            u.put("modifyDate", now());
            return ok(pub(u), "提交成功，等待审核");
        });
        r.put("my/enterpriseAuthentication", q -> {
            JSONObject u = s.user(q.s("userId"));
            if (u == null) return err("用户不存在");
            if (!"2".equals(u.getString("userCategory"))) return err("个人用户请进行个人认证");
            JSONObject old = s.enterprises.get(u.getString("id"));
            JSONObject e = rec("id", old != null ? old.getString("id") : s.nextId(),
                    "enterpriseName", q.s("name"), "enterpriseNumber", q.s("number"), "legalPerson", q.s("legal"),
                    "legalPersonId", q.s("legalIdcard"), "enterpriseContact", q.s("contact"),
                    "enterpriseCellphone", q.s("contactCellPhone"), "enterpriseEmail", q.s("contactEmail"),
                    "enterprisePhone", q.s("phone"), "enterpriseAddress", q.s("address"), "enterpriseCatogory", q.s("catogory"),
                    "enterpriseLicense", s.storeImage(q.s("license")),
                    "createDate", old != null ? old.getString("createDate") : now(), "modifyDate", now());
            s.enterprises.put(u.getString("id"), e);
            u.put("isCertification", "3");
            return ok(e, "提交成功，等待审核");
        });
    }

    /** Android's Base64.DEFAULT ends with a newline: trimmed before decoding. */
    static String password(String b64) {
        String t = b64.trim();
        return t.isEmpty() ? "" : new String(Base64.getMimeDecoder().decode(t), StandardCharsets.UTF_8);
    }

    private static String check(JSONObject u, String category) {
        if (u == null) return "该手机号未注册";
        if (!category.isEmpty() && !category.equals(u.getString("userCategory")))
            return "1".equals(category) ? "该手机号是企业账号，请选择企业登录" : "该手机号是个人账号，请选择个人登录";
        return null;
    }

    /** UserEntitiy: the user and the sign id ("-1" once signed in today). */
    private static JSONObject login(JSONObject u) {
        String sign = State.today().equals(u.getString("_signDate")) ? "-1" : "0";
        return ok(rec("user", pub(u), "sign", sign), "登录成功");
    }

    static JSONObject newUser(State s, String id, String phone, String password, String category) {
        String t = now();
        JSONObject u = rec("id", id, "createDate", t, "modifyDate", t, "userCategory", category, "userName", "",
                "userPhone", phone, "userSex", "", "userEmail", "", "userEducation", "", "userIDCard", "",
                "userAddress", "", "userCensus", "", "userInterest", "", "userInviter", "", "icCardFace", "",
                "icCardReverse", "", "educatPhoto", "", "isCertification", "0", "yuan", "0", "selviroCoin", "0",
                "memberShip", rec("id", "2".equals(category) ? "4" : "0", "createDate", t, "modifyDate", t),
                "_phone", phone, "_password", password, "_signDate", "", "_account", "");
        s.users.put(id, u);
        return u;
    }

    /** A seed entry: phone, password, category, member and any user fields. */
    static void seedUser(State s, JSONObject e) {
        JSONObject u = newUser(s, e.getString("id"), e.getString("phone"), e.getString("password"), e.getString("category"));
        for (Map.Entry<String, Object> f : e.entrySet())
            if (u.containsKey(f.getKey()) && !"id".equals(f.getKey())) u.put(f.getKey(), f.getValue());
        if (e.containsKey("member")) u.getJSONObject("memberShip").put("id", e.getString("member"));
        if (e.containsKey("account")) u.put("_account", e.getString("account"));
    }
}
