/*
 * Base response holding a content string and a type string; isSuccess derives success from the
 * type.
 */
package com.selviro.electricalwiring.base;

import org.xutils.common.util.LogUtil;

public class BaseSelviRoEntity {
    private String content;
    private boolean isSuccess;
    private String type;

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public boolean isSuccess() {
        // True only when type is exactly "success". A null type throws inside the try, is logged,
        // and yields false.
        try {
            return type.equals("success");
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return false;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}
