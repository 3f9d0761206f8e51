/*
 * Empty class with no fields or methods.
 */
package com.obrotia.redlips.weex;

public class XhcWeexListView {
}
