/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.obrotia.redlips.activity.sign.data;

public class UpdateDaliySign {}
