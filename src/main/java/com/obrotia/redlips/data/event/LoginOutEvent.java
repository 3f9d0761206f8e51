/*
 * Empty class without fields or methods; instances carry nothing beyond their type.
 */
package com.obrotia.redlips.data.event;

public class LoginOutEvent {
}
