/*
 * Serializable holder for one reply record, with public fields read and written directly and a
 * toString that prints each field by name.
 */
package com.obrotia.redlips.data.bean;

import java.io.Serializable;

public class EvaluatereplysBean implements Serializable {
    public int erid;
    public String erContent;
    public String erReplyuser;
    public String erReplytime;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and an unset one prints as null, so an unset
        // erContent shows as erContent='null'.
        return "EvaluatereplysBean{" +
                "erid=" + erid +
                ", erContent='" + erContent + '\'' +
                ", erReplyuser='" + erReplyuser + '\'' +
                ", erReplytime='" + erReplytime + '\'' +
                '}';
    }
}
