/*
 * Checks the news list. The first page fills the ListView with five rows, pulling up appends the
 * next page for seven, and pulling down reloads back to five. A response that is not JSON shows
 * the retry button, and tapping a row starts the article screen with that row's id. Rows are
 * awaited through the adapter's count, and resetData after each test undoes the news.json rewrite.
 */
package com.lorletia.nansha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorletia.nansha.R;
import com.lorletia.nansha.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** News list (job 5). */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {
    private NewsListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.resetData();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        list = activity.findViewById(R.id.wait_distribution_lv);
        awaitRows(5);
    }

    private void awaitRows(int n) throws Exception {
        // Waits for an exact count, so a page that adds more or fewer rows than expected never
        // satisfies the wait.
        TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
    }

    private View row(int position) {
        // getChildAt returns only rows already laid out, so pending layout is run first; a
        // position beyond the laid-out rows gives null.
        TestHost.idle();
        return list.getChildAt(position);
    }

    @Test
    public void firstPageShowsTitlesAndPicturesOnlyWhereThereAreAny() throws Exception {
        open();
        assertEquals("春季农产品抽检结果公布", ((TextView) row(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("App maintenance notice", ((TextView) row(4).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.news_img).getVisibility());
        // Row 0 carries a picture and row 2 has none, so the image view of row 2 is hidden instead
        // of shown empty.
        assertEquals(View.GONE, row(2).findViewById(R.id.news_img).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullUpAppendsNextPageAndPullDownStartsOver() throws Exception {
        open();
        PullToRefreshBase<?> scroll = activity.findViewById(R.id.distribution_scroll);
        // The refresh listener is private, so it is read by reflection from mOnRefreshListener2
        // and called directly in place of a drag gesture; renaming that field in the library
        // breaks this test.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(scroll);
        listener.onPullUpToRefresh(scroll);
        awaitRows(7);
        assertEquals("消费者投诉处理流程说明", ((TextView) row(6).findViewById(R.id.tv_title)).getText().toString());
        listener.onPullDownToRefresh(scroll);
        awaitRows(5);
    }

    @Test
    public void failedRequestShowsRetry() throws Exception {
        TestHost.writeData("news.json", "not json");
        activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        View retry = activity.findViewById(R.id.replay_btn);
        TestHost.await(() -> retry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void tapOpensTheArticle() throws Exception {
        open();
        row(2).findViewById(R.id.newslist_lay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
        // Row 2 carries id "3", the same id NewsContentActivityTest opens its article with.
        assertEquals("3", next.getStringExtra("id"));
    }
}
