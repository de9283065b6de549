/*
 * Boots the app the way a launcher would: it asks the package manager for the launch intent, loads
 * that activity class by name, takes it through setup, and then walks the window's view tree,
 * printing each visible text view.
 */
package com.ralvivel.video.recap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity, with the real
 * AppController, and prints the texts its first screen shows. Run: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() carries the activity through create, start and resume and makes it visible, so
        // the first screen is laid out before its texts are read.
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println(screen.getSimpleName() + " (application " + app.getClass().getSimpleName() + ") shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A visible text view is printed; groups are walked depth first in child order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
