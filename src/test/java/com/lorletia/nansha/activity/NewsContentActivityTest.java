/*
 * Checks the article screen, built with an intent extra id of "3": it loads the article by that
 * id, and its title-bar Share word opens a dialog of four platforms whose choice ends in a toast.
 * The shareTo helper drives the dialog and each share test then reads the latest toast. Whether a
 * share succeeds depends on whether the package manager holds an activity that accepts the share
 * intent.
 */
package com.lorletia.nansha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.GridView;

import com.lorletia.nansha.R;
import com.lorletia.nansha.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Article and its share (job 6). */
@RunWith(RobolectricTestRunner.class)
public class NewsContentActivityTest {
    private NewsContentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // The id extra is passed as a string; loadsTheArticleById expects it appended as id=3 to
        // the getInfoNewWinById address.
        activity = Robolectric.buildActivity(NewsContentActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
    }

    // Opens the share dialog with a tap on the title bar's "Share" and chooses the platform at the given position
    private void shareTo(int position) {
        assertEquals("Share", TestHost.titleBarWord(activity).getText().toString());
        TestHost.tap(activity, TestHost.titleBarWord(activity));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView);
        int[] names = {R.string.share_qqzone, R.string.share_wx, R.string.share_wechatmoments, R.string.share_qq};
        // Grid items are maps whose "ItemText" entry must match the four platform names in this
        // order, so position 1 is share_wx.
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(activity.getString(names[i]), ((Map<?, ?>) grid.getItemAtPosition(i)).get("ItemText"));
        }
        grid.performItemClick(null, position, position);
        // TestHost.idle runs the work posted by the item click, so the toast exists before the
        // caller reads it.
        TestHost.idle();
    }

    @Test
    public void loadsTheArticleById() {
        WebView web = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("InfoManager/getInfoNewWinById?id=3"));
    }

    @Test
    public void shareWithoutThePlatformsAppFails() {
        shareTo(1);
        assertEquals(activity.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToInstalledWeChatSucceeds() throws Exception {
        // Registers an activity of package com.tencent.mm that accepts ACTION_SEND of text/plain
        // in the default category, so the share at position 1 finds a receiver.
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wx);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wx, filter);
        shareTo(1);
        assertEquals(activity.getString(R.string.share_wx_success), ShadowToast.getTextOfLatestToast());
    }
}
