/*
 * Declares the JPush message permission name as a string constant.
 */
package com.selviro.electricalwiring;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.selviro.electricalwiring.permission.JPUSH_MESSAGE";
    } 
}
