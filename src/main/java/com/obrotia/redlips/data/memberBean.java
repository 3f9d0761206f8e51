/*
 * A plain serializable holder of public fields; member_status starts at 0, and the expiry is kept
 * as a string.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * 会员账户信息
 */
public class memberBean implements Serializable {

    public int member_status=0;


    public boolean is_expire;

    /**
     * 会员到期时间
     */
    public String expire_time_str;

    public float jinrizhuan;
    public float leijizhuan;

}
