package com.jalreria.thatpet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Runs the app under Robolectric the way Android would: the launcher intent, the services it starts, the main looper. */
public final class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<PetService> pet;
    private int startId;

    /** Starts the server stand-in on a free port of this machine and points the app at it. */
    public static Process startServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process p = new ProcessBuilder("java", "stubs/PetServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        Thread log = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) System.out.println("[server] " + line);
            } catch (Exception ignored) {
            }
        });
        log.setDaemon(true);
        log.start();
        for (long end = System.currentTimeMillis() + 30_000; ; Thread.sleep(100)) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end || !p.isAlive()) throw new IllegalStateException("the server stand-in did not start");
            }
        }
        System.setProperty("thatpet.server", "http://127.0.0.1:" + port);
        return p;
    }

    /** Opens MainActivity as the launcher does. */
    public MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        runServices();
        return activity;
    }

    /** Hands each recorded start and stop of PetService to a real service instance, as Android would. */
    public void runServices() {
        ShadowApplication shadow = shadowOf(app);
        while (shadow.getNextStoppedService() != null) stopPet();
        for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
            if (pet == null) pet = Robolectric.buildService(PetService.class, intent).create();
            pet.withIntent(intent).startCommand(0, ++startId);
            if (shadowOf(pet.get()).isStoppedBySelf()) stopPet();
        }
    }

    private void stopPet() {
        if (pet != null) pet.destroy();
        pet = null;
    }

    /** Lets simulated time pass on the main looper, then runs the services it started. */
    public void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        runServices();
    }

    /** Lets real time pass (for the background threads) together with the same simulated time. */
    public void runFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle(50);
        }
    }

    public static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The shown view whose text is the label, or null. */
    public static TextView find(View view, String label) {
        return (TextView) search(view, label, false);
    }

    /** Taps the first control that carries the label: the label itself or its nearest clickable parent. */
    public void click(MainActivity activity, String label) {
        View control = search(root(activity), label, true);
        if (control == null) throw new AssertionError("no control on screen reads \"" + label + "\"");
        control.performClick();
        idle(10);
    }

    /** The first shown view whose text is the label, or for a control its nearest clickable parent, or null. */
    private static View search(View view, String label, boolean control) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (!control || v.hasOnClickListeners()) return v;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), label, control);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the text into the screen's text field. */
    public void type(MainActivity activity, String text) {
        EditText field = first(root(activity), EditText.class);
        field.requestFocus();
        field.setText(text);
        idle(10);
    }

    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text shown on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The overlay windows added to the window manager (the pet's). */
    public List<View> overlayViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) out.add(v);
        }
        return out;
    }

    /** Writes a PNG of the view; for the main screen, the whole scrolling column on the window's background. */
    public static void png(View view, String path) throws Exception {
        ScrollView scroll = first(view, ScrollView.class);
        View content = scroll != null && scroll.getChildCount() > 0 ? scroll.getChildAt(0) : view;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (view.getBackground() != null) {
            view.getBackground().setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            view.getBackground().draw(canvas);
        }
        content.draw(canvas);
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
