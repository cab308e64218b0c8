/*
 * Tests for the licence flow, driven through the real screen by AppDriver and answered by a local
 * TestServer whose canned replies are set per path with answer() and whose received requests are
 * kept as strings in requests. Most tests set a reply, act on the screen or call LicenseManager
 * directly, call settle() so the licence worker and then the main looper finish, and then read the
 * recorded request bodies with licence() and body(). Static state
 * (PetInitializer.lastLicenseCheck, LicenseManager.license, DeviceInfo.INSTANCE.cachedId) is set
 * or cleared by the tests that depend on it, because it outlives a single test.
 */
package com.jalreria.thatpet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.view.inputmethod.EditorInfo;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.ActivityAction;
import unnamed.AppTask;
import unnamed.CommonUtilsKt;
import unnamed.DeviceInfo;
import unnamed.LicenseManager;
import unnamed.PayloadState;
import unnamed.PetInitializer;
import unnamed.UnlockFailed;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    /**
     * The screen drops the PET- prefix while typing, yet the bodies the tests check carry this
     * full form, so the app puts the prefix back before sending.
     */
    static final String KEY = "PET-ABCDE-23456-FGHJK-789MN";
    /**
     * The trailing space limits matches to the licence path itself, so "POST
     * /api/pet/license/remove" is not counted, because a slash follows "license" there.
     */
    static final String LICENSE = "POST /api/pet/license ";

    /** The typed key is grouped, Unlock sends it once with this install's details, and the server's refusal shows in the danger colour. */
    @Test
    public void unlockSendsTheKeyAndShowsTheRefusal() throws Exception {
        try (TestServer server = new TestServer()) {
            server.answer("/api/pet/license", 403, "{\"ok\":false,\"error\":\"That key is not known.\"}");
            AppDriver driver = new AppDriver();
            MainActivity activity = driver.launch();
            // Nineteen key characters are one short of a full key, so Unlock stays disabled until
            // the twentieth arrives.
            driver.type(activity, "abcde23456fghjk789m");
            assertFalse(activity.unlockButton.isEnabled());
            driver.type(activity, "abcde23456fghjk789mn");
            assertEquals("ABCDE-23456-FGHJK-789MN", activity.keyField.getText().toString());
            assertTrue(activity.unlockButton.isEnabled());
            // Blocking the worker keeps the request queued, so the checking text and the disabled
            // button can be seen, and the second tap can be shown to send nothing more.
            CountDownLatch gate = holdLicenceWorker();
            try {
                activity.unlockButton.performClick();
                assertEquals("Checking your key…", activity.keyMessage.getText().toString());
                assertFalse(activity.unlockButton.isEnabled());
                activity.unlockButton.performClick();
            } finally {
                // Opening the gate in finally means a failed assertion does not leave the worker
                // blocked for up to its ten-second wait, which would stall later tests.
                gate.countDown();
            }
            settle(driver);
            List<String> sent = licence(server);
            assertEquals(1, sent.size());
            JSONObject body = body(sent.get(0));
            assertEquals(KEY, body.getString("key"));
            assertEquals(DeviceInfo.INSTANCE.installationId(driver.app), body.getString("installation_id"));
            assertEquals(Build.MANUFACTURER + " " + Build.MODEL, body.getString("device"));
            assertEquals("0.5.2", body.getString("app_version"));
            assertEquals("Android " + Build.VERSION.RELEASE, body.getString("os_version"));
            // A plain unlock sends no move field; only the "Use on this device" retry adds it.
            assertFalse(body.has("move"));
            assertEquals("That key is not known.", activity.keyMessage.getText().toString());
            assertEquals(activity.getColor(R.color.tp_danger), activity.keyMessage.getCurrentTextColor());
            assertTrue(activity.unlockButton.isEnabled());
        }
    }

    /** The app's own messages for a busy service, an answer it can't check, and no connection; the keyboard's Done submits too. */
    @Test
    public void unlockShowsTheAppsOwnMessages() throws Exception {
        AppDriver driver = new AppDriver();
        MainActivity activity;
        try (TestServer server = new TestServer()) {
            // A 503 with an HTML body is not JSON, so the app shows its own busy text with the
            // status code in it.
            server.answer("/api/pet/license", 503, "<html>Service Unavailable</html>");
            activity = driver.launch();
            driver.type(activity, KEY);
            activity.keyField.onEditorAction(EditorInfo.IME_ACTION_DONE);
            settle(driver);
            assertEquals("The license service is busy (HTTP 503). ThatPet keeps working; try again in a minute.", activity.keyMessage.getText().toString());
            // A successful reply whose signature is empty cannot verify, so the app refuses it and
            // writes no license.json.
            server.answer("/api/pet/license", 200, "{\"ok\":true,\"token\":\"e30=\",\"signature\":\"\"}");
            activity.unlockButton.performClick();
            settle(driver);
            assertEquals("The license service sent an answer this phone can’t check. Update ThatPet and try again.", activity.keyMessage.getText().toString());
            assertFalse(new File(driver.app.getFilesDir(), "license.json").exists());
        }
        // The server is closed by the end of the try block, so this tap cannot connect and shows
        // the no-connection text.
        activity.unlockButton.performClick();
        settle(driver);
        assertEquals("Can’t reach the license service. Check your connection and try again.", activity.keyMessage.getText().toString());
    }

    /** A key in use elsewhere that can move offers "Use on this device", which sends the same key with move. */
    @Test
    public void keyInUseCanBeMovedHere() throws Exception {
        try (TestServer server = new TestServer()) {
            // Code key_in_use together with can_move true is the only combination that offers the
            // move control.
            server.answer("/api/pet/license", 409, "{\"ok\":false,\"code\":\"key_in_use\",\"can_move\":true,\"error\":\"In use on a Pixel 7.\"}");
            AppDriver driver = new AppDriver();
            MainActivity activity = driver.launch();
            driver.type(activity, KEY);
            activity.unlockButton.performClick();
            settle(driver);
            assertEquals("In use on a Pixel 7.", activity.keyMessage.getText().toString());
            driver.click(activity, "Use on this device");
            settle(driver);
            List<String> sent = licence(server);
            // One request for the first try and one for the move, in that order, so index 1 is the
            // move.
            assertEquals(2, sent.size());
            JSONObject move = body(sent.get(1));
            assertEquals(KEY, move.getString("key"));
            // The move flag is sent as the string "1", not as a boolean.
            assertEquals("1", move.getString("move"));
        }
    }

    /** A key row's Remove (ActivityAction 6) asks /api/pet/license/remove for that key and shows the refusal. No verified licence can exist here, so there is no row to tap. */
    @Test
    public void removeAsksTheServerAndShowsItsAnswer() throws Exception {
        try (TestServer server = new TestServer()) {
            server.answer("/api/pet/license/remove", 403, "{\"ok\":false,\"error\":\"No such key on this phone.\"}");
            AppDriver driver = new AppDriver();
            MainActivity activity = driver.launch();
            // With no verified licence there is no Remove row, so the action is built directly
            // with code 6.
            assertNull(AppDriver.find(AppDriver.root(activity), "Remove"));
            new ActivityAction(activity, KEY, (byte) 6).run();
            settle(driver);
            JSONObject body = body(server.await("POST /api/pet/license/remove"));
            assertEquals(KEY, body.getString("key"));
            assertFalse(body.has("move"));
            assertEquals("No such key on this phone.", activity.keyMessage.getText().toString());
            assertEquals(activity.getColor(R.color.tp_danger), activity.keyMessage.getCurrentTextColor());
        }
    }

    /** The licence check asks (without a key) only when license.json exists and a day has passed, and a refusal keeps the stored licence. */
    @Test
    public void licenceRefreshNeedsAFileRunsDailyAndKeepsTheLicenceOnFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (TestServer server = new TestServer()) {
            server.answer("/api/pet/license", 403, "{\"ok\":false,\"error\":\"No licence is held for this installation.\"}");
            // AppTask with code 5 is the licence check; the same Runnable is run three times
            // below.
            Runnable check = new AppTask(app, (byte) 5);
            // Zero makes the check due, yet no request follows because license.json does not exist
            // yet.
            PetInitializer.lastLicenseCheck = 0;
            check.run();
            assertTrue(licence(server).isEmpty());
            File file = new File(app.getFilesDir(), "license.json");
            String stored = "{\"token\":\"e30=\",\"signature\":\"AAAA\"}";
            Files.writeString(file.toPath(), stored);
            // Clearing the cached licence makes loadLicense read the file just written; before is
            // what it loaded, and the refusal must leave both that object and the file unchanged.
            LicenseManager.license = null;
            PayloadState before = LicenseManager.ONE.loadLicense(app);
            check.run();
            assertEquals(1, licence(server).size());
            // The refresh identifies the install without sending any key.
            assertFalse(body(licence(server).get(0)).has("key"));
            assertEquals(stored, Files.readString(file.toPath()));
            assertSame(before, LicenseManager.license);
            // A check stamped now is not yet due, so the count stays at one.
            PetInitializer.lastLicenseCheck = System.currentTimeMillis();
            check.run();
            assertEquals(1, licence(server).size());
        } finally {
            LicenseManager.license = null;
            PetInitializer.lastLicenseCheck = 0;
        }
    }

    /** A signature from a test key pair verifies and gives back the token's bytes; a changed byte, a changed signature or another key do not. */
    @Test
    public void signaturesVerifyOnlyUnchangedAndUnderTheirKey() {
        // A fresh random key pair each run, so the app's built-in key can never have signed this
        // payload.
        Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(new SecureRandom());
        byte[] pub = key.generatePublicKey().getEncoded();
        byte[] payload = "{\"v\":2,\"product\":\"com.example.thatpet\"}".getBytes(StandardCharsets.UTF_8);
        byte[] sig = sign(key, payload);
        assertArrayEquals(payload, CommonUtilsKt.verifySignedPayload(pub, b64(payload), b64(sig)));
        byte[] changed = payload.clone();
        // Flipping the lowest bit of one payload byte must break verification.
        changed[5] ^= 1;
        assertNull(CommonUtilsKt.verifySignedPayload(pub, b64(changed), b64(sig)));
        byte[] badSig = sig.clone();
        // Byte 40 lies inside the 64-byte Ed25519 signature.
        badSig[40] ^= 1;
        assertNull(CommonUtilsKt.verifySignedPayload(pub, b64(payload), b64(badSig)));
        byte[] other = new Ed25519PrivateKeyParameters(new SecureRandom()).generatePublicKey().getEncoded();
        assertNull(CommonUtilsKt.verifySignedPayload(other, b64(payload), b64(sig)));
    }

    /** A licence right in every field for this install but signed by another key is refused, and an unlock answer carrying it stores nothing. */
    @Test
    public void licenceSignedByAnotherKeyIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the installation field as the hex SHA-256 of a fixed prefix, the installation id
        // and the device name joined by "|", so every field is right and only the signing key
        // differs.
        String installation = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(
                ("thatpet-installation-v2|" + DeviceInfo.INSTANCE.installationId(app) + "|" + Build.MANUFACTURER + " " + Build.MODEL).getBytes(StandardCharsets.UTF_8)));
        byte[] payload = ("{\"v\":2,\"product\":\"com.example.thatpet\",\"installation\":\"" + installation
                + "\",\"packs\":[\"nova\"],\"keys\":[\"" + KEY + "\"],\"files\":{},\"checkedAt\":\"2025-01-01\",\"refreshBy\":\"2025-02-01\"}").getBytes(StandardCharsets.UTF_8);
        Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(new SecureRandom());
        String token = b64(payload), sig = b64(sign(key, payload));
        assertNull(LicenseManager.verifyLicense(app, token, sig));
        try (TestServer server = new TestServer()) {
            server.answer("/api/pet/license", 200, "{\"ok\":true,\"token\":\"" + token + "\",\"signature\":\"" + sig + "\"}");
            // A 200 reply whose signature fails still comes back as UnlockFailed rather than as a
            // stored licence.
            UnlockFailed answer = (UnlockFailed) LicenseManager.ONE.requestLicense(app, "/api/pet/license", KEY, false);
            assertEquals("The license service sent an answer this phone can’t check. Update ThatPet and try again.", answer.message);
            assertFalse(new File(app.getFilesDir(), "license.json").exists());
        }
    }

    /** Move is offered only for code key_in_use with can_move exactly true; a blank error falls back to the app's text. */
    @Test
    public void moveIsOfferedOnlyForAKeyInUseThatCanMove() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (TestServer server = new TestServer()) {
            // can_move is the string "true", not the boolean, so canMove stays false; the error is
            // a single space, which counts as blank and gives the fallback text.
            server.answer("/api/pet/license", 409, "{\"code\":\"key_in_use\",\"can_move\":\"true\",\"error\":\" \"}");
            UnlockFailed answer = (UnlockFailed) LicenseManager.ONE.requestLicense(app, "/api/pet/license", KEY, false);
            assertTrue(answer.keyInUse);
            assertFalse(answer.canMove);
            assertEquals("Please try again.", answer.message);
            // Without code key_in_use, a can_move of true sets neither flag.
            server.answer("/api/pet/license", 403, "{\"can_move\":true,\"error\":\"No.\"}");
            answer = (UnlockFailed) LicenseManager.ONE.requestLicense(app, "/api/pet/license", KEY, false);
            assertFalse(answer.keyInUse || answer.canMove);
        }
    }

    /** The key field keeps only the key alphabet, upper-cased, at most 20, in dash-joined groups of five; a pasted PET- prefix falls away. */
    @Test
    public void keyFieldGroupsTheKeyAlphabet() {
        AppDriver driver = new AppDriver();
        MainActivity activity = driver.launch();
        // Each pair is typed text and expected field text: punctuation and spaces are dropped; I,
        // O, 0, 1 and accented letters are outside the alphabet; 22 characters are cut to 20;
        // "pet-" is removed regardless of case, while "PETAB" without a dash stays as key letters.
        String[][] cases = {
                {"ab-cd e.f", "ABCDE-F"},
                {"IO01AB\u00e9", "AB"},
                {"ABCDE23456FGHJK789MNPQ", "ABCDE-23456-FGHJK-789MN"},
                {"pet-ABCDE-23456-FGHJK-789M", "ABCDE-23456-FGHJK-789M"},
                {"PETAB", "PETAB"},
        };
        for (String[] c : cases) {
            driver.type(activity, c[0]);
            // The typed text doubles as the failure message, so a failing case names its input.
            assertEquals(c[0], c[1], activity.keyField.getText().toString());
        }
    }

    /** DeviceInfo keeps one installation id per install: the same in a new process, a new one after a fresh install. */
    @Test
    public void installationIdLastsForTheInstall() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the cached id stands for a new process; the id must then come back from the
        // installation_id file.
        DeviceInfo.INSTANCE.cachedId = null;
        String id = DeviceInfo.INSTANCE.installationId(app);
        DeviceInfo.INSTANCE.cachedId = null;
        assertEquals(id, DeviceInfo.INSTANCE.installationId(app));
        // The id is not kept in the settings preferences.
        assertTrue(app.getSharedPreferences("settings", 0).getAll().isEmpty());
        // Deleting the file stands for a fresh install, after which a different id is made.
        assertTrue(new File(app.getFilesDir(), "installation_id").delete());
        DeviceInfo.INSTANCE.cachedId = null;
        assertNotEquals(id, DeviceInfo.INSTANCE.installationId(app));
    }

    /** Blocks the licence worker (PetInitializer.executor) until the latch opens, so the screen can be seen while a check runs. */
    static CountDownLatch holdLicenceWorker() {
        CountDownLatch gate = new CountDownLatch(1);
        // The task waits at most ten seconds, so a gate that is never opened cannot block the
        // worker forever.
        PetInitializer.executor.execute(() -> {
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        return gate;
    }

    /** Waits until the licence worker has run everything queued so far, then runs what it posted to the main thread. */
    static void settle(AppDriver driver) throws Exception {
        // get throws TimeoutException if the empty task has not run within 20 seconds, failing the
        // test instead of hanging.
        PetInitializer.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        // A short idle runs the results the worker posted to the main looper and any services they
        // started.
        driver.idle(10);
    }

    static List<String> licence(TestServer server) {
        return server.requests.stream().filter(r -> r.startsWith(LICENSE)).collect(Collectors.toList());
    }

    static JSONObject body(String request) throws Exception {
        // The JSON body is taken from the first brace on; a request with no brace makes indexOf
        // return -1 and substring throw.
        return new JSONObject(request.substring(request.indexOf('{')));
    }

    static byte[] sign(Ed25519PrivateKeyParameters key, byte[] message) {
        Ed25519Signer signer = new Ed25519Signer();
        // true selects signing rather than verifying with the BouncyCastle Ed25519Signer.
        signer.init(true, key);
        signer.update(message, 0, message.length);
        return signer.generateSignature();
    }

    static String b64(byte[] bytes) {
        // Standard Base64 with padding.
        return Base64.getEncoder().encodeToString(bytes);
    }
}
