/*
 * Subclass of BaseEvent that adds no members, so it differs only by type.
 */
package com.obrotia.redlips.data.event;

import com.obrotia.redlips.api.network.event.BaseEvent;

public class RefreshFocusEvent extends BaseEvent {
}
