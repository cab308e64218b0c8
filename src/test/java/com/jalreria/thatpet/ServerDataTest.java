package com.jalreria.thatpet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import unnamed.AppExecutors;
import unnamed.AssetDownloader;
import unnamed.BoundsReference;
import unnamed.Catalog;
import unnamed.CharacterCatalog;
import unnamed.CharacterInstaller;
import unnamed.CommonUtilsKt;
import unnamed.Failed;
import unnamed.FileRef;
import unnamed.IntroductionStore;
import unnamed.LicenseManager;
import unnamed.PetInitializer;
import unnamed.PetTask;
import unnamed.PetTasks;
import unnamed.PreviewStore;
import unnamed.PriceCache;
import unnamed.PriceList;
import unnamed.ServerCatalog;

/** What comes from the server: update banner, prices, catalog and previews, downloads, housekeeping. */
@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {
    private final AppDriver driver = new AppDriver();
    private final File files = driver.app.getFilesDir();
    private static final HashSet<String> NONE = new HashSet<>();

    /** Robolectric keeps the app's statics across tests: start each from a new process's state. */
    @Before
    public void freshProcess() {
        PetInitializer.initialized = false;
        PetTasks.initialized.set(false);
        PetTasks.loaderStarted.set(false);
        PetTasks.licenseStarted.set(false);
        PetTasks.lastPriceCheck = 0;
        LicenseManager.catalog = null;
        LicenseManager.catalogChecked = false;
        LicenseManager.license = null;
        PriceCache.prices = PriceList.DEFAULT;
        PriceCache.loaded = false;
        IntroductionStore.state = null;
        IntroductionStore.cachedTag = null;
        IntroductionStore.hasSettingsOverride = null;
        AssetDownloader.statuses.clear();
        AssetDownloader.manifestEntries.clear();
        ShadowLog.clear();
    }

    /** The daily check stores a newer version, the banner shows it and its button opens the URL. */
    @Test
    public void updateCheckShowsTheBanner() throws Exception {
        String url = "https://downloads.example/apps/companion/thatpet-0.6.0.apk";
        try (TestServer server = new TestServer()) {
            server.answer("/api/pet/android", 200, "{\"versionCode\":12,\"version\":\"0.6.0\",\"url\":\"" + url + "\"}");
            MainActivity activity = launch();
            assertEquals(12, settings().getInt("update_code", 0));
            assertNotNull(AppDriver.find(AppDriver.root(activity), "ThatPet 0.6.0 is ready"));
            driver.click(activity, "Download update");
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
    }

    /** Update banner rule: versionCode 10 is stored but shows no banner; another address is not stored at all. */
    @Test
    public void noBannerForAnOldVersionOrAnotherAddress() throws Exception {
        try (TestServer server = new TestServer()) {
            server.answer("/api/pet/android", 200, "{\"versionCode\":10,\"version\":\"0.5.9\",\"url\":\"https://downloads.example/apps/companion/a.apk\"}");
            MainActivity activity = launch();
            assertEquals(10, settings().getInt("update_code", 0));
            assertNull(AppDriver.find(AppDriver.root(activity), "Download update"));
            settings().edit().clear().commit();
            server.answer("/api/pet/android", 200, "{\"versionCode\":12,\"version\":\"0.6.0\",\"url\":\"https://elsewhere.example/apps/companion/a.apk\"}");
            activity = launch();
            assertFalse(settings().contains("update_code"));
            assertNull(AppDriver.find(AppDriver.root(activity), "Download update"));
        }
    }

    /** The served list is stored in prices.json and shown on locked tiles and the forever link; an invalid one changes nothing. */
    @Test
    public void pricesAreStoredAndShown() throws Exception {
        String prices = "{\"v\":1,\"currency\":\"usd\",\"version\":\"t1\",\"prices\":{\"nova\":299,\"forever\":999}}";
        try (TestServer server = new TestServer()) {
            server.answer("/api/pet/prices", 200, prices);
            MainActivity activity = launch();
            assertEquals(prices, Files.readString(new File(files, "prices.json").toPath()));
            List<String> texts = AppDriver.texts(AppDriver.root(activity));
            assertTrue(texts.toString(), texts.contains("Unlock · $2.99"));
            assertTrue(texts.toString(), texts.contains("Every character, new ones too: $9.99"));
            server.answer("/api/pet/prices", 200, "{\"v\":1,\"currency\":\"usd\",\"version\":\"t2\",\"prices\":{\"nova\":49}}");
            PetTasks.refreshPrices(driver.app);
            settle(activity);
            assertEquals(prices, Files.readString(new File(files, "prices.json").toPath()));
            assertTrue(AppDriver.texts(AppDriver.root(activity)).contains("Unlock · $2.99"));
        }
    }

    /** Price list rules: v 1 in usd, a version, whole cents 50..99999, at most 128 valid keys; other keys ignored. */
    @Test
    public void priceListLimits() {
        assertEquals(Map.of("nova", 50, "forever", 99999), LicenseManager.parsePrices(prices("\"nova\":50,\"forever\":99999,\"Bad Key\":1")).prices);
        StringBuilder many = new StringBuilder("\"x\":1");
        for (int i = 0; i < 128; i++) many.append(",\"k").append(i).append("\":100");
        assertEquals(128, LicenseManager.parsePrices(prices(many.toString())).prices.size());
        assertNull(LicenseManager.parsePrices(prices(many + ",\"k128\":100")));
        for (String bad : new String[] {"\"nova\":49", "\"nova\":2.5"}) {
            assertNull(bad, LicenseManager.parsePrices(prices(bad)));
        }
        String ok = new String(prices("\"nova\":299"), UTF_8);
        for (String bad : new String[] {ok.replace("\"v\":1", "\"v\":2"), ok.replace("usd", "eur"), ok.replace("2025.06", "V 1"),
                ok.replace(",\"prices\":{\"nova\":299}", ""), "not json"}) {
            assertNull(bad, LicenseManager.parsePrices(bad.getBytes(UTF_8)));
        }
    }

    /** The app refuses a catalog not signed with its key; verified with the test key and merged, it brings tiles, previews and the card. */
    @Test
    public void verifiedCatalogBringsTilesPreviewsAndTheAnnouncement() throws Exception {
        byte[] png = asset("catalog/previews/pip.png");
        byte[] other = asset("catalog/previews/mochi.png");
        String payload = catalog(character("juniper", "Juniper", sha(png), png.length)
                + "," + character("nova", "Nova Two", sha(png), png.length)
                + "," + character("fern", "Fern", sha(other), other.length), "[\"juniper\",\"fern\"]", "[\"juniper\"]");
        KeyPair test = ed25519();
        byte[] envelope = envelope(payload, test);
        try (TestServer server = new TestServer()) {
            server.answer("/api/pet/catalog", 200, envelope);
            server.answer("/api/pet/preview/" + sha(png), 200, png);
            ServerCatalog verified = Catalog.parseCatalog(envelope, raw(test), bundledIds());
            assertNotNull(verified);
            assertEquals(2, verified.characters.size());
            LicenseManager.catalog = new CharacterCatalog(LicenseManager.baseCharacters(driver.app), verified);
            assertEquals(List.of("nova", "pip", "mochi", "juniper", "fern"), LicenseManager.catalog.allKeys); // the order repeats no id
            settings().edit().putString("size", "normal").commit(); // an upgrade: the server's characters are news
            MainActivity activity = launch();

            assertFalse(new File(files, "catalog.json").exists());
            assertTrue(new File(files, "previews/" + sha(png) + ".png").isFile());
            assertFalse(new File(files, "previews/" + sha(other) + ".png").exists());
            View root = AppDriver.root(activity);
            assertNotNull(AppDriver.find(root, "Juniper"));
            assertNotNull(AppDriver.find(root, "Nova"));
            assertNull(AppDriver.find(root, "Nova Two"));
            assertNotNull(AppDriver.find(root, "New"));
            assertNotNull(AppDriver.find(root, "Someone new arrived: Juniper."));
            assertEquals("{\"seen\":[\"juniper\"]}", Files.readString(new File(files, "introductions.json").toPath()));
            driver.click(activity, "Show Her");
            assertNull(AppDriver.find(root, "Someone new arrived: Juniper."));
        }
    }

    /** Catalog envelope rules: only the key's signature over the token counts, then format, product, version and size. */
    @Test
    public void catalogEnvelopeChecks() throws Exception {
        KeyPair key = ed25519();
        String ok = catalog(character("juniper", "Juniper", "a".repeat(64), 10), "[]", "[]");
        assertNotNull(Catalog.parseCatalog(envelope(ok, key), raw(key), NONE));
        assertNull(Catalog.parseCatalog(envelope(ok, ed25519()), raw(key), NONE));
        String token = Base64.getEncoder().encodeToString(ok.getBytes(UTF_8));
        String other = new String(envelope(ok.replace("Juniper", "Junipex"), key), UTF_8);
        String foreignSignature = other.substring(other.indexOf("\"signature\""));
        assertNull(Catalog.parseCatalog(("{\"token\":\"" + token + "\"," + foreignSignature).getBytes(UTF_8), raw(key), NONE));
        for (String bad : new String[] {ok.replace("catalog/2", "catalog/1"), ok.replace("com.example.thatpet", "com.example.other"),
                ok.replace("\"version\":\"t1\"", "\"version\":\"T1\""), ok.replace("\"version\":\"t1\",", ""), ok + "x"}) {
            assertNull(bad, Catalog.parseCatalog(envelope(bad, key), raw(key), NONE));
        }
        byte[] big = (new String(envelope(ok, key), UTF_8) + " ".repeat(2 * 1024 * 1024)).getBytes(UTF_8);
        assertNull(Catalog.parseCatalog(big, raw(key), NONE));
    }

    /** Catalog field rules: any bad id, name, preview, fingerprint, model, family, order or new entry rejects the whole catalog. */
    @Test
    public void catalogFieldChecks() throws Exception {
        KeyPair key = ed25519();
        String sha = "b".repeat(64);
        String good = "{\"id\":\"ivy\",\"name\":\"Ivy\",\"preview\":{\"sha256\":\"" + sha + "\",\"bytes\":1048576},\"fingerprints\":[\"" + sha + "\"],\"models\":[[\"pixel\",\"8a\"]],\"family\":\"forest\"}";
        assertNotNull(Catalog.parseCatalog(envelope(catalog(good, "[\"ivy\"]", "[\"ivy\"]"), key), raw(key), NONE));
        String[] badCharacters = {good.replace("\"ivy\"", "\"i\""), good.replace("\"ivy\"", "\"opus55\""), good.replace("\"ivy\"", "\"com1\""),
                good + "," + good, good.replace("\"Ivy\"", "\"\""), good.replace("\"Ivy\"", "\"" + "y".repeat(41) + "\""),
                good.replace("\"Ivy\"", "\"I\\u0007vy\""), good.replace("\"sha256\":\"b", "\"sha256\":\"B"), good.replace("1048576", "1048577"),
                good.replace("1048576", "0"), good.replace(",\"fingerprints\":[\"" + sha + "\"]", ""), good.replace("[\"" + sha + "\"]", "[\"x\"]"),
                good.replace("[[\"pixel\",\"8a\"]]", "[[\"a\",\"b\",\"c\",\"d\",\"e\"]]"), good.replace("\"forest\"", "\"Forest\""), "[]"};
        for (String bad : badCharacters) {
            assertNull(bad, Catalog.parseCatalog(envelope(catalog(bad, "[]", "[]"), key), raw(key), NONE));
        }
        for (String[] lists : new String[][] {{"[\"ivy\",\"ivy\"]", "[]"}, {"[\"Ivy\"]", "[]"}, {"[\"ivy\"]", "[\"oak\"]"}, {"\"ivy\"", "[]"}}) {
            assertNull(lists[0], Catalog.parseCatalog(envelope(catalog(good, lists[0], lists[1]), key), raw(key), NONE));
        }
    }

    /** Preview rule: kept only from HTTP 200 with the catalog's size and SHA-256, when it decodes as an image. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewAcceptance() throws Exception {
        byte[] png = asset("catalog/previews/nova.png");
        byte[] text = "not an image".getBytes(UTF_8);
        BoundsReference bounds = new BoundsReference(1, PreviewStore.INSTANCE, PreviewStore.class, "bounds", "bounds([B)Lkotlin/Pair;");
        assertTrue(CommonUtilsKt.acceptPreview(200, png, sha(png), png.length, bounds));
        assertFalse(CommonUtilsKt.acceptPreview(203, png, sha(png), png.length, bounds));
        assertFalse(CommonUtilsKt.acceptPreview(200, png, sha(png), png.length + 1, bounds));
        assertFalse(CommonUtilsKt.acceptPreview(200, png, sha(text), png.length, bounds));
        assertFalse(CommonUtilsKt.acceptPreview(200, text, sha(text), text.length, bounds));
    }

    /** A TPC1 container of the character's files is checked, unpacked, recorded in download.json and swapped in. */
    @Test
    public void installerUnpacksAndSwapsInACharacter() throws Exception {
        byte[] tpc = container("nova", opusFiles("nova", 96));
        File incoming = write(new File(files, "characters/.incoming-nova-0000aaaa"), tpc);
        CharacterInstaller.install(driver.app, incoming, "nova", new FileRef(sha(tpc), tpc.length));
        CharacterInstaller.install(driver.app, incoming, "nova", new FileRef(sha(tpc), tpc.length));
        File dir = new File(files, "characters/nova");
        assertTrue(new File(dir, "poses/idle_stand.png").isFile());
        JSONObject record = CharacterInstaller.loadDownloadInfo(driver.app, "nova");
        assertEquals(sha(tpc) + " " + tpc.length, record.getString("sha256") + " " + record.getLong("bytes"));
        assertEquals(Set.of(".incoming-nova-0000aaaa", "nova"), Set.of(new File(files, "characters").list()));
    }

    /** Install rules: the licence's size and hash, the character's id and every pose at the canvas size; a refusal leaves nothing. */
    @Test
    public void installRefusesWhatDoesNotMatch() throws Exception {
        byte[] tpc = container("nova", opusFiles("nova", 96));
        File incoming = write(new File(files, "characters/.incoming-nova-0000aaaa"), tpc);
        assertInstallFails(incoming, "nova", new FileRef(sha(tpc), tpc.length + 1), "the download didn’t match");
        assertInstallFails(incoming, "nova", new FileRef("0".repeat(64), tpc.length), "the download didn’t match");
        assertInstallFails(incoming, "juniper", new FileRef(sha(tpc), tpc.length), "juniper is not a character this app knows");
        byte[] pip = container("pip", opusFiles("nova", 96));
        assertInstallFails(write(incoming, pip), "pip", new FileRef(sha(pip), pip.length), "the file holds nova, not pip");
        byte[] small = container("nova", opusFiles("nova", 64));
        assertInstallFails(write(incoming, small), "nova", new FileRef(sha(small), small.length), "is not readable at the canvas size");
        assertEquals(List.of(".incoming-nova-0000aaaa"), Arrays.asList(new File(files, "characters").list()));
    }

    /** TPC1 rules: magic, header length, header fields, file entries, each file's SHA-256, and no bytes left over. */
    @Test
    public void containerHeaderAndHashChecks() throws Exception {
        Map<String, byte[]> ok = opusFiles("nova", 96);
        byte[] tpc = container("nova", ok);
        Map<String, byte[]> noPack = new LinkedHashMap<>(ok);
        noPack.remove("pack.json");
        Map<String, byte[]> outside = new LinkedHashMap<>(ok);
        outside.put("../escape.png", new byte[1]);
        byte[] badLength = tpc.clone();
        ByteBuffer.wrap(badLength).putInt(4, 65537);
        byte[] damaged = tpc.clone();
        damaged[damaged.length - 1] ^= 1;
        String header = header("nova", ok);
        Object[][] cases = {
            {"XPC1".getBytes(StandardCharsets.US_ASCII), "not a ThatPet character file"}, {badLength, "bad header length"},
            {tpc(header.replace("thatpet-character/1", "thatpet-character/2"), ok), "bad header"},
            {tpc("{\"format\":\"thatpet-character/1\",\"id\":\"nova\",\"files\":[]}", ok), "wrong number of files"},
            {container("nova", outside), "bad file entry"},
            {damaged, "is damaged"}, {Arrays.copyOf(tpc, tpc.length - 1), "truncated"}, {Arrays.copyOf(tpc, tpc.length + 1), "unexpected bytes at the end"},
            {container("nova", noPack), "no pack.json"}};
        for (Object[] c : cases) {
            File staging = new File(files, "characters/.staging-nova-1");
            try {
                CharacterInstaller.unpack((byte[]) c[0], "nova", staging);
                fail("accepted: " + c[1]);
            } catch (IOException e) {
                assertTrue(e.getMessage(), e.getMessage().contains((String) c[1]));
            }
            assertFalse(staging.exists());
        }
    }

    /** A refused download marks the character failed with the server's message and retries it a minute later. */
    @Test
    public void failedDownloadIsRetried() throws Exception {
        try (TestServer server = new TestServer()) {
            server.answer("/api/pet/character", 503, "{\"error\":\"Busy, try later.\"}");
            AssetDownloader.executor.submit(new PetTask(driver.app, "nova", new FileRef("c".repeat(64), 100), (byte) 0)).get();
            assertEquals(new Failed("Busy, try later."), AssetDownloader.statuses.get("nova"));
            assertTrue(server.await("POST /api/pet/character").contains("\"pack\":\"nova\""));
            assertEquals(Arrays.asList(), Arrays.asList(new File(files, "characters").list()));
            assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 60_000), shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime());
        }
    }

    /** At start, interrupted downloads and installs are removed, and without license.json so are downloaded characters. */
    @Test
    public void startupRemovesLeftoversAndUnlicensedCharacters() throws Exception {
        write(new File(files, "characters/.incoming-nova-00000001"), new byte[3]);
        write(new File(files, "characters/.staging-nova-00000002/pack.json"), new byte[3]);
        write(new File(files, "characters/.old-nova-00000003/pack.json"), new byte[3]);
        write(new File(files, "characters/pip/download.json"), "{\"id\":\"pip\"}".getBytes(UTF_8));
        try (TestServer server = new TestServer()) {
            launch();
        }
        assertEquals(Arrays.asList(), Arrays.asList(new File(files, "characters").list()));
    }

    /** At first start after an upgrade the announcement state is saved to introductions.json. */
    @Test
    public void announcementStateIsSaved() throws Exception {
        settings().edit().putString("size", "large").commit();
        try (TestServer server = new TestServer()) {
            launch();
        }
        assertEquals("{\"upgrade\":true}", Files.readString(new File(files, "introductions.json").toPath()));
    }

    private MainActivity launch() throws Exception {
        MainActivity activity = driver.launch();
        settle(activity);
        return activity;
    }

    /** Lets the app's background queues and the main looper run until both are idle. */
    private void settle(MainActivity activity) throws Exception {
        for (int i = 0; i < 6; i++) {
            for (ExecutorService e : new ExecutorService[] {PetInitializer.executor, PetTasks.ioExecutor, AppExecutors.backgroundExecutor,
                    AssetDownloader.executor, IntroductionStore.executor, activity.worker}) {
                e.submit(() -> { }).get();
            }
            driver.idle(10);
        }
    }

    private android.content.SharedPreferences settings() {
        return driver.app.getSharedPreferences("settings", 0);
    }

    private static byte[] prices(String entries) {
        return ("{\"v\":1,\"currency\":\"usd\",\"version\":\"2025.06\",\"prices\":{" + entries + "}}").getBytes(UTF_8);
    }

    private static String catalog(String characters, String order, String news) {
        return "{\"format\":\"thatpet-catalog/2\",\"product\":\"com.example.thatpet\",\"version\":\"t1\",\"characters\":[" + characters
                + "],\"order\":" + order + ",\"new\":" + news + "}";
    }

    private static String character(String id, String name, String sha, long bytes) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"preview\":{\"sha256\":\"" + sha + "\",\"bytes\":" + bytes
                + "},\"fingerprints\":[],\"models\":[]}";
    }

    private static KeyPair ed25519() throws Exception {
        return KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
    }

    /** The raw 32-byte public key (the end of its X.509 encoding). */
    private static byte[] raw(KeyPair key) {
        byte[] encoded = key.getPublic().getEncoded();
        return Arrays.copyOfRange(encoded, encoded.length - 32, encoded.length);
    }

    /** {"token","signature"}: the payload in Base64 and its Ed25519 signature. */
    private static byte[] envelope(String payload, KeyPair key) throws Exception {
        byte[] token = payload.getBytes(UTF_8);
        Signature signer = Signature.getInstance("Ed25519");
        signer.initSign(key.getPrivate());
        signer.update(token);
        Base64.Encoder b64 = Base64.getEncoder();
        return ("{\"token\":\"" + b64.encodeToString(token) + "\",\"signature\":\"" + b64.encodeToString(signer.sign()) + "\"}").getBytes(UTF_8);
    }

    private HashSet<String> bundledIds() {
        HashSet<String> ids = new HashSet<>();
        for (Object c : LicenseManager.baseCharacters(driver.app)) ids.add(((unnamed.KnownCharacter) c).id);
        return ids;
    }

    private static String sha(byte[] bytes) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    private byte[] asset(String path) throws IOException {
        try (InputStream in = driver.app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** The bundled Opus files as another character's: pack.json with that id and canvas, and every pose. */
    private Map<String, byte[]> opusFiles(String id, int canvas) throws IOException {
        Map<String, byte[]> out = new LinkedHashMap<>();
        String pack = new String(asset("packs/opus55/pack.json"), UTF_8);
        out.put("pack.json", pack.replace("\"opus55\"", "\"" + id + "\"").replace("\"canvas\": 96", "\"canvas\": " + canvas).getBytes(UTF_8));
        for (String pose : driver.app.getAssets().list("packs/opus55/poses")) out.put("poses/" + pose, asset("packs/opus55/poses/" + pose));
        return out;
    }

    private static String header(String id, Map<String, byte[]> files) throws Exception {
        StringBuilder entries = new StringBuilder();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            entries.append(entries.length() == 0 ? "" : ",").append("{\"path\":\"").append(f.getKey()).append("\",\"bytes\":")
                    .append(f.getValue().length).append(",\"sha256\":\"").append(sha(f.getValue())).append("\"}");
        }
        return "{\"format\":\"thatpet-character/1\",\"id\":\"" + id + "\",\"files\":[" + entries + "]}";
    }

    private static byte[] container(String id, Map<String, byte[]> files) throws Exception {
        return tpc(header(id, files), files);
    }

    /** TPC1: the magic, the header's length (big-endian), the JSON header, then the files back to back. */
    private static byte[] tpc(String header, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = header.getBytes(UTF_8);
        out.write("TPC1".getBytes(StandardCharsets.US_ASCII));
        out.write(ByteBuffer.allocate(4).putInt(head.length).array());
        out.write(head);
        for (byte[] body : files.values()) out.write(body);
        return out.toByteArray();
    }

    private static File write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private void assertInstallFails(File incoming, String id, FileRef ref, String message) {
        try {
            CharacterInstaller.install(driver.app, incoming, id, ref);
            fail("installed: " + message);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
