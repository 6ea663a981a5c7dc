package com.lorletia.nansha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorletia.nansha.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command's launcher (not a test: surefire runs it only when asked with -Dtest=Launch).
 * Robolectric is the Android host: it starts the trace server stand-in, creates the launcher
 * activity, runs the main looper until the update check is answered and the next screen opens,
 * prints each screen it reaches and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        TestHost.startServer();
        try {
            Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName()
                    + " (server " + System.getProperty("nansha.server") + ")");
            final Activity start = screen;
            TestHost.await(() -> shadowOf(start).peekNextStartedActivity() != null);
            Intent next = shadowOf(start).getNextStartedActivity();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            screen = controller.setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
        } finally {
            TestHost.stopServer();
        }
    }
}
