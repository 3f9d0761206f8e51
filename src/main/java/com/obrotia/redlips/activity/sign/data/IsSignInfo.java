/*
 * Carries one flag, check_in, reporting whether sign-in has happened.
 */
package com.obrotia.redlips.activity.sign.data;

/*
 *  Description: 签到状态
 */

public class IsSignInfo
{

    public boolean check_in;
}
