/*
 * Lists the four quarter-turn rotation steps: 0, 90, 180 and 270 degrees.
 */
package com.obrotia.redlips.activity.photopicker.filter.implete;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
