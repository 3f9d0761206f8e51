package com.obrotia.redlips;

public final class Manifest {

    /**
     * These names must match the permissions declared in the app manifest.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obrotia.redlips.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.obrotia.redlips.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.obrotia.redlips.permission.MIPUSH_RECEIVE";
        /** A signature permission: a receiver registered with it gets broadcasts from this app only. */
        public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "com.obrotia.redlips.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    }
}
