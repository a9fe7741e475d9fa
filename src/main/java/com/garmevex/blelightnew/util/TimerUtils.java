/*
 * Runs a task once after s milliseconds on a new Timer, then cancels that Timer one millisecond
 * later so its thread stops.
 */
package com.garmevex.blelightnew.util;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {

    public static void startTimer(TimerTask timerTask, int s) {
        final Timer timer = new Timer();
        timer.schedule(timerTask, s);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
            }
        }, s + 1L);
    }

}
