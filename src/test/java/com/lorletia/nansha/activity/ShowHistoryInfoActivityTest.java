/*
 * Checks the detail screen built from a url extra. A SAOMA query is asked again in the device's
 * language and the answer's address is loaded, while an unknown code shows retry and loads
 * nothing. Any other url loads unchanged, the back key starts SweepHistoryActivity, and the page's
 * JSToBrowser interface can start HomeActivity. The awaits cover the query that runs after setup.
 */
package com.lorletia.nansha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lorletia.nansha.R;
import com.lorletia.nansha.TestHost;
import com.lorletia.nansha.activity.utils.ConfHttp;
import com.lorletia.nansha.webview.JSToBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** History detail (job 9) and a page's way home (job 11). */
@RunWith(RobolectricTestRunner.class)
public class ShowHistoryInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    /**
     * The explicit component keeps the intent aimed at ShowHistoryInfoActivity; only the url extra
     * changes between tests.
     */
    private static ShowHistoryInfoActivity show(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowHistoryInfoActivity.class);
        return Robolectric.buildActivity(ShowHistoryInfoActivity.class, intent.putExtra("url", url)).setup().get();
    }

    private static WebView webView(ShowHistoryInfoActivity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    @Test
    @Config(qualifiers = "zh")
    public void queryIsAskedAgainInThePhonesLanguageAndItsAnswerLoads() throws Exception {
        // The url asks with language=en, but under the zh qualifier the loaded answer ends in
        // language=zh, so the language sent comes from the device, not from the url passed in.
        final WebView webView = webView(show(ConfHttp.SAOMA + "?code=6901234567892&language=en"));
        TestHost.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals(ConfHttp.URL_IP + "product?code=6901234567892&language=zh", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void unknownCodeShowsRetry() throws Exception {
        final ShowHistoryInfoActivity activity = show(ConfHttp.SAOMA + "?code=NS-0000&language=en");
        TestHost.await(() -> activity.findViewById(R.id.replay_btn).getVisibility() == View.VISIBLE);
        // Null means the WebView was never asked to load anything.
        assertEquals(null, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void otherUrlLoadsAsItIs() {
        assertEquals(ConfHttp.ABOUTES, shadowOf(webView(show(ConfHttp.ABOUTES))).getLastLoadedUrl());
    }

    @Test
    public void backKeyReturnsToTheHistory() throws Exception {
        final ShowHistoryInfoActivity activity = show(ConfHttp.SAOMA + "?code=6901234567892&language=en");
        TestHost.await(() -> shadowOf(webView(activity)).getLastLoadedUrl() != null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SweepHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageCanSendTheUserHome() {
        ShowHistoryInfoActivity activity = show(ConfHttp.ABOUTES);
        ((JSToBrowser) shadowOf(webView(activity)).getJavascriptInterface("JSToBrowser")).invoke("home");
        // The page-side call goes through the object registered under the name JSToBrowser, and
        // the "home" argument must lead to HomeActivity.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
