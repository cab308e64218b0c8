package com.jalreria.thatpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import unnamed.LicenseManager;
import unnamed.PetInitializer;
import unnamed.PriceCache;
import unnamed.PriceList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void allowOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        PetService.serviceStarted = false; // static: a pet left running by an earlier test is not this test's
    }

    /** The launcher opens the main screen with its sections and the Opus tile. */
    @Test
    public void launcherOpensTheMainScreen() {
        MainActivity activity = new AppDriver().launch();
        View root = AppDriver.root(activity);
        List<String> texts = AppDriver.texts(root);
        for (String section : new String[] {"Character", "Size", "License", "About"}) {
            assertTrue(section + " in " + texts, texts.contains(section));
        }
        assertNotNull(AppDriver.find(root, "Opus 5.5"));
    }

    /** The tiles and the hero card show the characters' pictures; Opus's is her idle_stand pose, trimmed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tilesAndHeroShowTheCharactersPictures() throws Exception {
        MainActivity activity = open();
        for (int i = 0; i < 100 && picture(tile(activity, "Mochi")) == null; i++) driver.runFor(50);
        Bitmap opus = picture(tile(activity, "Opus 5.5"));
        // idle_stand.png is 96×96 with her opaque pixels in x 30..65, y 20..91
        assertTrue(opus.sameAs(Bitmap.createBitmap(asset("packs/opus55/poses/idle_stand.png"), 30, 20, 36, 72)));
        assertTrue(picture(tile(activity, "Nova")).sameAs(asset("catalog/previews/nova.png")));
        assertTrue(picture(tile(activity, "Mochi")).sameAs(asset("catalog/previews/mochi.png")));
        assertTrue(picture(activity.heroBox).sameAs(opus));
    }

    /** Without the overlay permission the card asks for it and opens the system settings for this app. */
    @Test
    public void withoutOverlayPermissionTheCardOpensTheSettings() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = driver.launch();
        assertNotNull(AppDriver.find(AppDriver.root(activity), "One step first"));
        assertNull(AppDriver.find(AppDriver.root(activity), "Show ThatPet"));
        driver.click(activity, "Allow display over other apps");
        Intent allow = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, allow.getAction());
        assertEquals("package:com.jalreria.thatpet", allow.getDataString());
        driver.click(activity, "Open App info");
        Intent info = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.jalreria.thatpet", info.getDataString());
    }

    /** Show ThatPet starts PetService and the card reads "On your screen"; Hide ThatPet stops it and reads "Hidden". */
    @Test
    public void showAndHideStartAndStopThePet() {
        MainActivity activity = driver.launch();
        driver.click(activity, "Show ThatPet");
        assertNotNull(driver.pet);
        assertTrue(settings().getBoolean("visible", false));
        assertTrue(settings().getBoolean("asked_notifications", false));
        TextView status = AppDriver.find(AppDriver.root(activity), "On your screen");
        assertEquals(activity.getColor(R.color.tp_success), status.getCurrentTextColor());
        driver.click(activity, "Hide ThatPet");
        assertNull(driver.pet);
        assertFalse(settings().getBoolean("visible", true));
        status = AppDriver.find(AppDriver.root(activity), "Hidden");
        assertEquals(activity.getColor(R.color.tp_secondary), status.getCurrentTextColor());
        assertNotNull(AppDriver.find(AppDriver.root(activity), "Show ThatPet"));
    }

    /** Tapping a tile saves the character, reloads the running pet and marks the tile "On screen". */
    @Test
    public void tappingATileChoosesTheCharacterAndReloadsThePet() throws Exception {
        settings().edit().putString("character", "nova").commit();
        MainActivity activity = open();
        assertNotNull(AppDriver.find(activity.heroBox, "Opus stands in until Nova has downloaded."));
        driver.click(activity, "Show ThatPet");
        assertEquals(List.of("Opus 5.5", "Free"), AppDriver.texts(tile(activity, "Opus 5.5")));
        tile(activity, "Opus 5.5").performClick();
        assertEquals("opus55", settings().getString("character", null));
        assertEquals("com.jalreria.thatpet.RELOAD", shadowOf(driver.app).peekNextStartedService().getAction());
        driver.idle(10);
        assertEquals(List.of("Opus 5.5", "On screen"), AppDriver.texts(tile(activity, "Opus 5.5")));
    }

    /** Tapping a size saves it, marks it in the text colour and reloads the running pet. */
    @Test
    public void tappingASizeSavesItAndReloadsThePet() {
        MainActivity activity = driver.launch();
        driver.click(activity, "Show ThatPet");
        AppDriver.find(AppDriver.root(activity), "Large").performClick();
        assertEquals("large", settings().getString("size", null));
        assertEquals("com.jalreria.thatpet.RELOAD", shadowOf(driver.app).peekNextStartedService().getAction());
        assertEquals(activity.getColor(R.color.tp_text), AppDriver.find(AppDriver.root(activity), "Large").getCurrentTextColor());
        assertEquals(activity.getColor(R.color.tp_secondary), AppDriver.find(AppDriver.root(activity), "Normal").getCurrentTextColor());
    }

    /** A locked tile shows its price and opens the shop's unlock page for it. */
    @Test
    public void lockedTileShowsItsPriceAndOpensTheShop() throws Exception {
        MainActivity activity = openWithPrices();
        assertEquals(List.of("Nova", "Unlock · $2.99"), AppDriver.texts(tile(activity, "Nova")));
        tile(activity, "Nova").performClick();
        Intent shop = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/unlock/nova?from=android&v=0.5.2&pv=7", shop.getDataString());
    }

    /** The "Every character, new ones too" link shows its price and opens the shop's page for forever. */
    @Test
    public void foreverLinkOpensTheShop() throws Exception {
        MainActivity activity = openWithPrices();
        driver.click(activity, "Every character, new ones too: $9.99");
        assertEquals("https://shop.example/unlock/forever?from=android&v=0.5.2&pv=7", shadowOf(driver.app).getNextStartedActivity().getDataString());
    }

    /** The About rows open the site and GitHub, and the version is shown. */
    @Test
    public void aboutRowsOpenTheirLinksAndShowTheVersion() {
        MainActivity activity = driver.launch();
        driver.click(activity, "petapp.example");
        assertEquals("https://app-site.example", shadowOf(driver.app).getNextStartedActivity().getDataString());
        driver.click(activity, "Example Dev on GitHub");
        assertEquals("https://github.com/example-dev", shadowOf(driver.app).getNextStartedActivity().getDataString());
        List<String> texts = AppDriver.texts(AppDriver.root(activity));
        assertEquals("0.5.2", texts.get(texts.indexOf("Version") + 1));
    }

    // The rules the jobs rest on.

    /** Opus's tile reads "Free" in the secondary colour while another is chosen, "Chosen" in the accent once chosen with the pet hidden, and a hidden pet is not reloaded. */
    @Test
    public void opusTileReadsFreeOrChosen() throws Exception {
        settings().edit().putString("character", "nova").commit();
        MainActivity activity = open();
        assertEquals(activity.getColor(R.color.tp_secondary), AppDriver.find(tile(activity, "Opus 5.5"), "Free").getCurrentTextColor());
        tile(activity, "Opus 5.5").performClick();
        assertNull(shadowOf(driver.app).peekNextStartedService());
        assertEquals(activity.getColor(R.color.tp_accent), AppDriver.find(tile(activity, "Opus 5.5"), "Chosen").getCurrentTextColor());
    }

    /** A locked tile without a price reads "Unlock", shows the lock and dims the picture; the link has no price either. */
    @Test
    public void lockedTileWithoutAPriceReadsUnlock() throws Exception {
        PriceCache.prices = PriceList.DEFAULT;
        MainActivity activity = open();
        View nova = tile(activity, "Nova");
        assertEquals(List.of("Nova", "Unlock"), AppDriver.texts(nova));
        assertEquals("Nova, locked. Unlock", nova.getContentDescription());
        assertEquals(0.5f, AppDriver.first(nova, ImageView.class).getAlpha(), 0f);
        assertNotNull(AppDriver.find(AppDriver.root(activity), "Every character, new ones too"));
    }

    /** The size control opens on the saved size, and tapping the size already chosen saves and reloads nothing. */
    @Test
    public void sizeControlOpensOnTheSavedSize() {
        settings().edit().putString("size", "huge").commit();
        MainActivity activity = driver.launch();
        driver.click(activity, "Show ThatPet");
        AppDriver.find(AppDriver.root(activity), "Huge").performClick();
        assertNull(shadowOf(driver.app).peekNextStartedService());
    }

    /** Prices read "$dollars.cents" with the cents padded, "forever" always, other ids only when the catalog has them. */
    @Test
    public void formatPriceShowsCatalogPricesInDollars() {
        MainActivity activity = driver.launch();
        PriceCache.prices = LicenseManager.parsePrices(
                "{\"v\":1,\"currency\":\"usd\",\"version\":\"7\",\"prices\":{\"nova\":505,\"forever\":1999,\"zed\":299}}".getBytes());
        assertEquals("$5.05", PriceCache.formatPrice(activity, "nova"));
        assertEquals("$19.99", PriceCache.formatPrice(activity, "forever"));
        assertNull(PriceCache.formatPrice(activity, "mochi")); // in the catalog, no price
        assertNull(PriceCache.formatPrice(activity, "zed")); // priced, not in the catalog
    }

    private SharedPreferences settings() {
        return driver.app.getSharedPreferences("settings", 0);
    }

    /** Launches, then waits until the app has read its stored state (the tiles bind their states only after that). */
    private MainActivity open() throws InterruptedException {
        MainActivity activity = driver.launch();
        for (int i = 0; i < 200 && !PetInitializer.initialized; i++) driver.runFor(50);
        driver.idle(10);
        return activity;
    }

    /** Launches with a price list stored on the phone; the app reads it once per process, so that read is reset. */
    private MainActivity openWithPrices() throws Exception {
        Files.writeString(new File(driver.app.getFilesDir(), "prices.json").toPath(),
                "{\"v\":1,\"currency\":\"usd\",\"version\":\"7\",\"prices\":{\"nova\":299,\"forever\":999}}");
        PriceCache.loaded = false;
        PetInitializer.initialized = false;
        return open();
    }

    /** The tappable tile in the character grid whose name reads the label. */
    private static View tile(MainActivity activity, String name) {
        View view = AppDriver.find(activity.characterGrid, name);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private static Bitmap picture(View view) {
        BitmapDrawable drawable = (BitmapDrawable) AppDriver.first(view, ImageView.class).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private Bitmap asset(String path) throws Exception {
        try (InputStream in = driver.app.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
