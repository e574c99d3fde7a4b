/*
 * Subclass of the xUtils RequestParams whose three constructors only pass their arguments on to
 * the parent, adding no behaviour of its own.
 */
package com.selviro.electricalwiring.base;

import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

public class RequestParamsSelviRoHeader extends RequestParams {

    public RequestParamsSelviRoHeader() {
        super();
    }

    public RequestParamsSelviRoHeader(String uri) {
        super(uri);
    }

    public RequestParamsSelviRoHeader(String uri, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(uri, builder, signs, cacheKeys);
    }
}
