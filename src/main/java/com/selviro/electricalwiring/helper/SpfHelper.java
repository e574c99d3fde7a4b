package com.selviro.electricalwiring.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.selviro.electricalwiring.SelviRoApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地存储: the app's string preferences, through SelviRoApplication.getContext()
 */
public class SpfHelper {
    private static final String SPF_NAME = "selviro";
    // phones that have signed in on this device; kept on logout
    private static final String KEY_PHONES = "loginPhones";

    private static SharedPreferences getPreferences() {
        return SelviRoApplication.getContext().getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 取值, "" when the key was never set
     */
    public static String getSpf(String key) {
        return getPreferences().getString(key, "");
    }

    /**
     * 存值, a null value removes the key
     */
    public static void setSpf(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getPhone() {
        return getSpf("phone");
    }

    public static String getUserId() {
        return getSpf("id");
    }

    /**
     * Whether this phone has signed in on this device before; the phone is remembered from now on.
     * A new phone is sent to the authentication screen once.
     */
    public static boolean isTheSamePhone(String phone) {
        Set<String> phones = new HashSet<>(getPreferences().getStringSet(KEY_PHONES, new HashSet<String>()));
        boolean same = phones.contains(phone);
        phones.add(phone);
        getPreferences().edit().putStringSet(KEY_PHONES, phones).apply();
        return same;
    }

    /**
     * 公众会员: the free level, person ("0" or "1") or company ("4")
     */
    public static boolean isPublicMember() {
        String grade = getSpf("memberGrade");
        return grade.equals("0") || grade.equals("1") || grade.equals("4");
    }

    /**
     * 退出登录: clears the user's data; the intro flag and the phones of this device stay
     */
    public static void clearSpfAndAPPlicationVar() {
        SharedPreferences sp = getPreferences();
        String firstLogin = sp.getString("isfirstlogin", "");
        Set<String> phones = sp.getStringSet(KEY_PHONES, new HashSet<String>());
        sp.edit().clear().putString("isfirstlogin", firstLogin).putStringSet(KEY_PHONES, phones).apply();
    }
}
