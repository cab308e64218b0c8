/*
 * Keeps the pet on screen from a foreground service that owns its overlay window. onCreate picks
 * the context and window manager, registers screen on/off and display listeners, and adds two
 * callbacks to the static listener sets of AssetDownloader and PetTasks; onDestroy undoes each of
 * these. onStartCommand posts the ongoing notification, handles the Hide action and the overlay
 * permission, and queues character loading on a single background thread. computeBounds turns
 * window metrics and insets into the area the pet may use, and updateBounds forwards changes to
 * the controller. updateView sizes and moves the window from the current animation state and
 * redraws the view only when pose, origin, mirror or transform changed enough to matter.
 */
package com.jalreria.thatpet;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Icon;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Choreographer;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.Action;
import unnamed.ArrayUtils;
import unnamed.AssetDownloader;
import unnamed.CircleBounds;
import unnamed.CommonUtilsKt;
import unnamed.MapUtils;
import unnamed.PackLoadTask;
import unnamed.PetInitializer;
import unnamed.PetDisplayListener;
import unnamed.PetFrameCallback;
import unnamed.PetPosition;
import unnamed.PetController;
import unnamed.PetServiceCallback;
import unnamed.PetServiceTask;
import unnamed.PetTasks;
import unnamed.PetView;
import unnamed.Pair;
import unnamed.ActionSequence;
import unnamed.ScaledBitmap;
import unnamed.ScreenStateReceiver;
import unnamed.ServiceNotifications;
import unnamed.ViewStyler;
import unnamed.WindowSupport;
import unnamed.WindowInsetsCorners;

public final class PetService extends Service {

    /**
     * Static, so code outside the service can subscribe before an instance exists. Each Action
     * runs when serviceStarted turns true in onStartCommand and again when it turns false in
     * onDestroy. The copy-on-write set lets a listener add or remove itself while the set is being
     * iterated.
     */
    public static final CopyOnWriteArraySet startListeners = new CopyOnWriteArraySet();
    /**
     * Guards the listener calls so they fire once per transition; volatile so other threads see
     * the current value.
     */
    public static volatile boolean serviceStarted = false;

    /**
     * Logical sizes in dp, keyed by the saved "size" setting. loadCharacter multiplies them by
     * display density, so "large" at density 3.0 gives 210 × 3 = 630 px.
     */
    public static final LinkedHashMap sizes = MapUtils.pairsToMap(new Pair[] {
        new Pair("small", (float) 120.0),
        new Pair("normal", (float) 160.0),
        new Pair("large", (float) 210.0),
        new Pair("huge", (float) 260.0)
    });

    /**
     * Main-looper handler; display-listener callbacks and the delayed configuration task both run
     * on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so pack loads run one at a time in the order submitted; onDestroy shuts
     * it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile String characterId = "";
    /**
     * Window context set in onCreate: from API 30 one built on the default display, otherwise the
     * service itself.
     */
    public Context context;
    /**
     * Null until onCreate; each use checks it and raises an uninitialized error named "wm" instead
     * of a plain null dereference.
     */
    public WindowManager windowManager;
    /**
     * onStartCommand starts a load whenever this is still null, so the first start of a fresh
     * service always loads a character.
     */
    public PetView petView;
    /**
     * updateView edits width, height, x and y of these params in place and pushes them only when
     * one of them differs.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Animation state read by updateView and given new bounds by updateBounds; both skip that work
     * while it is null.
     */
    public PetController controller;
    public boolean running;
    public long lastFrame;
    public volatile boolean active;
    /**
     * lastValues, lastPose, lastKey and lastMirror record what was last drawn; updateView compares
     * against them and skips the redraw when nothing visible changed.
     */
    public final float[] lastValues = new float[9];
    public final float[] currentValues = new float[9];
    public ScaledBitmap lastPose;
    /**
     * NaN compares unequal to every float, so the first updateView call can never match and always
     * draws.
     */
    public float lastKey = Float.NaN;
    public boolean lastMirror;
    /**
     * Starts null, so the first computed bounds differ from it and are always forwarded.
     */
    public PetPosition lastBounds;

    /**
     * Registered with the DisplayManager on mainHandler in onCreate and unregistered in onDestroy.
     */
    public final PetDisplayListener displayListener = new PetDisplayListener(this);

