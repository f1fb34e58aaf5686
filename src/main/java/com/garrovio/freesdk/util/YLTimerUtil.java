package com.garrovio.freesdk.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One shared delay timer. timeFinish runs on the timer's own thread, not the UI thread.
 */
public class YLTimerUtil {

    private static Timer timer;

    public interface TimerCallback {
        void timeFinish();
    }

    /**
     * Replaces any timer already started.
     */
    public static synchronized void startTime(int ms, final TimerCallback callback) {
        interrupt();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                callback.timeFinish();
            }
        }, ms);
    }

    /**
     * Stops the timer started last, whether or not it has fired yet. Returns false when none was
     * started since the last interrupt.
     */
    public static synchronized boolean interrupt() {
        if (timer == null) {
            return false;
        }
        timer.cancel();
        timer = null;
        return true;
    }
}
