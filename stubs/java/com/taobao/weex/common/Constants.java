// Stand-in for the Weex SDK (not served): the names a page and its components share.
package com.taobao.weex.common;

public class Constants {

    public static class Orientation {
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;
    }

    public static class Value {
        public static final String HORIZONTAL = "horizontal";
        public static final String VERTICAL = "vertical";
    }
}
