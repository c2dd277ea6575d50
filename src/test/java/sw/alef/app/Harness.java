package sw.alef.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import androidx.lifecycle.ViewModelProvider;
import androidx.startup.InitializationProvider;
import sw.alef.backend.BackendServer;

/**
 * What the tests and the start share: the backend stand-in serving a data file at the app's base
 * URL setting, the providers that Android would create at start, and waiting for requests.
 */
public final class Harness {
    private static final String BASE_URL = "alef.api.url";
    private static final String RUNNING = "alef.backend.stop";
    private static final List<String> LOG = new CopyOnWriteArrayList<>();
    private static final Handler LOG_HANDLER = new Handler() {
        @Override
        public void publish(LogRecord record) {
            LOG.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    static {
        // Each request gets its own connection, so a restarted stand-in is never met on a stale one.
        System.setProperty("http.keepAlive", "false");
    }

    private Harness() {
    }

    /**
     * Starts the stand-in with the data file (a path, or a name under src/test/resources/data) on
     * the port of the base URL setting, stopping the one before; the first start picks a free port
     * and sets the setting.
     */
    public static BackendServer serve(String dataFile) throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (running != null) {
            try {
                ((AutoCloseable) running).close();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        Path path = Paths.get(dataFile);
        if (!path.isAbsolute() && path.getNameCount() == 1) {
            path = Paths.get("src/test/resources/data", dataFile);
        }
        String url = System.getProperty(BASE_URL);
        int port = url == null ? 0 : Integer.parseInt(url.replaceAll("^.*:(\\d+)/.*$", "$1"));
        Logger.getLogger("backend").removeHandler(LOG_HANDLER);
        Logger.getLogger("backend").addHandler(LOG_HANDLER);
        BackendServer server = BackendServer.start(path, port);
        LOG.clear();
        System.getProperties().put(RUNNING, (AutoCloseable) server::stop);
        System.setProperty(BASE_URL, server.baseUrl());
        return server;
    }

    /**
     * What the stand-in logged since its start, oldest first: the sign-up and reset codes it would
     * send by SMS or mail ("... code for mobile 963912345678 is 902173").
     */
    public static List<String> backendLog() {
        return LOG;
    }

    /**
     * What a freshly started process has and Robolectric's next test does not: the content
     * providers Android creates at start, and no AndroidViewModelFactory yet (it keeps the first
     * Application it is given, and Robolectric makes a new one for every test), and no snackbar
     * of an earlier test still queued in Material's static SnackbarManager.
     */
    public static void providers() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Harness.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(InitializationProvider.class, "sw.alef.app.androidx-startup");
    }

    /** Runs the main looper until done holds (requests answer on other threads), for up to 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(50);
        }
    }

    /** Runs the main looper and the clock for ms, letting requests on other threads answer. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Starts a screen as Android would with this intent, up to resumed and visible. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that from asked for last (asserting its class), or fails if none. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + next);
        }
        return launch(screen, next);
    }

    /** The texts of the shown text views of a screen, in layout order (snackbars included). */
    public static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the nearest clickable view holding the shown text, as a finger on that text would. */
    public static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the snackbar shown on a screen, or null. */
    public static String snackbar(Activity screen) {
        TextView text = screen.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The app's preferences file named by a string resource (SP_ACCOUNT, SP_TERM, ...). */
    public static SharedPreferences prefs(int name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(name), Context.MODE_PRIVATE);
    }

    /** What a finished first run leaves: the terms accepted. */
    public static void termsAccepted() {
        prefs(R.string.SP_TERM).edit().putString("confirmation", "ok").commit();
    }

    /** What a sign-in leaves: the token (one the stand-in's data file knows) and a completed account. */
    public static void signedIn(String token) {
        prefs(R.string.SP_ACCOUNT).edit().putString("token", token).putBoolean("completed", true).commit();
    }
}
