/*
 * Empty class with no fields or methods; its instances hold no state.
 */
package com.obrotia.redlips.bean.searchentity;

public class SearchResConGridBean {
}
