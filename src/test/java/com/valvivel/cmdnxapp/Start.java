/*
 * Drives one AppDriver through launch, pumpUntil on the top activity, one more pump and then
 * describe of top; each call works on the state the previous one left, so the order matters.
 */
package com.valvivel.cmdnxapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): runs the app from its launcher activity against the stand-ins and
 * prints the first SDK screen that comes up. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        final AppDriver driver = new AppDriver();
        driver.launch();
        driver.pumpUntil(new AppDriver.Condition() {
            @Override
            public boolean met(Activity top) {
                // Ends the wait at the first top activity whose class is in
                // com.garrovio.freesdk.activity and starts with YL, except the flash screen; a
                // null top never matches.
                return top != null && top.getClass().getName().startsWith("com.garrovio.freesdk.activity.YL")
                        && !(top instanceof com.garrovio.freesdk.activity.YLFlashScreenActivity);
            }
        }, 20000);
        driver.pump(1000);
        System.out.println("Screen up:\n" + AppDriver.describe(driver.top()));
    }
}
