package com.jalreria.thatpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import unnamed.CircleBounds;
import unnamed.CommonUtilsKt;
import unnamed.MotionState;
import unnamed.PackLoadTask;
import unnamed.PetController;
import unnamed.PetPosition;
import unnamed.ScaledBitmap;
import unnamed.Transformer;

/** The pet's service, started as Android starts it, over simulated time and touches. */
@RunWith(RobolectricTestRunner.class)
public class PetServiceTest {
    private final AppDriver driver = new AppDriver();
    private long downTime;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        // Frames come one vsync per 16 ms step of the main looper's clock, as on a phone.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (driver.pet != null) driver.pet.destroy();
    }

    /** Starts the service as MainActivity's Show does and lets her come on screen. */
    private PetService show() throws Exception {
        driver.app.startForegroundService(new Intent(driver.app, PetService.class));
        driver.runServices();
        return loaded();
    }

    /** Waits for the packs queued on the service's own thread, then runs what they posted to the main thread. */
    private PetService loaded() throws Exception {
        PetService svc = driver.pet.get();
        svc.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        driver.idle(16);
        return svc;
    }

    /** Lets the main looper's clock run for ms, one frame at a time. */
    private void step(long ms) {
        for (long t = 0; t < ms; t += 16) driver.idle(16);
    }

    /** Steps frames until the condition holds, at most ms of simulated time. */
    private void until(long ms, String what, BooleanSupplier done) {
        for (long t = 0; !done.getAsBoolean(); t += 16) {
            if (t > ms) fail(what);
            driver.idle(16);
        }
    }

    private View petView() {
        List<View> views = driver.overlayViews();
        assertEquals(1, views.size());
        return views.get(0);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        petView().dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    private void tap(PetController c) {
        touch(MotionEvent.ACTION_DOWN, c.centerX, c.groundY - 20);
        step(48);
        touch(MotionEvent.ACTION_UP, c.centerX, c.groundY - 20);
    }

    /** Picks her up, moves her dx, dy over a few frames and lets go. */
    private void dragBy(PetController c, float dx, float dy, boolean release) {
        float x = c.centerX, y = c.groundY - 20;
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 6; i++) {
            step(16);
            touch(MotionEvent.ACTION_MOVE, x + dx * i / 6, y + dy * i / 6);
        }
        if (release) touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static int standHeight(PetService svc) {
        return ((ScaledBitmap) ((HashMap) svc.controller.view.interpolator).get("idle_stand")).bitmap.getHeight();
    }

    /** Show starts the foreground service with its notification and her overlay window. */
    @Test
    public void showStartsTheForegroundServiceWithNotificationAndWindow() throws Exception {
        PetService svc;
        try (TestServer server = new TestServer()) {
            driver.click(driver.launch(), "Show ThatPet");
            svc = loaded();
        }
        Notification n = shadowOf(svc).getLastForegroundNotification();
        assertEquals("ThatPet is on your screen", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hide", n.actions[0].title.toString());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) petView().getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertTrue(lp.width > 1 && lp.height > 1);
        assertTrue(PetService.serviceStarted);
    }

    /** Hide in the notification stops her and keeps her hidden. */
    @Test
    public void hideFromTheNotificationStopsHer() throws Exception {
        PetService svc = show();
        shadowOf(svc).getLastForegroundNotification().actions[0].actionIntent.send();
        driver.runServices();
        assertNull(driver.pet);
        assertTrue(driver.overlayViews().isEmpty());
        assertFalse(PetService.serviceStarted);
        assertTrue(svc.executor.isShutdown());
        assertFalse(driver.app.getSharedPreferences("settings", 0).getBoolean("visible", true));
    }

    /** RELOAD after a size change draws her at the new size where she stood; an unchanged pack and size is not reloaded. */
    @Test
    public void reloadChangesHerSizeAndKeepsHerPlace() throws Exception {
        PetService svc = show();
        PetController before = svc.controller;
        until(10_000, "she never stood", () -> before.mood == MotionState.IDLE);
        int height = standHeight(svc);
        Intent reload = new Intent(driver.app, PetService.class).setAction("com.jalreria.thatpet.RELOAD");
        driver.app.getSharedPreferences("settings", 0).edit().putString("size", "large").commit();
        driver.app.startForegroundService(reload);
        driver.runServices();
        loaded();
        assertEquals(height * 210 / 160.0, standHeight(svc), 2);
        assertEquals(before.centerX, svc.controller.centerX, 0);
        assertEquals(before.groundY, svc.controller.groundY, 0);
        // An unowned character falls back to Opus at the same size: nothing to reload.
        PetController large = svc.controller;
        driver.app.getSharedPreferences("settings", 0).edit().putString("character", "nova").commit();
        driver.app.startForegroundService(reload);
        driver.runServices();
        loaded();
        assertSame(large, svc.controller);
    }

    /** Over simulated time she walks, climbs to the ceiling, falls and lands; 5 minutes untouched she sleeps; taps on a sleeper and a climber. */
    @Test
    public void sheLivesOnHerOwn() throws Exception {
        PetService svc = show();
        StringBuilder moods = new StringBuilder();
        MotionState last = null;
        long touched = SystemClock.uptimeMillis();
        float walkFrom = 0;
        boolean walked = false, landed = false, slept = false, tappedOff = false;
        for (long end = touched + 3_600_000; SystemClock.uptimeMillis() < end; driver.idle(16)) {
            PetController c = svc.controller;
            if (c.mood != last) {
                walked |= last == MotionState.WALK && c.centerX != walkFrom;
                walkFrom = c.centerX;
                last = c.mood;
                moods.append(' ').append(last);
                if (moods.toString().endsWith("CLIMB CEILING AIR ONESHOT")) {
                    assertEquals(c.bounds.bottom, c.groundY, 0);
                    assertTrue(c.currentState.name, c.currentState.name.startsWith("land_"));
                    landed = true;
                }
            }
            if (c.mood == MotionState.SLEEP) {
                long untouched = SystemClock.uptimeMillis() - touched;
                assertTrue("slept after " + untouched, untouched >= 299_000 && untouched < 330_000);
                assertEquals("sleep", c.currentState.name);
                tap(c);
                assertEquals(MotionState.IDLE, c.mood);
                slept = true;
                touched = SystemClock.uptimeMillis();
            } else if (landed && !tappedOff && c.mood == MotionState.CLIMB) {
                tap(c);
                assertEquals(MotionState.AIR, c.mood);
                tappedOff = true;
                touched = SystemClock.uptimeMillis();
            }
            if (walked && slept && tappedOff) return;
        }
        fail("walked " + walked + ", slept " + slept + ", tapped off the wall " + tappedOff + ":" + moods.substring(Math.max(0, moods.length() - 300)));
    }

    /** A tap on her while she stands makes her celebrate. */
    @Test
    public void tapMakesHerCelebrate() throws Exception {
        PetController c = show().controller;
        until(10_000, "she never stood", () -> c.mood == MotionState.IDLE);
        tap(c);
        assertEquals(MotionState.ONESHOT, c.mood);
        assertTrue(c.currentState.name, c.currentState.name.equals("celebrating") || c.currentState.name.equals("rare_surprise"));
    }

    /** A long press opens the main screen. */
    @Test
    public void longPressOpensTheMainScreen() throws Exception {
        PetController c = show().controller;
        touch(MotionEvent.ACTION_DOWN, c.centerX, c.groundY - 20);
        step(600);
        touch(MotionEvent.ACTION_UP, c.centerX, c.groundY - 20);
        Intent started = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** She follows the finger that drags her, and her window with her. */
    @Test
    public void dragCarriesHer() throws Exception {
        PetService svc = show();
        PetController c = svc.controller;
        until(10_000, "she never stood", () -> c.mood == MotionState.IDLE);
        float x = c.centerX, y = c.groundY;
        int windowY = svc.layoutParams.y;
        float dx = x < c.getMaxX() / 2 ? 40 : -40;
        dragBy(c, dx, -150, false);
        step(32);
        assertEquals(MotionState.DRAG, c.mood);
        assertTrue(c.currentState.name, c.currentState.name.startsWith("drag"));
        assertEquals(x + dx, c.centerX, 0.5);
        assertEquals(y - 150, c.groundY, 0.5);
        assertTrue(svc.layoutParams.y + " from " + windowY, svc.layoutParams.y < windowY - 100);
    }

    /** Let go while moving, she flies and lands; three throws within 10 s make her tired. */
    @Test
    public void throwsMakeHerFlyAndThreeIn10SecondsMakeHerTired() throws Exception {
        PetController c = show().controller;
        until(10_000, "she never stood", () -> c.mood == MotionState.IDLE);
        dragBy(c, 60, -150, true);
        assertEquals(MotionState.AIR, c.mood);
        assertNotEquals(0, c.velocityX, 0);
        until(5_000, "she never landed", () -> c.mood != MotionState.AIR);
        assertEquals(c.bounds.bottom, c.groundY, 0);
        step(10_500);
        dragBy(c, -60, -150, true);
        dragBy(c, 60, -150, true);
        assertFalse(c.tiredRequested);
        dragBy(c, -60, -150, true);
        assertTrue(c.tiredRequested);
        until(10_000, "she never tired", () -> c.mood == MotionState.TIRED);
        assertEquals("tired", c.currentState.name);
    }

    /** A display change moves her bounds; she stays inside and falls to the new floor. Bounds compare by value, so an unchanged display tells her nothing. */
    @Test
    public void displayChangesMoveHerBounds() throws Exception {
        PetService svc = show();
        PetController c = svc.controller;
        ShadowDisplayManager.changeDisplay(0, "w100dp-h300dp");
        // Android hands the overlay's window context the new configuration; Robolectric does not.
        svc.context.getResources().updateConfiguration(driver.app.getResources().getConfiguration(), driver.app.getResources().getDisplayMetrics());
        step(200);
        PetPosition bounds = c.bounds;
        assertEquals(new PetPosition(0, 0, 100, 300, null, null), bounds);
        assertTrue(c.centerX <= c.getMaxX());
        until(3_000, "she never landed", () -> c.mood != MotionState.AIR);
        assertEquals(300, c.groundY, 0);
        ShadowDisplayManager.changeDisplay(0, "w100dp-h300dp");
        step(200);
        assertSame(bounds, c.bounds);
        assertEquals(new CircleBounds(1, 2, 3), new CircleBounds(1, 2, 3));
        assertNotEquals(new PetPosition(0, 0, 9, 9, new CircleBounds(1, 2, 3), null), new PetPosition(0, 0, 9, 9, new CircleBounds(1, 2, 4), null));
    }

    /** With the screen off her frames stop; with it on again they go on. */
    @Test
    public void screenOffPausesHer() throws Exception {
        PetService svc = show();
        PetController c = svc.controller;
        driver.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        step(32);
        float clock = c.elapsedTime;
        step(2_000);
        assertEquals(clock, c.elapsedTime, 0);
        driver.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        step(500);
        assertTrue(c.elapsedTime > clock + 400);
    }

    /** After a reboot she comes back if she was shown and may still draw over apps, not otherwise. */
    @Test
    public void bootBringsHerBackOnlyIfShownAndAllowed() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        driver.app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(driver.app).getNextStartedService());
        driver.app.getSharedPreferences("settings", 0).edit().putBoolean("visible", true).commit();
        ShadowSettings.setCanDrawOverlays(false);
        driver.app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(driver.app).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        driver.app.sendBroadcast(boot);
        step(16);
        loaded();
        assertEquals(1, driver.overlayViews().size());
    }

    /** Without "Display over other apps" the service stops itself and adds no window. */
    @Test
    public void withoutOverlayPermissionTheServiceStops() {
        ShadowSettings.setCanDrawOverlays(false);
        driver.app.startForegroundService(new Intent(driver.app, PetService.class));
        driver.runServices();
        assertNull(driver.pet);
        assertTrue(driver.overlayViews().isEmpty());
    }

    /** pack.json is read whole or not at all: each fault throws. */
    @Test
    public void badPacksThrow() throws Exception {
        String pack = "{\"id\":\"t\",\"canvas\":16,\"poses\":{\"a\":\"poses/a.png\"},\"states\":{\"idle\":{\"frames\":[[\"a\",100]],\"loop\":true}%s}}";
        byte[] png = png(16);
        Transformer open = path -> new ByteArrayInputStream(png);
        assertNotNull(((HashMap) CommonUtilsKt.loadPack(CommonUtilsKt.parseJson(String.format(pack, "")), 32, open).interpolator).get("a"));
        String[] bad = {
            "[1]",
            String.format(pack, "").replace("idle", "rest"),
            String.format(pack, "").replace("true", "false"),
            String.format(pack, "").replace("[\"a\",100]", "[\"b\",100]"),
            String.format(pack, "").replace("100", "0"),
            String.format(pack, ",\"hop\":{\"frames\":[[\"a\",9]],\"next\":\"nope\"}"),
            String.format(pack, ",\"spin\":{\"frames\":[[\"a\",9]],\"loop\":true},\"hop\":{\"frames\":[[\"a\",9]],\"next\":\"spin\"}"),
        };
        for (String text : bad) {
            assertThrows(text, IllegalArgumentException.class, () -> CommonUtilsKt.loadPack(CommonUtilsKt.parseJson(text), 32, open));
        }
        assertThrows(IOException.class, () -> CommonUtilsKt.loadPack(CommonUtilsKt.parseJson(String.format(pack, "").replace("16", "32")), 32, open));
    }

    /** A bad pack that reaches PackLoadTask is logged, and she stays as she was. */
    @Test
    public void aBadPackIsLoggedAndSheStaysAsSheWas() throws Exception {
        PetService svc = show();
        PetController c = svc.controller;
        File apk = new File(driver.app.getFilesDir(), "bad.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/packs/opus55/pack.json"));
            zip.write("{\"id\":\"opus55\"}".getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        ContextWrapper badAssets = new ContextWrapper(driver.app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        new PackLoadTask(badAssets, "opus55", 210, svc, 2 * c.view.density).run();
        step(32);
        assertSame(c, svc.controller);
        assertTrue(ShadowLog.getLogsForTag("ThatPet").stream().anyMatch(log -> log.msg.startsWith("can't load opus55: ")));
    }

    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }
}
