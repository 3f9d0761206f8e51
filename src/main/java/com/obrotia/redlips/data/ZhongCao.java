/*
 * Serializable holder pairing lists of text lines and BaoYou tags with two free-text strings.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;
import java.util.List;

public class ZhongCao implements Serializable {
     public List<String> txts;
     public List<BaoYou> tags;
     public String instructionm;
     public String remark;
}
