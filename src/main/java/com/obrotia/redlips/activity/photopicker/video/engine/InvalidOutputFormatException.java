/*
 * Unchecked exception that only carries a detail message, so callers need not declare it.
 */
package com.obrotia.redlips.activity.photopicker.video.engine;

public class InvalidOutputFormatException extends RuntimeException {

    public InvalidOutputFormatException(String detailMessage) {
        super(detailMessage);
    }
}
