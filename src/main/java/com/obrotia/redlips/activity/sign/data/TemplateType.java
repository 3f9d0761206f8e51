/*
 * Enumerates eight element kinds: date, picture, photo, text, vertical text, other text, QR code
 * and frame.
 */
package com.obrotia.redlips.activity.sign.data;

public enum TemplateType
{
    DATE,
    PICTURE,
    PHOTO,
    TEXT,
    TEXT_VERTICAL,
    OTHERTEXT,
    QRCODE,
    FRAME;
}
