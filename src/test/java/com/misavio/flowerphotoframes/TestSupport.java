package com.misavio.flowerphotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import charts.ChartServer;

/**
 * What the tests share: the chart stand-in reached through the proxy settings, and waiting for
 * the app's background work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Serves the given folder as the chart server and points the app's fixed addresses at it. */
    public static HttpServer serveCharts(File folder) throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer server = ChartServer.start(0, folder);
        // These are JVM-wide settings that Java's HTTP client honours for plain http only; they
        // stay set after the test.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** The chart stand-in's own folder. */
    public static final File CHARTS = new File("stubs/charts");

    /** The folder the editor saves its pictures in. */
    public static File savedPictures() {
        // Under Robolectric this resolves to its own external storage folder.
        return new File(Environment.getExternalStorageDirectory(), "FlowerPhotoFrames");
    }

    public static HttpServer serveCharts() throws Exception {
        return serveCharts(CHARTS);
    }

    /** Stops the chart stand-in, if one runs, once the background tasks are done. */
    public static void finish(HttpServer charts) throws InterruptedException {
        // Tasks are drained first so that none loses its server mid-request.
        finishTasks();
        if (charts != null) {
            charts.stop(0);
        }
    }

    /** Takes the device off the network. */
    public static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app sees the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Whether the view shows a picture whose corner pixel has the given colour. */
    public static boolean showsPicture(ImageView view, int color) {
        // The corner pixel (1, 1) needs a picture of at least 2 by 2, or getPixel throws.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) == color;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, because background threads run on real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The looper clock advances so delayed posts run, then real time passes so background
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Waits until the app's AsyncTasks started so far have run and delivered their results. */
    public static void finishTasks() throws InterruptedException {
        // AsyncTask.execute runs tasks one after another, so this marker finishes only after the
        // tasks started before it with execute(); its status turns FINISHED on the main looper,
        // after their results are delivered.
        final AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        waitFor(() -> marker.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** The activities started since the last call, oldest first; permission requests left out. */
    public static List<Intent> started() {
        List<Intent> intents = new ArrayList<Intent>();
        Intent intent;
        // Draining empties the record, so the next call sees only later starts.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Runtime permission prompts are not counted as started activities.
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                intents.add(0, intent);
            }
        }
        return intents;
    }
}