    public final PetFrameCallback frameCallback = new PetFrameCallback(this);

    /**
     * Receives screen on/off broadcasts between onCreate and onDestroy.
     */
    public final ScreenStateReceiver screenReceiver = new ScreenStateReceiver(this);

    /**
     * The two callbacks share a class and differ only in the byte tag. One joins
     * AssetDownloader.listeners and the other PetTasks.listeners for the service's lifetime.
     */
    public final PetServiceCallback assetCallback = new PetServiceCallback(this, (byte) 0);

    public final PetServiceCallback priceCallback = new PetServiceCallback(this, (byte) 1);

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context serviceContext;
        // From API 30 the window manager and its metrics come from a context built on the default
        // display. Older versions use the service itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Display display = getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
            serviceContext = WindowSupport.createOverlayContext(createDisplayContext(display));
        } else {
            serviceContext = this;
        }
        context = serviceContext;
        // Later updates and removal of the overlay go through this manager, so it comes from the
        // same context chosen above.
        windowManager = serviceContext.getSystemService(WindowManager.class);
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on/off broadcasts reach only receivers registered at runtime, so this receiver
        // cannot be declared statically; onDestroy unregisters it.
        registerReceiver(screenReceiver, screenFilter);
        getSystemService(DisplayManager.class).registerDisplayListener(displayListener, mainHandler);
        PetServiceCallback assetListener = assetCallback;
        // These sets are static, so the callbacks must be removed in onDestroy, or a destroyed
        // service would stay reachable from them.
        AssetDownloader.listeners.add(assetListener);
        PetServiceCallback priceListener = priceCallback;
        PetTasks.listeners.add(priceListener);
        PetInitializer.initSettings(this);
    }

    /**
     * Runs for every start request, including the Hide and Reload actions sent back to this
     * service; each path posts the foreground notification before deciding whether to stay.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel("pet", "ThatPet on screen", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Shown while ThatPet walks on your screen");
        channel.setShowBadge(false);
        // Creating a channel whose id already exists does not reset it; only its name and
        // description are updated, so repeating this on each start is harmless.
        nm.createNotificationChannel(channel);
        Intent tapIntent = new Intent(this, MainActivity.class);
        // Request code 0 here and 1 for Hide keep the two PendingIntents separate.
        PendingIntent openApp = PendingIntent.getActivity(this, 0, tapIntent, 1 << 26 | (android.app.PendingIntent.FLAG_IMMUTABLE));
        Intent hideIntent = new Intent(this, PetService.class).setAction("com.jalreria.thatpet.HIDE");
        // Tapping Hide sends a start command with the HIDE action, which is handled below after
        // the notification is posted.
        PendingIntent hide = PendingIntent.getService(this, 1, hideIntent, 1 << 26 | (android.app.PendingIntent.FLAG_IMMUTABLE));
        Notification.Builder builder = new Notification.Builder(this, "pet")
                .setSmallIcon(R.drawable.ic_stat_pet)
                .setContentTitle("ThatPet is on your screen")
                .setContentText("Tap to choose a character or change her size.")
                .setContentIntent(openApp)
                .setOngoing(true)
                .addAction(new Notification.Action.Builder(Icon.createWithResource(this, R.drawable.ic_stat_pet), "Hide", hide).build());
        Notification notification = builder.build();
        // A service launched with startForegroundService must call startForeground promptly even
        // if it then stops, which is why this comes before every early return. From API 34 the
        // call goes through ServiceNotifications; older versions use notification id 1 directly.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ServiceNotifications.startForegroundNotification(this, notification);
            } else {
                startForeground(1, notification);
            }
        } catch (Exception e) {
            Log.w("ThatPet", "can't start in the foreground: " + e.getMessage());
            stopSelf();
            // The system will not recreate a service that gave up.
            return START_NOT_STICKY;
        }
        // Clearing "visible" keeps BootReceiver from bringing the pet back after the next reboot
        // or update.
        if (CommonUtilsKt.areEqual(intent != null ? intent.getAction() : null, "com.jalreria.thatpet.HIDE")) {
            SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("visible", false).apply();
            stopSelf();
            return START_NOT_STICKY;
        }
        // Checked on every start, because the overlay permission can be revoked at any time.
        if (!Settings.canDrawOverlays(this)) {
            Log.w("ThatPet", "no overlay permission; stopping");
            stopSelf();
            return START_NOT_STICKY;
        }
        // Listeners fire only on the false-to-true change, so repeated starts such as Reload do
        // not notify them again.
        if (!serviceStarted) {
            serviceStarted = true;
            CopyOnWriteArraySet snapshot = startListeners;
            for (Action listener : (Iterable<Action>) snapshot) {
                listener.run();
            }
        }
        CommonUtilsKt.areEqual(intent != null ? intent.getAction() : null, "com.jalreria.thatpet.CLIMB");
        // Only a Reload request or a missing view starts a new load; any other start keeps the
        // current pet as it is.
        boolean shouldReload = CommonUtilsKt.areEqual(intent != null ? intent.getAction() : null, "com.jalreria.thatpet.RELOAD");
        if (shouldReload || petView == null) {
            loadCharacter();
        }
        // The system may recreate the service after killing it.
        return START_STICKY;
    }

    /**
     * Undoes onCreate and the start path. Each step that can throw is wrapped on its own, so one
     * failure, such as removing a view that was never attached, does not skip the rest.
     */
    @Override
    public void onDestroy() {
        // Notifies listeners only if a start had announced itself, so each run yields at most one
        // start call and one stop call.
        boolean wasStarted = serviceStarted;
        if (wasStarted) {
            serviceStarted = false;
            CopyOnWriteArraySet snapshot = startListeners;
            for (Action listener : (Iterable<Action>) snapshot) {
                listener.run();
            }
        }
        running = false;
        // Clearing running and removing the frame callback stop the per-frame loop before the view
        // goes away.
        Choreographer.getInstance().removeFrameCallback((Choreographer.FrameCallback) frameCallback);
        try {
            getSystemService(DisplayManager.class).unregisterDisplayListener(displayListener);
        } catch (Throwable e) {
        }
        PetView petViewLocal = petView;
        if (petViewLocal != null) {
            try {
                WindowManager wm = windowManager;
                // A missing window manager raises an error here, and the catch around it swallows
                // it.
                if (wm == null) {
                    CommonUtilsKt.throwUninitialized("wm");
                    throw null;
                }
                wm.removeViewImmediate(petViewLocal);
            } catch (Throwable e2) {
            }
        }
        // With the view cleared, any later updateView call returns at once.
        petView = null;
        active = false;
        try {
            unregisterReceiver(screenReceiver);
        } catch (Throwable e3) {
        }
        PetServiceCallback assetListener = assetCallback;
        AssetDownloader.listeners.remove(assetListener);
        PetServiceCallback priceListener = priceCallback;
        PetTasks.listeners.remove(priceListener);
        // shutdownNow interrupts a pack load in progress and drops any queued ones.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Recomputes the usable area and notifies the controller only when it differs from lastBounds,
     * so display or configuration events with no real change do no work. lastBounds is updated
     * even while controller is null, so those bounds are recorded but not delivered from here.
     */
    public final void updateBounds() {
        PetPosition b = computeBounds();
        PetPosition previous = lastBounds;
        if (!b.equals(previous)) {
            lastBounds = b;
            PetController pet = controller;
            if (pet != null) {
                pet.onBoundsChanged(b);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The task runs 250 ms later on the main thread instead of inside the callback.
        PetServiceTask task = new PetServiceTask(this, (byte) 0);
        mainHandler.postDelayed(task, 250L);
    }

    /**
     * Reads the character id (default "opus55") and the size key from the private "settings"
     * preferences, converts the size to pixels and hands both to a PackLoadTask on the single
     * executor. Nothing is returned; the task is given this service along with both sizes.
     */
    public final void loadCharacter() {
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String id = prefs.getString("character", "opus55");
        if (id == null) {
            id = "opus55";
        }
        SharedPreferences prefs2 = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String sizeKey = prefs2.getString("size", "normal");
        String key = sizeKey != null ? sizeKey : "normal";
        Float logicalPx = (Float) sizes.get(key);
        // A key missing from sizes gives null here and falls back to the "normal" value of 160.
        float logical = logicalPx != null ? logicalPx.floatValue() : (float) 160.0;
        float density = getResources().getDisplayMetrics().density;
        // Example: "normal" at density 2.0 gives 160 × 2 = 320 px; both the logical size and the
        // pixel size go to the task.
        float targetPx = logical * density;
        Context appContext = getApplicationContext();
        PackLoadTask task = new PackLoadTask(appContext, id, logical, this, targetPx);
        executor.execute(task);
    }

    /**
     * Returns the area, in window pixels, that the pet may use: left, top, right and bottom edges
     * plus optional circles for the rounded bottom corners. From API 30 it uses window metrics and
     * insets; older versions use display sizes and system resources.
     */
    public final PetPosition computeBounds() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager wm = windowManager;
            if (wm == null) {
                CommonUtilsKt.throwUninitialized("wm");
                throw null;
            }
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            Rect b = metrics.getBounds();
            WindowInsets insets = metrics.getWindowInsets();
            // Insets are taken ignoring visibility, so hiding the system bars does not move the
            // edges; the top uses the union of status bar and cutout.
            Insets statusBars = insets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout());
            Insets navBars = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
            Insets mandatory = insets.getInsetsIgnoringVisibility(WindowInsets.Type.tappableElement());
            Insets cutout = insets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout());
            float bottom = (float) b.bottom;
            // A tappable bottom inset is subtracted in full. A navigation bar with no tappable
            // part lets the pet stand halfway into it, 2 dp higher; otherwise only a bottom cutout
            // counts. Example: bottom 2400, bar 48 and density 3.0 give 2400 − 24 − 6 = 2370.
            if (mandatory.bottom > 0) {
                bottom = (float) b.bottom - (float) mandatory.bottom;
            } else if (navBars.bottom > 0) {
                bottom = ((float) b.bottom) - (((float) navBars.bottom) / 2.0f) - (2.0f * density);
            } else if (cutout.bottom > 0) {
                bottom = (float) b.bottom - (float) cutout.bottom;
            }
            CircleBounds leftCircle;
            CircleBounds rightCircle;
            // Rounded-corner data exists only from API 31; a corner the display lacks stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                RoundedCorner leftCorner = WindowInsetsCorners.bottomLeftCorner(insets);
                if (leftCorner != null) {
                    leftCircle = new CircleBounds(leftCorner.getCenter().x, leftCorner.getCenter().y, (float) leftCorner.getRadius());
                } else {
                    leftCircle = null;
                }
                RoundedCorner rightCorner = WindowInsetsCorners.bottomRightCorner(insets);
                if (rightCorner != null) {
                    rightCircle = new CircleBounds(rightCorner.getCenter().x, rightCorner.getCenter().y, (float) rightCorner.getRadius());
                } else {
                    rightCircle = null;
                }
            } else {
                leftCircle = null;
                rightCircle = null;
            }
            // Each side takes the largest of the three insets on that side, so the pet clears
            // whichever of them is widest.
            float leftX3 = (float) b.left + (float) Math.max(mandatory.left, Math.max(cutout.left, navBars.left));
            float topY = (float) b.top + (float) statusBars.top;
            float rightX3 = (float) b.right - (float) Math.max(mandatory.right, Math.max(cutout.right, navBars.right));
            return new PetPosition(leftX3, topY, rightX3, bottom, leftCircle, rightCircle);
        }
        WindowManager wm2 = windowManager;
        if (wm2 == null) {
            CommonUtilsKt.throwUninitialized("wm");
            throw null;
        }
        // Before API 30 the navigation bar height is the real height minus the usable height.
        // Example: 1920 real and 1794 usable give 126. In gesture mode at density 3.0 the bottom
        // is then 1920 − 63 − 6 = 1851, otherwise 1794, and with no bar it is the full 1920.
        Display display = wm2.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        Point usable = new Point();
        display.getSize(usable);
        Resources res = getResources();
        // System resources are looked up by name. An id of 0 means the resource is missing, which
        // counts as not gesture mode here and gives a top of 0 below.
        int modeId = res.getIdentifier("config_navBarInteractionMode", "integer", "android");
        boolean gesture = modeId > 0 && res.getInteger(modeId) == 2;
        int statusId = res.getIdentifier("status_bar_height", "dimen", "android");
        float top = statusId > 0 ? res.getDimensionPixelSize(statusId) : (float) 0;
        int navSize = size.y - usable.y;
        float bottom2 = navSize <= 0 ? (float) size.y : gesture ? ((float) size.y) - (((float) navSize) / 2.0f) - (2.0f * density) : (float) usable.y;
        // Left is 0 and right is the usable width; this path reports no corner circles.
        return new PetPosition((float) 0, top, (float) usable.x, bottom2, null, null);
    }

    /**
     * Returns early unless view, layout params and controller all exist. It fits the window around
     * the current state's sprites, picks the frame for the time spent in the state, rebuilds the
     * cosmetic transform, and redraws only when the result differs from the last one drawn.
     */
    public final void updateView() {
        PetView view = petView;
        if (view != null) {
            WindowManager.LayoutParams params = layoutParams;
            if (params != null) {
                PetController petController = controller;
                if (petController != null) {
                    ViewStyler stylerObj = petController.view;
                    float scale = stylerObj.density;
                    // The styler's interpolator field is used here as the map from sprite name to
                    // ScaledBitmap, and pendingRipples as a per-state cache of padded bounds.
                    HashMap decodedPoses = (HashMap) stylerObj.interpolator;
                    ActionSequence state = petController.currentState;
                    HashMap cache = (HashMap) stylerObj.pendingRipples;
                    String stateName = state.name;
                    Object descriptor = cache.get(stateName);
                    // On a cache miss the bounds become the union of every frame's bitmap
                    // rectangle, offset by widthScale and heightScale. Frames whose sprite is
                    // missing are skipped, and if none is found the rectangle stays at zero before
                    // padding.
                    if (descriptor == null) {
                        float minX = 0;
                        float minY = 0;
                        float maxX = 0;
                        float maxY = 0;
                        boolean firstBounds = true;
                        Iterator iterator = state.frames.iterator();
                        while (true) {
                            boolean hasNext = iterator.hasNext();
                            if (!hasNext) {
                                break;
                            }
                            Object frame = iterator.next();
                            Pair spriteName = (Pair) frame;
                            Object spriteObj = decodedPoses.get((String) spriteName.key);
                            ScaledBitmap sprite = (ScaledBitmap) spriteObj;
                            if (sprite != null) {
                                float spriteX = sprite.widthScale;
                                float spriteY = sprite.heightScale;
                                Bitmap bitmap = sprite.bitmap;
                                if (firstBounds) {
                                    firstBounds = false;
                                    minX = spriteX;
                                    minY = spriteY;
                                    maxX = ((float) bitmap.getWidth()) + spriteX;
                                    maxY = ((float) bitmap.getHeight()) + spriteY;
                                } else {
                                    minX = Math.min(minX, spriteX);
                                    minY = Math.min(minY, spriteY);
                                    maxX = Math.max(maxX, spriteX + ((float) bitmap.getWidth()));
                                    maxY = Math.max(maxY, spriteY + ((float) bitmap.getHeight()));
                                }
                            }
                        }
                        // Padding is 0.08 × scale at each side, 0.12 × scale above and 0.03 ×
                        // scale below; with scale 100 that adds 8, 12 and 3 px.
                        Object rectObj = new RectF(minX - (0.08f * scale), minY - (0.12f * scale), maxX + (0.08f * scale), maxY + (0.03f * scale));
                        // Cached by state name and never cleared here, so the union is computed
                        // once per name.
                        cache.put(stateName, rectObj);
                        descriptor = rectObj;
                    }
                    RectF rect = (RectF) descriptor;
                    // The controller's grounded flag selects mirroring. The rectangle is flipped
                    // about x = 0, so left −30 and right 50 become −50 and 30.
                    boolean mirror = petController.grounded;
                    if (mirror) {
                        rect = new RectF(-rect.right, rect.top, -rect.left, rect.bottom);
                    }
                    // Rounded up so fractional sprite edges are not cut off; for example, 100.2
                    // becomes 101.
                    int width = (int) ((float) Math.ceil(rect.width()));
                    int height = (int) ((float) Math.ceil(rect.height()));
                    float left = petController.centerX + rect.left;
                    // Math.round would silently turn NaN into 0, so a NaN position throws instead
                    // of placing the window at 0.
                    if (Float.isNaN(left)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    int x = Math.round(left);
                    float top = petController.groundY + rect.top;
                    if (Float.isNaN(top)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    int y = Math.round(top);
                    // The layout is pushed only when size or position changed. A failing update is
                    // ignored, and the params keep the new values.
                    if (params.width != width || params.height != height || params.x != x || params.y != y) {
                        params.width = width;
                        params.height = height;
                        params.x = x;
                        params.y = y;
                        try {
                            WindowManager wm = windowManager;
                            if (wm == null) {
                                CommonUtilsKt.throwUninitialized("wm");
                                throw null;
                            }
                            wm.updateViewLayout(view, params);
                        } catch (Exception e) {
                        }
                    }
                    // Frames are walked, subtracting each duration until the remaining time falls
                    // inside one. Example: frames of 100 and 150 ms at stateTime 180 leave 80
                    // after the first, which is under 150, so the second is chosen. Past the total
                    // the last frame stays, an empty frame list throws, and a name missing from
                    // the map yields a null pose.
                    Object currentObj = null;
                    boolean found = false;
                    float remaining = petController.stateTime;
                    Iterator iterator2 = petController.currentState.frames.iterator();
                    while (true) {
                        boolean hasNext2 = iterator2.hasNext();
                        if (!hasNext2) {
                            break;
                        }
                        Object frame2 = iterator2.next();
                        Pair frameEntry = (Pair) frame2;
                        String spriteId = (String) frameEntry.key;
                        int duration = ((Number) frameEntry.value).intValue();
                        if (remaining < duration) {
                            Object spriteObj2 = decodedPoses.get(spriteId);
                            currentObj = spriteObj2;
                            found = true;
                            break;
                        }
                        float spanMs = duration;
                        remaining -= spanMs;
                    }
                    if (!found) {
                        ArrayList pair = petController.currentState.frames;
                        if (pair.isEmpty()) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        Pair last = (Pair) pair.get(pair.size() - 1);
                        currentObj = decodedPoses.get(last.key);
                    }
                    ScaledBitmap current = (ScaledBitmap) currentObj;
                    Matrix cosmeticTransform = view.getFx();
                    // The shared matrix is reset on each call so effects do not pile up across
                    // frames.
                    cosmeticTransform.reset();
                    float elapsedMs = petController.stateElapsed;
                    Iterator iterator3 = petController.currentState.effects.iterator();
                    while (true) {
                        boolean hasEffect = iterator3.hasNext();
                        if (!hasEffect) {
                            break;
                        }
                        Object effectObj = iterator3.next();
                        String effect = (String) effectObj;
                        // Matching by hash and then by equals works as a string switch. Effects
                        // apply in list order through post-multiplication, so several can combine,
                        // and unknown names do nothing.
                        int code = effect.hashCode();
                        if (code != -1881872635) {
                            if (code != -894674625) {
                                if (code != 867088961) {
                                    if (code != 589298714) {
                                        if (code != -1686761173) {
                                            if (code != 103497) {
                                                if (code != 141050885) {
                                                    if (code != 270211579) {
                                                        if (code != 314972250) {
                                                            if (code != 323236415) {
                                                                if (code == 365483539) {
                                                                    if (effect.equals("land_squash")) {
                                                                        float sinceLanding = petController.sinceLanding;
                                                                        // The squash fades out over the first 220 ms after landing.
                                                                        // Example: 110 ms gives (1 − 0.5) × 0.06 = 0.03, scaling by
                                                                        // 1.03 and 0.97.
                                                                        if (sinceLanding < 220.0f) {
                                                                            float squash = (1.0f - sinceLanding / 220.0f) * 0.06f;
                                                                            cosmeticTransform.postScale(1.0f + squash, 1.0f - squash);
                                                                        }
                                                                    }
                                                                }
                                                            } else if (effect.equals("walk_bob")) {
                                                                // Lifts upward (negative y) by up to 0.015 × scale,
                                                                // with one bounce every 300 ms as |sin| repeats.
                                                                cosmeticTransform.postTranslate(0.0f, -Math.abs((float) Math.sin(((double) elapsedMs) * 3.141592653589793d / 300.0d)) * 0.015f * scale);
                                                            }
                                                        } else if (effect.equals("pendulum")) {
                                                            // Swings up to ±5° over a 1600 ms period, pivoting
                                                            // scale pixels above the origin.
                                                            cosmeticTransform.postRotate(5.0f * ((float) Math.sin((((double) elapsedMs) * 6.283185307179586d) / 1600.0d)), 0.0f, -scale);
                                                        }
                                                    } else if (effect.equals("breathe_slow")) {
                                                        // Changes height by up to ±1% over a 5 s cycle.
                                                        cosmeticTransform.postScale(1.0f, 1.0f + (0.01f * ((float) Math.sin((((double) elapsedMs) * 6.283185307179586d) / 5000.0d))));
                                                    }
                                                } else if (effect.equals("breathe")) {
                                                    // Changes height by up to ±1.2% over a 3.2 s cycle.
                                                    cosmeticTransform.postScale(1.0f, 1.0f + (0.012f * ((float) Math.sin((((double) elapsedMs) * 6.283185307179586d) / 3200.0d))));
                                                }
                                            } else if (effect.equals("hop")) {
                                                // Same shape as walk_bob but higher: up to 0.06 ×
                                                // scale, one hop every 320 ms.
                                                cosmeticTransform.postTranslate(0.0f, -Math.abs((float) Math.sin(((double) elapsedMs) * 3.141592653589793d / 320.0d)) * 0.06f * scale);
                                            }
                                        } else if (effect.equals("climb_bob")) {
                                            // A smaller bob of up to 0.012 × scale, once every 260
                                            // ms.
                                            cosmeticTransform.postTranslate(0.0f, -Math.abs((float) Math.sin(((double) elapsedMs) * 3.141592653589793d / 260.0d)) * 0.012f * scale);
                                        }
                                    } else if (effect.equals("shake_once")) {
                                        // Only the first 320 ms of the state shake; sin(t / 25)
                                        // repeats about every 157 ms and moves the pet sideways by
                                        // up to 0.02 × scale.
                                        boolean shaking = elapsedMs < (float) 320;
                                        if (shaking) {
                                            cosmeticTransform.postTranslate(((float) Math.sin(elapsedMs / 25.0f)) * 0.02f * scale, 0.0f);
                                        }
                                    }
                                } else if (effect.equals("fall_stretch")) {
                                    // Fixed stretch, taller and narrower; squash below is the
                                    // reverse, wider and shorter.
                                    cosmeticTransform.postScale(0.97f, 1.04f);
                                }
                            } else if (effect.equals("squash")) {
                                cosmeticTransform.postScale(1.05f, 0.95f);
                            }
                        } else if (effect.equals("stretch")) {
                            cosmeticTransform.postScale(0.97f, 1.04f);
                        }
                    }
                    // Same matrix as the one just built; its nine values are read into the
                    // reusable currentValues buffer.
                    Matrix matrix = view.getFx();
                    float[] matrixValues = currentValues;
                    matrix.getValues(matrixValues);
                    // The origin is the anchor point relative to the window's top-left corner; for
                    // example, centerX 500.4 with x 440 gives 60.4.
                    float originX = petController.centerX - ((float) x);
                    float originY = petController.groundY - ((float) y);
                    // the origin is packed into one float to spot moves cheaply
                    boolean sameState = current == lastPose && (originX + (7919.0f * originY)) == lastKey && mirror == lastMirror;
                    float[] values = lastValues;
                    if (sameState) {
                        for (int index = 0; index < 9; index++) {
                            // translation entries are already in pixels, the others are scaled up before comparing
                            float weight = index != 2 && index != 5 ? scale : 1.0f;
                            // With scale 100, a change of 0.0025 in a scale or rotation entry
                            // reaches the 0.25 threshold, as does a quarter pixel of translation.
                            if (Math.abs(matrixValues[index] - values[index]) * weight >= 0.25f) {
                                sameState = false;
                                break;
                            }
                        }
                    }
                    // Nothing visible changed, so invalidate is skipped.
                    if (sameState) {
                        return;
                    }
                    view.setOriginX(originX);
                    view.setOriginY(originY);
                    view.setPose(current);
                    view.setMirror(mirror);
                    lastPose = current;
                    // Example: origin 60 and 120 packs to 60 + 7919 × 120 = 950340.
                    lastKey = originX + (7919.0f * originY);
                    lastMirror = mirror;
                    // The values are copied rather than the buffer kept, because currentValues is
                    // overwritten on every call.
                    ArrayUtils.copyFloats(matrixValues, lastValues);
                    view.invalidate();
                }
            }
        }
    }
}
