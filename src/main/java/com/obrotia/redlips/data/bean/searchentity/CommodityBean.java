/*
 * Declares no fields or methods; each instance carries no data.
 */
package com.obrotia.redlips.data.bean.searchentity;

public class CommodityBean {
}
