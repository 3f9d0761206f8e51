/*
 * Marker event with no fields; its type alone carries the message.
 */
package com.obrotia.redlips.data;

public class UserModitfyEvent {
}
