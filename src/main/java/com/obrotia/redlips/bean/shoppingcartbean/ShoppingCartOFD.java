/*
 * Declares a class with no fields or methods, so instances carry no state.
 */
package com.obrotia.redlips.bean.shoppingcartbean;

public class ShoppingCartOFD {
}
