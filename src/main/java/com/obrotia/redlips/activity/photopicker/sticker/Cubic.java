/*
 * Computes cubic easing curves, where t is elapsed time, b the start value, c the total change and
 * d the duration. easeIn returns c·(t/d)³+b; for example t=1, d=2, c=10, b=0 gives 1.25.
 */
package com.obrotia.redlips.activity.photopicker.sticker;

public class Cubic implements Easing
{
	public double easeIn(double t, double b, double c, double d)
	{
		double curTime = t; 
	    double curVaue = c; 
	    double totalTime = d; 
		double result = curVaue * (curTime /= totalTime) * curTime * curTime + b; 
		return result; 
	}

	/**
	 * Splits the duration in half and eases in over the first half and out over the second. For
	 * example t=3, d=4, c=10, b=0 gives a scaled time of 1.5, so the second branch runs:
	 * ((−0.5)³+2)·5 = 9.375.
	 */
	public double easeInOut(double t, double b, double c, double d)
	{
		double curTime = t; 
	    double curVaue = c; 
	    double totalTime = d; 
	    double result = curTime / (totalTime / 2);
	    if (result < 1)
	    {
	    	result = curVaue / 2 * (curTime = result) * curTime * curTime + b;
	    }
	    else
	    {
	    	result = curVaue / 2 * ((curTime = result - 2) * curTime * curTime + 2) + b;
	    }
	    return result; 
	}

	/**
	 * Returns c·((t/d−1)³+1)+b; for example t=1, d=2 gives 0.875·c+b.
	 */
	public double easeOut(double t, double b, double c, double d)
	{
		double curTime = t; 
	    double curVaue = c; 
	    double totalTime = d; 
	    double result = curVaue * ((curTime = curTime / totalTime - 1) * curTime * curTime + 1) + b; 
	    return result; 
	}
}
