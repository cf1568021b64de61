/*
 * Starts the app as a user would and renders it under Robolectric's native graphics. Each run
 * prints the launch screen's class name and visible texts to standard output and saves its first
 * frame as a PNG, so the app can be viewed without a device.
 */
package com.ralrobex.phone.boost.android.battery.security;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a user opens it, prints the screen's visible texts and saves target/app-start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowApp {
    @Test
    public void show() throws Exception {
        Activity screen = Launcher.start();
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.print(Launcher.texts(screen));
        Launcher.drawFrame(screen, new File("target/app-start.png"));
    }
}
