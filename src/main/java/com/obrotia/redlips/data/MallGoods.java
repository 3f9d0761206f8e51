/*
 * Groups a list of goods data entries under a type string.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;
import java.util.List;

public class MallGoods implements Serializable {
    public String type;
    public List<GoodsListData> data;
}
