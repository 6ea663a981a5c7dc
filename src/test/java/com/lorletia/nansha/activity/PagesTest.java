/*
 * Checks that the feedback, about and help screens load a Chinese address when the device locale
 * is zh and the English variant otherwise. It also checks that help without a network shows its
 * retry button and the no-network toast. The loaded helper builds a screen and returns the last
 * URL its WebView was asked to load.
 */
package com.lorletia.nansha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.utils.ConfHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The feedback, about and help pages, by the phone's language (job 10). */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private static String loaded(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    @Config(qualifiers = "zh")
    public void chinesePhoneLoadsChinesePages() {
        assertEquals(ConfHttp.FEEDBACK, loaded(FeedBackActivity.class));
        assertEquals(ConfHttp.ABOUTES, loaded(AboutActivity.class));
        assertEquals(ConfHttp.SCANHELP, loaded(HelpActivity.class));
    }

    @Test
    public void otherPhonesLoadEnglishPages() {
        assertEquals(ConfHttp.FEEDBACKEN, loaded(FeedBackActivity.class));
        assertEquals(ConfHttp.ABOUTESEN, loaded(AboutActivity.class));
        assertEquals(ConfHttp.SCANHELPEN, loaded(HelpActivity.class));
    }

    @Test
    public void offlineHelpShowsRetryAndNoNetworkToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow connectivity manager reports no connection. It
        // is set before the build so that HelpActivity already sees it during setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(View.VISIBLE, help.findViewById(R.id.replay_btn).getVisibility());
        assertEquals(help.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
