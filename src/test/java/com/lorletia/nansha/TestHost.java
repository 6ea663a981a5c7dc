package com.lorletia.nansha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/**
 * The host's part for the tests and the launcher: the trace server stand-in of stubs/server runs
 * once per JVM over a copy of its data, at the nansha.server setting that the build gives ConfHttp
 * (a free port of this machine).
 */
public class TestHost {
    private static final File DATA = new File("stubs/server/data");
    private static Process server;

    public static synchronized void startServer() throws Exception {
        if (System.getProperty("nansha.data") != null) {
            return;
        }
        File copy = Files.createTempDirectory("trace-data").toFile();
        copyDir(DATA, copy);
        int port = new URL(System.getProperty("nansha.server")).getPort();
        server = new ProcessBuilder("python3", "stubs/server/trace_server.py", "" + port, copy.getPath())
                .redirectErrorStream(true).redirectOutput(new File(copy, "server.log")).start();
        final Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                started.destroy();
            }
        });
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (i > 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        System.setProperty("nansha.data", copy.getPath());
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    /** Writes a file of the server's data copy; resetData puts the shipped data back. */
    public static void writeData(String name, String content) throws Exception {
        Files.write(new File(System.getProperty("nansha.data"), name).toPath(), content.getBytes("UTF-8"));
    }

    public static void resetData() throws Exception {
        copyDir(DATA, new File(System.getProperty("nansha.data")));
    }

    private static void copyDir(File from, File to) throws Exception {
        to.mkdirs();
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                copyDir(f, new File(to, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The word beside the title bar's right button. */
    public static TextView titleBarWord(Activity activity) {
        return (TextView) ((ViewGroup) activity.findViewById(R.id.titlebar_right_lay)).getChildAt(1);
    }

    /** A finger's tap on the middle of a view, as the window hands it down. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Runs the main looper until the condition holds, as the app's other threads answer. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
