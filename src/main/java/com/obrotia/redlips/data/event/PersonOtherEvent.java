/*
 * Empty class with no members; instances are distinguished only by type.
 */
package com.obrotia.redlips.data.event;

public class PersonOtherEvent {

}
