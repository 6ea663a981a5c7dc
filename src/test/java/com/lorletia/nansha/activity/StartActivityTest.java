/*
 * Checks the launch screen and its update check. Online with no newer version it starts the
 * scanner and finishes; offline it shows retry and a toast, and back asks before quitting. An
 * optional update can be declined and stays declined for that version, while a declined forced
 * update finishes. An accepted forced update ends in a message when storage is missing or full, or
 * the apk belongs to another package. installedVersion sets the installed versionCode below the
 * version.json answer, and acceptUpdate drives the download path the last three tests share.
 */
package com.lorletia.nansha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorletia.nansha.R;
import com.lorletia.nansha.TestHost;
import com.lorletia.nansha.activity.utils.ConfHttp;
import com.lorletia.nansha.activity.utils.SharedFileUtil;
import com.lorletia.nansha.activity.utils.UpdateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Launch and update check (jobs 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Tests here rewrite version.json and nansha.apk, so the data is reset to keep one test's
        // files from reaching the next.
        TestHost.resetData();
    }

    /**
     * Writes versionCode into the package info the shadow package manager returns for this app;
     * with 1 installed, an answer of version 2 is newer and a dialog follows.
     */
    private static void installedVersion(int versionCode) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = versionCode;
    }

    @Test
    public void onlineWithNoNewerVersionOpensTheScanner() throws Exception {
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The wait uses peekNextStartedActivity, which, unlike getNextStartedActivity, leaves the
        // intent queued for the assertion below.
        TestHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsRetryAndNoNetworkToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.replay_btn).getVisibility());
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must leave the activity running; only the positive button of a
        // second dialog finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateDeclineIsRememberedForThatVersion() throws Exception {
        // update "0" marks the update optional, and content holds the message keyed by language,
        // so the default en locale shows "Faster scans".
        TestHost.writeData("version.json", "{\"version\": 2, \"update\": \"0\", \"content\": {\"en\": \"Faster scans\"}}");
        installedVersion(1);
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Faster scans"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        // The decline is kept through SharedFileUtil as false under isShowUpdateDialog1, which the
        // second launch below must honour.
        assertFalse(new SharedFileUtil(activity).getBoolean("isShowUpdateDialog1"));
        // Even after a decline, the start goes on to the next screen.
        TestHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // the next launch of the same version moves on without asking
        ShadowDialog.reset();
        final StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestHost.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        // ShadowDialog.reset cleared the earlier dialog, so null here means the second launch
        // showed none.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnTheOptionalUpdateOpensTheNextScreenOnce() throws Exception {
        TestHost.writeData("version.json", "{\"version\": 2, \"update\": \"0\", \"content\": {}}");
        installedVersion(1);
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != null);
        // Both the down and the up event of the back key are sent to the dialog, as a real key
        // press delivers them.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // This getNextStartedActivity consumes the first start; the sleep and idle that follow
        // give any delayed second start time to appear, so null afterwards means the next screen
        // was started once.
        TestHost.await(() -> shadowOf(activity).getNextStartedActivity() != null);
        Thread.sleep(1500);
        TestHost.idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    // A start without network, so that the test runs its own check on the screen
    private static StartActivity offlineStart() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The offline start leaves the retry button visible; hiding it lets the test see whether
        // its own check makes it visible again.
        activity.findViewById(R.id.replay_btn).setVisibility(View.GONE);
        return activity;
    }

    @Test
    public void manualCheckWithNoServerVersionOnlyTellsTheUser() throws Exception {
        TestHost.writeData("version.json", "{\"version\": null, \"update\": \"0\", \"content\": {}}");
        final StartActivity activity = offlineStart();
        // The check is built by hand with false and 2, where failedAutomaticLoginOffersRetry
        // passes true and 1, and with no login address or second screen; the answer's null version
        // must only yield the last_version toast.
        new UpdateUtils(activity, ConfHttp.CHECKUPDATE, false, 2, (RelativeLayout) activity.findViewById(R.id.replay_btn),
                ScannerActivity.class, null, null, ConfHttp.UPDATE).checkUpdate();
        TestHost.await(() -> activity.getString(R.string.last_version).equals(ShadowToast.getTextOfLatestToast()));
        // The sleep and idle give any delayed screen start time to happen, so the null below shows
        // that no screen opened and the activity stayed.
        Thread.sleep(1500);
        TestHost.idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedAutomaticLoginOffersRetry() throws Exception {
        final StartActivity activity = offlineStart();
        // LoadHelp is stored as false and a login address under URL_IP is passed below; the failed
        // login must bring the hidden retry button back.
        new SharedFileUtil(activity).putBoolean("LoadHelp", false);
        new UpdateUtils(activity, ConfHttp.CHECKUPDATE, true, 1, (RelativeLayout) activity.findViewById(R.id.replay_btn),
                ScannerActivity.class, HomeActivity.class, ConfHttp.URL_IP + "login", ConfHttp.UPDATE).checkUpdate();
        TestHost.await(() -> activity.findViewById(R.id.replay_btn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void forcedUpdateDeclineFinishes() throws Exception {
        TestHost.writeData("version.json", "{\"version\": 2, \"update\": \"1\", \"content\": {\"en\": \"Required\"}}");
        installedVersion(1);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    // Accepts a forced update of a 2 KB apk and returns the message of the dialog the download ends in
    private String acceptUpdate() throws Exception {
        TestHost.writeData("nansha.apk", new String(new char[2048]));
        // apk names the file to download, and update "1" makes the dialog forced, so the download
        // path follows its positive button.
        TestHost.writeData("version.json", "{\"version\": 2, \"update\": \"1\", \"content\": {}, \"apk\": \"nansha.apk\"}");
        installedVersion(1);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != null);
        final AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait skips the update dialog and any ProgressDialog, ending at the first other
        // dialog, whose message tells how the download ended.
        TestHost.await(() -> ShadowDialog.getLatestDialog() != update
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void downloadWithoutStorageEndsInItsMessage() throws Exception {
        // MEDIA_REMOVED makes external storage unavailable, which must end the download in
        // msg_insertcard.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_insertcard), acceptUpdate());
    }

    @Test
    public void downloadToFullStorageEndsInItsMessage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats with 100 blocks, none free and none available, reports a full card even
        // for the 2 KB apk.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_sdcard_full), acceptUpdate());
    }

    @Test
    public void downloadOfAnotherPackageIsRefused() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1000 free and available blocks leave room for the apk, so storage is not what ends this
        // download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        Context app = RuntimeEnvironment.getApplication();
        Signature[] signatures = {new Signature("0102")};
        // The installed app and the archive share signature 0102, but the archive at nansha.apk in
        // external storage says com.example.other. Only the package name differs, and the download
        // must be refused with msg_faildown.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.signatures = signatures;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(
                new java.io.File(Environment.getExternalStorageDirectory(), "nansha.apk").getPath(), other);
        assertEquals(app.getString(R.string.msg_faildown), acceptUpdate());
    }
}
