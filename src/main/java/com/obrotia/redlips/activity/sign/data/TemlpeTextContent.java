/*
 * Holds a single text field, decp, for template text content.
 */
package com.obrotia.redlips.activity.sign.data;

public class TemlpeTextContent
{
    //内容
    public String decp;
}
