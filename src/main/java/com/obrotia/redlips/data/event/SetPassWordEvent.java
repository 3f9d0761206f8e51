/*
 * Empty class with no members, so an instance conveys only its type.
 */
package com.obrotia.redlips.data.event;

public class SetPassWordEvent {
}
