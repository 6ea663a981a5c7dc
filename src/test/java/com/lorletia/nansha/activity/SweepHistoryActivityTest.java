package com.lorletia.nansha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.utils.RecordSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scan history (job 8). */
@RunWith(RobolectricTestRunner.class)
public class SweepHistoryActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsRecordsNewestFirstAndATapOpensThatAnswer() {
        SQLiteDatabase db = new RecordSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String insert = "insert into records(code, time, url) values(?, ?, ?)";
        db.execSQL(insert, new Object[]{"6901234567892", "2026-04-01 09:00:00", "http://h/old"});
        db.execSQL(insert, new Object[]{"NS-2026-0001", "2026-04-02 10:00:00", "http://h/new"});
        db.close();
        SweepHistoryActivity activity = Robolectric.buildActivity(SweepHistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(2, list.getChildCount());
        assertEquals("NS-2026-0001", text(list.getChildAt(0), R.id.code_tv));
        assertEquals("2026-04-02 10:00:00", text(list.getChildAt(0), R.id.time_tv));
        assertEquals("6901234567892", text(list.getChildAt(1), R.id.code_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.no_history).getVisibility());
        assertNull(activity.findViewById(R.id.titlebar_right_lay)); // no right button, so no word

        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowHistoryInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://h/new", started.getStringExtra("url"));
    }

    @Test
    public void noRecordShowsNoHistory() {
        SweepHistoryActivity activity = Robolectric.buildActivity(SweepHistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_history).getVisibility());
    }
}
