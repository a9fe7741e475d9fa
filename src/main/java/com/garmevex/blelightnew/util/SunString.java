/*
 * Holds one day's sunrise and sunset as text and as hour and minute integers.
 */
package com.garmevex.blelightnew.util;

public class SunString {


    public String sunrise = "";
    public String sunset;

    public int sunriseHour;
    public int sunriseMinute;
    public int sunsetHour;
    public int sunsetMinute;

}
