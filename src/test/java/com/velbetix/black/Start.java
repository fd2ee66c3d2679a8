package com.velbetix.black;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hitokoto.HitokotoServer;

/**
 * Runs the app in its host, Robolectric: starts the launcher activity with the line-of-text
 * stand-in on 127.0.0.1, lets the clock tick once and prints the screen's text. Not part of the
 * test suite: run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        HitokotoServer server = new HitokotoServer();
        System.setProperty("hitokoto.url", server.url("/?c=c&encode=text"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        print(home.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View v) {
        if (v instanceof TextView) {
            System.out.println(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
