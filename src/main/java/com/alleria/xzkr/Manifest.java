/*
 * Exposes one custom Android permission name as a compile-time string constant.
 */
package com.alleria.xzkr;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.alleria.xzkr.permission.MIPUSH_RECEIVE";
    }
}
