/*
 * Serializable class with no fields or methods of its own.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

public class Advertisment implements Serializable {
}
