/*
 * Declares an empty class with no fields, so an instance conveys only its type.
 */
package com.obrotia.redlips.data.event;

public class CommentEvent {
}
