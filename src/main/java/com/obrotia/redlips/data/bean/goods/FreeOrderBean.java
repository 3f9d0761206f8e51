/*
 * Wraps one boolean, false until setShow is called or the public field is assigned directly.
 */
package com.obrotia.redlips.data.bean.goods;

public class FreeOrderBean {
    /**
     {
        "code": 200,
        "data": {
             "is_show": false
        }
     }
     */

    public boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
