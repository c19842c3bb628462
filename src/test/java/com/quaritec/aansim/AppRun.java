package com.quaritec.aansim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritec.aansim.Activity.LoginActivity;
import com.quaritec.aansim.Application.AANSIM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * Does the host's part for the start and the tests: runs the API stand-in on this machine, points
 * the app at it, launches activities under Robolectric and waits for their background work.
 */
public final class AppRun {

    private static ApiServer server;
    private static final List<ActivityController<?>> open = new ArrayList<>();

    private AppRun() {
    }

    /** Starts the API stand-in once per class loader and points the app's base URLs at it. */
    public static String startServer() {
        if (server == null) {
            server = ApiServer.start(Integer.getInteger("api.port", 0));
        }
        AANSIM.Main_URL = server.baseUrl() + "api/";
        AANSIM.Main_IMAGE = AANSIM.Main_URL;
        AANSIM.Main_URLIMAGE = server.baseUrl();
        return server.baseUrl();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the activity that an intent names, as the host would, through its whole start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        open.add(screen);
        return screen.get();
    }

    /**
     * Closes the screens launched so far, as a user leaving them would (for a test's end): some
     * keep timers that act on the app's shared statics while they are resumed.
     */
    public static void closeScreens() {
        for (ActivityController<?> screen : open) {
            screen.pause().stop().destroy();
        }
        open.clear();
    }

    /** The manifest's launcher activity, started. */
    public static Activity launchLauncher() throws Exception {
        Context context = context();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Signs in through the login screen as a user would and follows it to the screen it opens
     * (home), with the profile and role that the login stored.
     */
    public static <T extends Activity> T login(String mobile, String password) throws Exception {
        startServer();
        final LoginActivity login = launch(new Intent(context(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.usernameEditText)).setText(mobile);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.buttonForLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    /** Follows the intent that an activity started last. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        return launch(next);
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds:
     * background tasks post their results to it, some of them delayed.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The texts that a view tree shows, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
