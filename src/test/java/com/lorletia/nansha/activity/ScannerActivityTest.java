/*
 * Checks the scanner screen. A QR code fed in as a camera preview frame is recorded in the records
 * table and opens ShowHistoryInfoActivity with the SAOMA query address. The seek bar sets the
 * camera's zoom, the help word opens HelpActivity whose back key returns here, and pausing
 * releases the camera. Each test first plays the surface-ready callback through surfaceCreated,
 * then reads the camera from the view's camera field.
 */
package com.lorletia.nansha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorletia.nansha.R;
import com.lorletia.nansha.TestHost;
import com.lorletia.nansha.activity.utils.ConfHttp;
import com.lorletia.nansha.activity.utils.RecordSQLiteOpenHelper;
import com.lorletia.nansha.activity.utils.SystemUtils;
import com.lorletia.zzmandroid.ScannerView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Scan (job 3). */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private ActivityController<ScannerActivity> controller;
    private ScannerActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        activity = controller.get();
    }

    // The host's part: the preview surface is ready; returns the camera the view opened
    private Camera surfaceCreated() {
        ScannerView view = (ScannerView) activity.findViewById(R.id.view_scanner);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Every registered callback gets surfaceCreated, as the platform would once the preview
        // surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The field is read by reflection, so renaming camera in ScannerView breaks these tests.
        return ReflectionHelpers.getField(view, "camera");
    }

    @Test
    public void qrCodeInAFrameIsRecordedAndOpensItsAnswer() throws Exception {
        Camera camera = surfaceCreated();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The matrix is encoded at the preview's own width and height, so each matrix cell maps to
        // exactly one frame pixel.
        BitMatrix qr = new QRCodeWriter().encode("NS-2026-0001", BarcodeFormat.QR_CODE, size.width, size.height);
        // The buffer is sized for YUV 4:2:0, with width*height luminance bytes and then half as
        // many chroma bytes; a 640x480 preview gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so after the loop below only the luminance plane carries the
        // code.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            // Index i maps to column i % width and row i / width; a set module becomes black (0)
            // and every other pixel white (255).
            frame[i] = (byte) (qr.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        TestHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The expected address ends in the language that SystemUtils reports for this device, so
        // it is built the same way here.
        String url = ConfHttp.SAOMA + "?code=NS-2026-0001&language=" + SystemUtils.getSystemLanguage(activity);
        assertEquals(ShowHistoryInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        // The SQL joins code and url with a space, so one stringForQuery compares both columns of
        // the single record.
        assertEquals("NS-2026-0001 " + url, DatabaseUtils.stringForQuery(
                new RecordSQLiteOpenHelper(activity).getReadableDatabase(), "select code || ' ' || url from records", null));
    }

    @Test
    public void seekBarZoomsUpToTheCamerasMax() {
        Camera.Parameters p = surfaceCreated().getParameters();
        // Marks zoom as supported with a maximum of 30 on the parameters object of the camera the
        // view holds.
        p.set("zoom-supported", "true");
        p.set("max-zoom", 30);
        Camera camera = surfaceCreated(); // reopens the same camera, with these parameters
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        assertEquals(30, seekBar.getMax());
        seekBar.setProgress(12);
        // Progress maps one-to-one onto the zoom index: 12 on the bar gives zoom 12.
        assertEquals(12, camera.getParameters().getZoom());
    }

    @Test
    public void helpWordOpensHelpWhoseBackReturnsToTheScanner() {
        TextView word = TestHost.titleBarWord(activity);
        assertEquals(activity.getString(R.string.title_help), word.getText().toString());
        assertTrue(word.isShown());
        TestHost.tap(activity, word);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        helpActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(helpActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseReleasesTheCamera() {
        Camera camera = surfaceCreated();
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }
}
