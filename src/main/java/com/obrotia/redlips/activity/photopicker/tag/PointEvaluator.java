/*
 * Animates two-element int[] points by interpolating x and y linearly for an animator. Both the
 * start and end values must be int[] arrays of length at least 2.
 */
package com.obrotia.redlips.activity.photopicker.tag;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class PointEvaluator implements TypeEvaluator<Object> {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int[] startVal = (int[]) startValue;
        int[] endVal = (int[]) endValue;
        int[] returnVal = new int[2];
        // The cast truncates toward zero. For example start {0,10}, end {100,20} at fraction 0.25
        // gives {25,12}, since 12.5 becomes 12.
        returnVal[0] = (int) (startVal[0] + ((endVal[0] - startVal[0]) * fraction));
        returnVal[1] = (int) (startVal[1] + ((endVal[1] - startVal[1]) * fraction));
        return returnVal;
    }

}
