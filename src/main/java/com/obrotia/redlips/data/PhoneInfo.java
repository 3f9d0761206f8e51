/*
 * Serializable holder of a phone number, verification code and password in three public String
 * fields.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * phone:
 * verification_code:
 * pwd:
 */
public class PhoneInfo implements Serializable {
    private static final long serialVersionUID = -3396675156021870593L;
    public String cellPhone;
    public String verificationCode;
    public String psw;
}
