/*
 * Declares a class with no members, so it holds no state and has no behavior.
 */
package com.obrotia.redlips.view.playerview.media;

public class MediaReEncode {
}
