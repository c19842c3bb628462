package com.quaritec.aansim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.quaritec.aansim.Activity.LoginActivity;
import com.quaritec.aansim.Application.AANSIM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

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
        type(login, R.id.usernameEditText, mobile);
        type(login, R.id.passwordEditText, password);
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

    /** The text a TextView shows. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text that the screen's TextView with the id shows. */
    public static String text(Activity on, int id) {
        return text(on.findViewById(id));
    }

    /** Types the text into the screen's EditText with the id, replacing what it held. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The HTML that the screen's WebView with the id was last given. */
    public static String html(Activity on, int id) {
        return shadowOf((WebView) on.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * What a tap on the row of the screen's list that shows the text reaches (the row or its first
     * view with a click listener), once the list's laid-out rows show the text.
     */
    public static View row(Activity screen, int listId, String text) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        waitFor(() -> texts(list).contains(text));
        for (int i = 0; ; i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return clickable(list.getChildAt(i));
            }
        }
    }

    /** Taps the row of the screen's list that shows the text; the intent it started. */
    public static Intent tap(Activity from, int listId, String text) throws Exception {
        row(from, listId, text).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the row of the screen's list (R.id.recycler) that shows the text and follows where it leads. */
    public static <T extends Activity> T open(Activity from, String text) throws Exception {
        row(from, R.id.recycler, text).performClick();
        return follow(from);
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = clickable(((ViewGroup) view).getChildAt(i));
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Taps a group of the screen's drawer. */
    public static void tapDrawer(Activity screen, int group) {
        ExpandableListView groups = screen.findViewById(R.id.navList);
        groups.performItemClick(groups.getChildAt(group), group, group);
    }

    /** Taps a group of the screen's drawer and follows where it leads. */
    public static <T extends Activity> T drawer(Activity from, int group) throws Exception {
        tapDrawer(from, group);
        return follow(from);
    }

    /** The dialog fragment with the tag on the screen, once its dialog is made; it must be the only one. */
    public static DialogFragment dialog(Activity on, String tag) throws Exception {
        waitFor(() -> on.getFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) on.getFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        assertEquals("dialogs " + tag, 1, on.getFragmentManager().getFragments().stream().filter(f -> tag.equals(f.getTag())).count());
        return (DialogFragment) on.getFragmentManager().findFragmentByTag(tag);
    }

    /** The star, note and rating controls of the talk row under root that shows the title. */
    public static View talk(View root, String title) {
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View controls = talk(((ViewGroup) root).getChildAt(i), title);
            if (controls != null) {
                return controls;
            }
        }
        View rate = root.findViewById(R.id.rate);
        boolean row = root.getParent() instanceof RecyclerView && rate != null;
        return row && texts(root).contains(title) ? (View) rate.getParent() : null;
    }

    /** A tap on the view: a finger put down, then lifted. */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The colour at the centre of the drawable, drawn on a small square. */
    public static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(32, 32);
    }

    /** The hue of an image's centre, "grey" for the placeholder, null while it shows nothing. */
    public static String hue(ImageView image) {
        Drawable d = image.getDrawable() == null ? null : image.getDrawable().getCurrent();
        Bitmap b = d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap()
                : d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        if (b == null) {
            return null;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), hsv);
        return hsv[1] < 0.3 ? "grey" : hsv[0] < 15 ? "red" : hsv[0] < 45 ? "orange" : hsv[0] < 150 ? "green"
                : hsv[0] < 200 ? "teal" : hsv[0] < 250 ? "blue" : "purple";
    }

    /** The hues of the images in a list's rows. */
    public static List<String> images(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        for (int k = 0; k < rows.getChildCount(); k++) {
            out.add(hue(rows.getChildAt(k).findViewById(R.id.image)));
        }
        return out;
    }

    /** Starts the screen, then pauses, stops and destroys it: the timer thread it started must end. */
    public static <T extends Activity> void timerEndsWithTheScreen(Class<T> type, Intent intent) throws Exception {
        Set<Thread> before = timerThreads();
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        Set<Thread> timers = timerThreads();
        timers.removeAll(before);
        assertFalse(timers.isEmpty());
        screen.pause().stop().destroy();
        waitFor(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    /** The java.util.Timer threads alive in this process. */
    public static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals("java.util.TimerThread")).collect(Collectors.toSet());
    }

    /** The hues of the images in the rows nested under each card of a list. */
    public static List<String> nested(RecyclerView cards) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            out.addAll(images(cards.getChildAt(i).findViewById(R.id.recycler)));
        }
        return out;
    }
}
