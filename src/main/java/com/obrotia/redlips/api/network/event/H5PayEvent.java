/*
 * Empty event type with no fields, so only its class carries meaning.
 */
package com.obrotia.redlips.api.network.event;

public class H5PayEvent {
}
