/*
 * Unchecked exception that only carries a detail message, so callers need not declare it.
 */
package com.obrotia.redlips.activity.photopicker.video.format;

public class OutputFormatUnavailableException extends RuntimeException {
    public OutputFormatUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
