/*
 * Contract for the three easing curves, each mapping an elapsed time to a value between a start
 * and an end.
 */
package com.obrotia.redlips.activity.photopicker.sticker;

public interface Easing
{
	double easeIn(double curTime, double curVaue, double totalValue, double totalTime);

	double easeInOut(double curTime, double curVaue, double totalValue, double totalTime);

	double easeOut(double curTime, double curVaue, double totalValue, double totalTime);
}
