/*
 * Reads every row of the scan history into a list, newest first, and shows each row's code and
 * time, or the no_history view when there are none. Tapping a row opens the stored url of that
 * scan and closes the list; the title bar's back controls and the back key return home.
 */
package com.lorletia.nansha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.utils.RecordSQLiteOpenHelper;
import com.lorletia.nansha.activity.utils.ViewHolder;
import com.lorletia.nansha.adapter.AppBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the recorded scans, newest first; a tap opens the answer of that scan.
 */
public class SweepHistoryActivity extends Activity implements OnClickListener {
    private LinearLayout mBtnback;
    private ImageView lBtnback;
    private RecordSQLiteOpenHelper helper;
    // Each record is {code, time, url}
    private List<String[]> records = new ArrayList<String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweephistorylist);
        helper = new RecordSQLiteOpenHelper(this);
        TextView title = (TextView) findViewById(R.id.titlebar_center);
        title.setText(R.string.title_history);
        mBtnback = (LinearLayout) findViewById(R.id.titlebar_left_lay);
        lBtnback = (ImageView) findViewById(R.id.titlebar_left);
        mBtnback.setOnClickListener(this);
        lBtnback.setOnClickListener(this);
        initData();
    }

    private void initData() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Ordering by the autoincrement id, not the time text, puts the latest insert first even
        // when two scans share the same second.
        Cursor cursor = db.rawQuery("select code, time, url from records order by id desc", null);
        while (cursor.moveToNext()) {
            records.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
        }
        cursor.close();
        // Rows are copied out before the cursor and database close, so the adapter never reads
        // from the database.
        db.close();
        ListView listView = (ListView) findViewById(android.R.id.list);
        // With no rows the no_history view shows; otherwise it is hidden.
        findViewById(R.id.no_history).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new HistoryAdapter(this, records));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SweepHistoryActivity.this, ShowHistoryInfoActivity.class);
                // The position indexes records directly, since the adapter shows that same list in
                // the same order; index 2 is the url.
                intent.putExtra("url", records.get(position)[2]);
                startActivity(intent);
                // The list is closed so it is not kept under the answer screen.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both title bar back controls go home.
        backHome();
    }

    private void backHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    // 后退监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHome();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Renders each {code, time, url} row as its code and time; being static, it keeps no reference
     * to the activity beyond the context it is given.
     */
    private static class HistoryAdapter extends AppBaseAdapter<String[]> {

        HistoryAdapter(Context context, List<String[]> data) {
            super(context, data);
        }

        @Override
        protected View createView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Only a new row is inflated; a recycled one is reused, and ViewHolder caches the
                // child lookups on it.
                convertView = LayoutInflater.from(context).inflate(R.layout.sweephistorylist_item, parent, false);
            }
            TextView codeTv = ViewHolder.get(convertView, R.id.code_tv);
            TextView timeTv = ViewHolder.get(convertView, R.id.time_tv);
            codeTv.setText(data.get(position)[0]);
            timeTv.setText(data.get(position)[1]);
            return convertView;
        }
    }
}
