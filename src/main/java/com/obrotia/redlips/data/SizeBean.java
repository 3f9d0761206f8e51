/*
 * Serializable size option; isClick marks selection and starts false.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

public class SizeBean implements Serializable {
    public boolean isClick = false; // 默认状态，没有被选中
    public int size;
}
