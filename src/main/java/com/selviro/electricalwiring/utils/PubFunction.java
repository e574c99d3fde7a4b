/*
 * Shared helpers for input checks, display formatting, decimal arithmetic and a few device
 * actions. The arithmetic goes through BigDecimal.valueOf, which uses each double's shortest
 * decimal string, so add(0.1, 0.2) gives 0.3 rather than 0.30000000000000004. imageToBase64 reuses
 * PictureUtil.decode for its scaled path and otherwise copies the raw file bytes.
 */
package com.selviro.electricalwiring.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.widget.PopupWindow;

import org.xutils.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 公共方法
 */
public class PubFunction {
    // 客服电话
    private static final String CUSTOMER_PHONE = "4000000000";

    /**
     * type 1: 手机号 (11 digits, starting with 1), type 0: 邮箱
     */
    public static boolean CheckPhoneOrEmail(String str, int type) {
        // Any type other than 1 takes the email pattern; str must not be null.
        if (type == 1) {
            return str.matches("^1[3-9]\\d{9}$");
        }
        return str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 至少包含一个字母
     */
    public static boolean judgeContainsStr(String str) {
        return str.matches(".*[a-zA-Z].*");
    }

    /**
     * 隐藏手机号中间四位
     */
    public static String getHidePhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7 on, so 13812345678 becomes
        // 138****5678.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 千分位: 1234567.5 -> 1,234,567.5
     */
    public static String addComma(String number) {
        if (NullUtils.isEmpty(number)) {
            return "";
        }
        int dot = number.indexOf('.');
        // Only the integer part gets grouped; the fraction, with its dot, is appended unchanged at
        // the end.
        StringBuilder sb = new StringBuilder(dot < 0 ? number : number.substring(0, dot));
        // Walks leftwards in steps of three and inserts a comma at each step. For 1234567: i = 4
        // gives 1234,567, i = 1 gives 1,234,567, and i = -2 ends the loop. The isDigit check stops
        // before a leading sign, so -123456 becomes -123,456.
        for (int i = sb.length() - 3; i > 0 && Character.isDigit(sb.charAt(i - 1)); i -= 3) {
            sb.insert(i, ',');
        }
        return sb + (dot < 0 ? "" : number.substring(dot));
    }

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * v1 / v2 rounded to scale decimals
     */
    public static double div(double v1, double v2, int scale) {
        // Rounds half up: div(2, 3, 2) is 0.67 and div(10, 3, 2) is 3.33. A zero v2 throws
        // ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads the integer build number of this app's own package; 0 is returned if the
            // lookup throws.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.toString());
            return 0;
        }
    }

    /**
     * 联系客服: the dialler with the customer service number
     */
    public static void setCustomer(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + CUSTOMER_PHONE)));
    }

    /**
     * Lets the popup lay out over the status bar
     */
    public static void fitPopupWindowOverStatusBar(boolean needFullScreen, PopupWindow popupWindow) {
        // With clipping off, the popup may extend past the screen edges, which it needs to do to
        // cover the status bar.
        popupWindow.setClippingEnabled(!needFullScreen);
        // setLayoutInScreenEnabled is public only from API 29, so older versions rely on the
        // clipping flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setLayoutInScreenEnabled(needFullScreen);
        }
    }

    /**
     * 图片转Base64, compressed to a JPEG of about the screen's size when asked; "" for no file
     */
    public static String imageToBase64(String path, boolean isCompress) {
        if (NullUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        // The system display metrics are used because no Context is passed in. If decoding fails,
        // bitmap stays null and the raw bytes are encoded instead.
        Bitmap bitmap = isCompress ? PictureUtil.decode(path, Resources.getSystem().getDisplayMetrics()) : null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap != null) {
            // Re-encodes as JPEG at quality 80, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } else {
            try (InputStream in = new FileInputStream(path)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of file.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                LogUtil.e(e.toString());
                return "";
            }
        }
        // NO_WRAP keeps the whole result on one line, with no line breaks every 76 characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // The lookup throws NameNotFoundException when the package is absent, which the catch
            // turns into false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 去重, in the first order
     */
    public static List<String> getSingle(List<String> list) {
        // LinkedHashSet drops later duplicates but keeps the order in which values first appear:
        // [b, a, b] gives [b, a].
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * The non-empty strings, in order
     */
    public static List<String> getStringList(String... strs) {
        ArrayList<String> list = new ArrayList<>();
        for (String s : strs) {
            // Skips null and empty entries: ("a", null, "", "b") gives [a, b].
            if (NullUtils.isNotEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }
}
