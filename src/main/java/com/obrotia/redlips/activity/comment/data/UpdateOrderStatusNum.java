/*
 * Declares a class with no fields or methods, so an instance carries nothing but its type.
 */
package com.obrotia.redlips.activity.comment.data;

public class UpdateOrderStatusNum {
}
