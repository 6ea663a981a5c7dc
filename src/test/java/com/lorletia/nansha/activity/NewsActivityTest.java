/*
 * Checks the news web page. On start its WebView loads the page-data address with the share button
 * and title-bar word hidden. Once the WebViewClient is asked to open an article link, that link
 * loads and both controls appear.
 */
package com.lorletia.nansha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.lorletia.nansha.R;
import com.lorletia.nansha.TestHost;
import com.lorletia.nansha.activity.utils.ConfHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** News web page (job 7). */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    @Test
    public void openedLinkLoadsAndShowsShare() {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        View share = activity.findViewById(R.id.titlebar_right_lay);
        // Only the tail of the address is checked, so the host part in ConfHttp can change without
        // breaking this assertion.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("InfoManager/getPageDataApp"));
        assertEquals(View.GONE, share.getVisibility());
        assertFalse(TestHost.titleBarWord(activity).isShown());
        String article = ConfHttp.INFORMATIONCONTENT + "?id=2";
        // Calls the client's shouldOverrideUrlLoading directly, as a tap on a link inside the page
        // would, with the INFORMATIONCONTENT address plus id=2.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article);
        assertEquals(article, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, share.getVisibility());
        assertTrue(TestHost.titleBarWord(activity).isShown());
    }
}
