/*
 * Empty event: receiving one is the whole signal, since it carries no data.
 */
package com.obrotia.redlips.data.eventbus;

public class CarNumsChangeEvent {
}
