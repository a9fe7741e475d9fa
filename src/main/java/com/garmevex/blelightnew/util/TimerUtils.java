package com.garmevex.blelightnew.util;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {

    /**
     * s is a delay in milliseconds. Each call creates a new Timer with its own thread.
     */
    public static void startTimer(TimerTask timerTask, int s) {
        new Timer().schedule(timerTask, s);
    }

}
