/*
 * Runs the scan screen: ScannerView decodes camera frames and calls back here with the code, and
 * the seek bar drives the camera zoom, its range set once the view reports the maximum zoom. A
 * decoded code becomes a query url, is stored with its time in the records table, and the answer
 * page opens while this screen finishes.
 */
package com.lorletia.nansha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.utils.ConfHttp;
import com.lorletia.nansha.activity.utils.RecordSQLiteOpenHelper;
import com.lorletia.nansha.activity.utils.SystemUtils;
import com.lorletia.zzmandroid.ScannerView;
import com.lorletia.zzmandroid.decode.OnDecodeCompletionListener;
import com.lorletia.zzmandroid.decode.OnOpenZoomListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Scans a code with the camera, records it in the scan history and opens the server's answer.
 */
public class ScannerActivity extends Activity implements OnClickListener,
        OnDecodeCompletionListener, OnOpenZoomListener {
    private ScannerView scannerView;
    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        TextView title = (TextView) findViewById(R.id.titlebar_center);
        title.setText(R.string.title_scanner);
        ImageView rBtnHelp = (ImageView) findViewById(R.id.titlebar_right);
        rBtnHelp.setBackgroundResource(R.drawable.help2);
        LinearLayout mBtnback = (LinearLayout) findViewById(R.id.titlebar_left_lay);
        LinearLayout mBtnHelp = (LinearLayout) findViewById(R.id.titlebar_right_lay);
        mBtnback.setOnClickListener(this);
        findViewById(R.id.titlebar_left).setOnClickListener(this);
        mBtnHelp.setOnClickListener(this);
        rBtnHelp.setOnClickListener(this);
        scannerView = (ScannerView) findViewById(R.id.view_scanner);
        scannerView.setOnDecodeCompletionListener(this);
        scannerView.setOnOpenZoomListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used as the camera zoom index; ScannerView caps it at the camera's
                // maximum.
                scannerView.setZoom(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera when the screen leaves, and ScannerView drops decode
        // results still on their way.
        scannerView.release();
        super.onPause();
    }

    @Override
    public void onOnOpenZoom(int maxZoom) {
        // Called once the camera preview has started, with that camera's highest zoom index.
        seekBar.setMax(maxZoom);
    }

    @Override
    public void onDecodeCompletion(String barcode, Bundle bundle) {
        String url;
        try {
            // The code is URL-encoded so characters like & or spaces can't break the query; for
            // example "A B" becomes code=A+B, followed by the phone's language such as
            // language=en.
            url = ConfHttp.SAOMA + "?code=" + URLEncoder.encode(barcode, "UTF-8")
                    + "&language=" + SystemUtils.getSystemLanguage(this);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard Java charset, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        // Stored as local time text in this form, which the history list shows as it is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Bound arguments store the code as it was read, quotes included; the history screen reads
        // these rows back newest first.
        new RecordSQLiteOpenHelper(this).getWritableDatabase().execSQL(
                "insert into records(code, time, url) values(?, ?, ?)", new Object[]{barcode, time, url});
        Intent intent = new Intent(this, ShowHistoryInfoActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The help icon and its layout open help; every other click, the back icon or its layout,
        // goes home.
        if (v.getId() == R.id.titlebar_right || v.getId() == R.id.titlebar_right_lay) {
            intent = new Intent(this, HelpActivity.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        startActivity(intent);
        finish();
    }

    // 后退监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens a new HomeActivity and finishes this screen; skipping super keeps the
            // default back handling from also running.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
