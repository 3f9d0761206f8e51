package com.obrotia.redlips.utils.download;

public class Constants {

    public static final class HTTP {
        public static final String GET = "GET";
        /**
         * 10_000 is ten seconds when read as milliseconds.
         */
        public static final int CONNECT_TIME_OUT = 10_000;
        public static final int READ_TIME_OUT = 10_000;
    }

    public static final class CONFIG {
        /**
         * A compile-time constant, so checks on it are fixed at build time.
         */
        public static final boolean DEBUG = false;
    }

}
