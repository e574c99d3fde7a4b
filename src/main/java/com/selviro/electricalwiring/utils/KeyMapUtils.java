package com.selviro.electricalwiring.utils;

import org.xutils.common.util.KeyValue;
import org.xutils.http.body.MultipartBody;
import org.xutils.http.body.RequestBody;

import java.util.Arrays;

/**
 * 请求体
 */
public class KeyMapUtils {

    /**
     * A multipart request body of the given fields
     */
    public static RequestBody getKeyMap(KeyValue... keyValues) {
        return new MultipartBody(Arrays.asList(keyValues), "UTF-8");
    }
}
