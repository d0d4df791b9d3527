package com.quarefen.android.carwash.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import carwash.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the part of the system for the app under Robolectric: starts activities as the app asks, keeps the back stack,
 * hands results back, runs the main looper in step with the wall clock (so the app's own delays and network callbacks
 * happen), and clicks or swipes views the way a finger would.
 */
public class AppDriver {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStartId;

    private static StandInServer server;

    /**
     * The stand-in backend (stubs/server), started once for the JVM on a free port; Java's standard proxy properties
     * point the app's HTTP at it, as the README's setting says.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer(0, Paths.get("stubs/server/data.json"));
                int port = server.start();
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(port));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public AppDriver() {
        server();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return start(intent, null, -1);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent, Activity caller, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + intent.getComponent(), e);
        }
        Activity top = current();
        if (top != null) {
            top(stack).controller.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(new Entry(c, caller, requestCode));
        if (top != null && !top.isFinishing()) {
            top(stack).controller.stop();
        }
        return c.get();
    }

    private static Entry top(List<Entry> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The activity on top of the back stack. */
    public Activity current() {
        Entry e = top(stack);
        return e == null ? null : e.controller.get();
    }

    /** Runs the main looper for the given wall-clock time, following the activities that start and finish. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            frame();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the current activity is of the given class, or fails after the given wall-clock time. */
    public <T extends Activity> T waitFor(Class<T> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!cls.isInstance(current())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + cls.getSimpleName() + " but the screen is " + current());
            }
            run(50);
        }
        return cls.cast(current());
    }

    private Bitmap frame;

    /** Draws a frame of the current screen, as the display does: scroll and other animations advance in draw. */
    private void frame() {
        Activity a = current();
        if (a == null) {
            return;
        }
        View root = a.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult next =
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (next != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(
                        RuntimeEnvironment.getApplication().getPackageName())) {
                    start(next.intent, current(), next.requestCode);
                }
                changed = true;
                continue;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.controller.get().isFinishing()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    /** Runs a service the app started, as the system does: one instance per class, onStartCommand per start. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service class " + name, e);
            }
            services.put(name, c);
        }
        c.withIntent(intent).startCommand(0, ++serviceStartId);
    }

    private void finish(int index) {
        Entry e = stack.remove(index);
        boolean wasTop = index == stack.size();
        Activity a = e.controller.get();
        e.controller.pause().stop().destroy();
        if (e.caller != null && e.requestCode >= 0 && !e.caller.isFinishing()) {
            ReflectionHelpers.callInstanceMethod(Activity.class, e.caller, "onActivityResult",
                    ReflectionHelpers.ClassParameter.from(int.class, e.requestCode),
                    ReflectionHelpers.ClassParameter.from(int.class, shadowOf(a).getResultCode()),
                    ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(a).getResultIntent()));
        }
        if (wasTop && !stack.isEmpty()) {
            top(stack).controller.restart().resume();
        }
    }

    /** Types into the EditText with this id name. */
    public void type(String idName, String text) {
        ((TextView) waitForView(idName, 5000)).setText(text);
        run(100);
    }

    /**
     * From a fresh install: through the guide to the login screen, then logs in with this mobile and the code that
     * the server sent, as a user does. Ends on the screen the app opens after login.
     */
    public Activity startLoggedIn(String mobile) {
        launch();
        ViewPager vp = (ViewPager) waitForView("vp", 5000);
        int last = vp.getAdapter().getCount() - 1;
        for (int i = 0; i < 10 && vp.getCurrentItem() < last; i++) {
            swipeLeft("vp");
        }
        runUntil("the guide's last page", 5000, () -> vp.getScrollX() == last * vp.getWidth());
        click("index_eachpage_iv", 5000);
        type("edt_phone", mobile);
        click("btn_get_verifycode", 5000);
        long end = System.currentTimeMillis() + 10000;
        while (server().smsCode(mobile) == null && System.currentTimeMillis() < end) {
            run(100);
        }
        type("edt_verifycode", server().smsCode(mobile));
        click("btn_login", 5000);
        run(3000);
        return current();
    }

    /** Presses the back key on the current activity, as the system sends it (key down, then up). */
    public void back() {
        Activity a = current();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (!a.isFinishing()) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        run(300);
    }

    /** The view with this id name that shows on the screen (the first in the tree if none shows). */
    public View find(String idName) {
        Activity a = current();
        if (a == null) {
            return null;
        }
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) {
            throw new AssertionError("no id named " + idName);
        }
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        for (View v : found) {
            if (v.isShown() && v.getGlobalVisibleRect(new Rect())) {
                return v;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, out);
            }
        }
    }

    /** Runs until the condition holds, or fails after the given wall-clock time. */
    public void runUntil(String what, long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " on " + current());
            }
            run(100);
        }
    }

    /** Runs until the latest toast shows this text, or fails after 5 s. */
    public void waitForToast(String text) {
        runUntil("toast " + text, 5000, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Waits up to the given time for the view with this id name, then clicks it and lets the app react. */
    public void click(String idName, long waitMillis) {
        View v = waitForView(idName, waitMillis);
        v.performClick();
        run(300);
    }

    public View waitForView(String idName, long waitMillis) {
        long end = System.currentTimeMillis() + waitMillis;
        View v;
        while ((v = find(idName)) == null || !v.isShown()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no view " + idName + " shows on " + current());
            }
            run(50);
        }
        return v;
    }

    /** Drags a finger from the right to the left edge of the view (the next page of a pager). */
    public void swipeLeft(String idName) {
        View v = waitForView(idName, 5000);
        float y = v.getHeight() / 2f;
        float from = v.getWidth() * 0.9f;
        float to = v.getWidth() * 0.1f;
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = from + (to - from) * i / 10f;
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
        run(800);
    }

    /** The view tree of the current screen: class, id name, text, and whether it is hidden. */
    public String tree() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append("activity: ").append(a == null ? "none" : a.getClass().getName()).append('\n');
        if (a != null) {
            tree(a.getWindow().getDecorView(), 0, sb);
        }
        return sb.toString();
    }

    private static void tree(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(" (hidden)");
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                tree(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** Draws the current screen into a PNG file. */
    public File screenshot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        run(100);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
