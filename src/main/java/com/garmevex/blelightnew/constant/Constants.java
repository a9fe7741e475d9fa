/*
 * Four int codes, 0x01 to 0x04, labelling timer, biological clock, holiday and astronomical clock.
 */
package com.garmevex.blelightnew.constant;

public class Constants {

    public static final int TIMER = 0x01;
    public static final int BIOLOGICAL_CLOCK = 0x02;
    public static final int HOLIDAY = 0x03;
    public static final int ASTRONOMICAL_CLOCK = 0x04;
}
