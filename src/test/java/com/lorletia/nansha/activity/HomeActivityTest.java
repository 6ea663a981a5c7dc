/*
 * Checks that each of the home menu's five buttons starts its own screen. It clicks one button on
 * a fresh HomeActivity, then reads the intent Robolectric recorded for the next started activity.
 */
package com.lorletia.nansha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lorletia.nansha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home menu (job 4). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        // buttons and screens are parallel arrays: the button at index i must open the screen at
        // index i, so both need the same length and order.
        int[] buttons = {R.id.saoma, R.id.news, R.id.sweephistory, R.id.feedback, R.id.about};
        Class<?>[] screens = {ScannerActivity.class, NewsListActivity.class, SweepHistoryActivity.class,
                FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each pass builds a new activity, so the intent read below can only come from this
            // pass's click.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
