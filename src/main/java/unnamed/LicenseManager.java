/*
 * Loads and verifies licensing state and character data, keeping results in static fields shared
 * by all callers. Bundled characters are read from assets once and cached. getCatalog wraps them
 * in a base-only CharacterCatalog, which verifyStoredCatalog replaces once a stored catalog.json
 * verifies. requestLicense asks the license service for a signed token, checks it with
 * verifyLicense, writes license.json and caches the state that loadLicense otherwise reads from
 * disk once. installedPacks maps a verified payload to the pack ids the current view knows.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.jalreria.thatpet.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/** Licensing client, bundled character list and signed catalog / price parsing. */
public final class LicenseManager {
    /** Characters read from the bundled catalog/characters.json. */
    public static volatile List cachedCharacters;
    /** Merged catalog view; replaced once a stored catalog.json verifies. */
    public static volatile CharacterCatalog catalog;
    /** Raw bytes of the stored catalog.json that verified. */
    public static volatile byte[] rawCatalog;
    /**
     * Once set, verifyStoredCatalog returns at once, so a failed read or check is not retried.
     */
    public static boolean catalogChecked;
    /**
     * Null means loadLicense has not run yet and no request has succeeded; otherwise the cached
     * state.
     */
    public static volatile PayloadState license;
    /**
     * getCatalog locks on INSTANCE while the synchronized instance methods lock on their receiver,
     * so these share a lock only when those methods are called on INSTANCE.
     */
    public static final LicenseManager INSTANCE = new LicenseManager((byte) 0);
    public static final LicenseManager ONE = new LicenseManager((byte) 1);
    public static final LicenseManager TWO = new LicenseManager((byte) 2);
    public static final LicenseManager UNIT = new LicenseManager((byte) 3);
    public final byte tag;

    public LicenseManager(byte tag) {
        this.tag = tag;
    }

    /** Characters listed in the bundled catalog/characters.json, cached after the first read. */
    public static List baseCharacters(Context context) {
        // The shared empty list is what gets cached when the asset is missing, malformed or yields
        // no usable entry.
        List characters = EmptyList.INSTANCE;
        // The check is unlocked, so two first callers may both parse the asset; the later write
        // wins, and both results come from the same asset.
        List cached = LicenseManager.cachedCharacters;
        if (cached != null) {
            return cached;
        }
        Object text;
        // Any read failure, including a missing asset, becomes a Failure marker rather than an
        // exception; on a read error the stream is closed before the rethrow reaches the outer
        // catch.
        try {
            InputStream stream = context.getAssets().open("catalog/characters.json");
            try {
                text = new String(CommonUtilsKt.readBytes(stream), StandardCharsets.UTF_8);
            } catch (Throwable e) {
                CommonUtilsKt.closeFinally(stream, e);
                throw e;
            }
            stream.close();
        } catch (Throwable e) {
            text = new Failure(e);
        }
        String json = (String) (text instanceof Failure ? null : text);
        if (json != null) {
            Serializable root;
            try {
                // The text must be exactly one JSON value with only whitespace around it; trailing
                // content is rejected like a syntax error.
                JsonParser parser = new JsonParser(json);
                parser.skipWhitespace();
                root = parser.readValue(0);
                parser.skipWhitespace();
                if (parser.pos != json.length()) {
                    throw new AppException("text after the value");
                }
            } catch (AppException e) {
                root = null;
            }
            Map object = root instanceof Map ? (Map) root : null;
            // Only the expected format tag is accepted; any other value leaves the list empty.
            if (object != null && CommonUtilsKt.areEqual(object.get("format"), "thatpet-catalog/1")) {
                ArrayList out = new ArrayList<>();
                Object listValue = object.get("characters");
                List list = listValue instanceof List ? (List) listValue : null;
                if (list != null) {
                    next:
                    for (Object item : list) {
                        // A bad entry is skipped rather than fatal: not an object, an id or name
                        // that is not a string, an id outside idPattern or equal to the reserved
                        // opus55, or a name isValidName rejects.
                        Map it = item instanceof Map ? (Map) item : null;
                        if (it == null) continue;
                        Object idv = it.get("id");
                        if (!(idv instanceof String id)) continue;
                        Object namev = it.get("name");
                        if (!(namev instanceof String name)) continue;
                        if (!Catalog.idPattern.matches(id)) continue;
                        if (id.equals("opus55")) continue;
                        if (!Catalog.isValidName(name)) continue;
                        // Skip duplicate ids; the first entry wins
                        for (Object existing : out) {
                            if (((KnownCharacter) existing).id.equals(id)) continue next;
                        }
                        // Bundled entries get a null preview hash and zero size.
                        out.add(new KnownCharacter(id, name, null, 0L));
                    }
                    characters = out;
                }
            }
        }
        // An empty result is logged but still cached, so later calls return it without reading the
        // asset again.
        if (characters.isEmpty()) Log.w("ThatPet", "catalog/characters.json: no characters");
        LicenseManager.cachedCharacters = characters;
        return characters;
    }

    /** The current catalog view, built from the bundled characters if none exists yet. */
    public static CharacterCatalog getCatalog(Context context) {
        CharacterCatalog current = LicenseManager.catalog;
        // Built outside the lock and stored only if the field is still unset; if another caller or
        // verifyStoredCatalog stored a view meanwhile, that view stays, yet this call returns its
        // own base-only view.
        if (current == null) {
            CharacterCatalog created = new CharacterCatalog(baseCharacters(context), null);
            synchronized (INSTANCE) {
                if (LicenseManager.catalog == null) {
                    LicenseManager.catalog = created;
                }
            }
            return created;
        }
        return current;
    }

    public static String nameFor(MainActivity activity, String id) {
        return getCatalog(activity).displayName(id);
    }

    /** Pack ids the license grants; null when a license file exists but didn't verify. */
    public static Set installedPacks(Context context, PayloadState licenseState) {
        // loadLicense sets verified false only when no license file exists, so no file grants
        // nothing.
        if (!licenseState.verified) {
            return EmptySet.INSTANCE;
        }
        Payload payload = licenseState.payload;
        if (payload == null) {
            // Kept distinct from the empty set above so callers can tell a bad license file from a
            // missing one.
            return null;
        }
        return getCatalog(context).installedIds(payload);
    }

    /** Parses a v1 USD price list on top of the defaults; null if anything is off. */
    public static PriceList parsePrices(byte[] bytes) {
        PriceList defaults = PriceList.DEFAULT;
        // The root must be an object with v exactly 1 and currency usd; anything else returns
        // null.
        Map object = CommonUtilsKt.asMap(CommonUtilsKt.parseJson(bytes));
        if (object != null && CommonUtilsKt.asLongInRange(object.get("v"), 1L, 1L) != null
                && CommonUtilsKt.areEqual(object.get("currency"), "usd")) {
            Object versionValue = object.get("version");
            String version = versionValue instanceof String ? (String) versionValue : null;
            if (version != null && Catalog.versionPattern.matches(version)) {
                Map pricesRaw = CommonUtilsKt.asMap(object.get("prices"));
                if (pricesRaw != null) {
                    // Starts from a copy of the defaults, so prices the file omits keep their
                    // default and listed ones override it.
                    LinkedHashMap prices = new LinkedHashMap<>(defaults.prices);
                    int count = 0;
                    for (Map.Entry entry : (Set<Map.Entry>) pricesRaw.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        // Keys that don't match KEY_PATTERN are ignored and don't count toward the
                        // limit of 128.
                        if (PriceList.KEY_PATTERN.matches(key)) {
                            if (++count > 128) {
                                return null;
                            }
                            // Each price must be an integer from 50 to 99999, so the int cast
                            // loses nothing; a value of 49 makes the whole list null, while 1200
                            // is stored as 1200.
                            Long price = CommonUtilsKt.asLongInRange(value, 50L, 99999L);
                            if (price == null) {
                                return null;
                            }
                            prices.put(key, (int) price.longValue());
                        }
                    }
                    return new PriceList(version, prices);
                }
            }
        }
        return null;
    }

    /** Verifies a signed v2 license token for this installation; null when it doesn't check. */
    public static Payload verifyLicense(Context context, String token, String sig) {
        byte[] decoded = CommonUtilsKt.decodeBase64("k6A59FxlJ0BeMsGofeYiM8W2sBGVWqUOHX95WX+rnZk=");
        // A key that fails to decode becomes an empty array rather than an exception.
        byte[] key = decoded == null ? new byte[0] : decoded;
        // The expected installation value joins a versioned prefix, the installation id and the
        // device model with pipes and hashes them, so a different model string gives a different
        // value and the token no longer matches.
        String installation = ByteUtils.sha256Hex(("thatpet-installation-v2|" + DeviceInfo.INSTANCE.installationId(context) + "|" + DeviceInfo.model(context)).getBytes(StandardCharsets.UTF_8));
        // The signature is checked before any of the token's content is parsed.
        byte[] payloadBytes = CommonUtilsKt.verifySignedPayload(key, token, sig);
        if (payloadBytes == null) return null;
        Map payload = CommonUtilsKt.asMap(CommonUtilsKt.parseJson(payloadBytes));
        if (payload == null) return null;
        // Every field is required: v exactly 2, matching product and installation, packs and keys
        // as lists, files as an object, checkedAt and refreshBy as strings; the first miss returns
        // null, and the two dates are not compared to the clock here.
        if (CommonUtilsKt.asLongInRange(payload.get("v"), 2L, 2L) == null) return null;
        if (!CommonUtilsKt.areEqual(payload.get("product"), "com.example.thatpet")) return null;
        if (!CommonUtilsKt.areEqual(payload.get("installation"), installation)) return null;
        ArrayList packs = CommonUtilsKt.asList(payload.get("packs"));
        if (packs == null) return null;
        ArrayList pks = CommonUtilsKt.asList(payload.get("keys"));
        if (pks == null) return null;
        Map filesRaw = CommonUtilsKt.asMap(payload.get("files"));
        if (filesRaw == null) return null;
        Object checked = payload.get("checkedAt");
        if (!(checked instanceof String checkedAt)) return null;
        Object refresh = payload.get("refreshBy");
        if (!(refresh instanceof String refreshBy)) return null;
        LinkedHashMap files = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) filesRaw.entrySet()) {
            String id = (String) entry.getKey();
            Object rawValue = entry.getValue();
            Map value = rawValue instanceof Map ? (Map) rawValue : null;
            if (value == null) return null;
            Object shaValue = value.get("sha256");
            if (!(shaValue instanceof String sha)) return null;
            Object sizeValue = value.get("bytes");
            // The size must be a BigInteger from 1 to Long.MAX_VALUE; zero, a negative or any
            // other value type rejects the whole token.
            BigInteger bytesBig = sizeValue instanceof BigInteger ? (BigInteger) sizeValue : null;
            Long bytes = bytesBig == null || bytesBig.compareTo(BigInteger.valueOf(1L)) < 0 || bytesBig.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0 ? null : bytesBig.longValue();
            if (bytes == null) return null;
            // Each file id must match idPattern, must not be opus55, must appear in packs, and
            // must carry a hash matching sha256Pattern; one bad entry rejects the whole payload.
            if (!Catalog.idPattern.matches(id) || id.equals("opus55") || !packs.contains(id) || !Catalog.sha256Pattern.matches(sha)) return null;
            files.put(id, new FileRef(sha, bytes.longValue()));
        }
        return new Payload(packs, pks, files, checkedAt, refreshBy);
    }

    /**
     * Redeem a key or move it to this device. On success persists the token
     * and caches the verified payload. On a key_in_use refusal, reports
     * whether the key may be moved here.
     */
    public UnlockEvent requestLicense(Context context, String url, String key, boolean move) {
        // The body carries the same installation id and device model that verifyLicense hashes for
        // its installation check.
        Pair[] fields = new Pair[2];
        String installationId = DeviceInfo.INSTANCE.installationId(context);
        String device = DeviceInfo.model(context);
        String os = "Android " + Build.VERSION.RELEASE;
        fields[0] = new Pair("installation_id", installationId);
        fields[1] = new Pair("device", device);
        Map body = MapUtils.pairsToMap(fields);
        // A null or blank key omits both the key and the move flag, so move only counts when a key
        // is sent; the key is sent trimmed.
        if (key != null && !Base32.isBlank(key)) {
            body.put("key", Base32.trim(key).toString());
            if (move) body.put("move", "1");
        }
        body.put("app_version", "0.5.2");
        body.put("os_version", os);
        JSONObject json = new JSONObject(body);
        Pair response;
        try {
            // Only IOException maps to the offline message; any other exception from postJson
            // propagates to the caller.
            response = ApiClient.postJson(url, json);
        } catch (IOException e) {
            return new UnlockFailed("Can’t reach the license service. Check your connection and try again.", false, false);
        }
        // The response pairs the HTTP status with the body text.
        int status = ((Number) response.key).intValue();
        String text = (String) response.value;
        Object parsed;
        try {
            parsed = new JSONObject(text);
        } catch (Throwable e) {
            parsed = new Failure(e);
        }
        JSONObject reply = (JSONObject) (parsed instanceof Failure ? null : parsed);
        // A body that is not a JSON object counts as service trouble, whatever the status was.
        if (reply == null) return new UnlockFailed("The license service is busy (HTTP " + status + "). ThatPet keeps working; try again in a minute.", false, false);
        // ok alone is not trusted: the token and signature must both be strings and must verify
        // for this install, or the unreadable message is returned.
        if (reply.optBoolean("ok")) {
            UnlockFailed unreadable = new UnlockFailed("The license service sent an answer this phone can’t check. Update ThatPet and try again.", false, false);
            if (!(reply.opt("token") instanceof String token) || !(reply.opt("signature") instanceof String sig)) return unreadable;
            Payload payload = verifyLicense(context, token, sig);
            if (payload == null) return unreadable;
            // Under the same lock as loadLicense on this instance, so a concurrent load either
            // runs first and is then overwritten, or returns this new state.
            synchronized (this) {
                File file = new File(context.getFilesDir(), "license.json");
                // Builds a brace-wrapped object of token and signature, the two keys loadLicense
                // reads back.
                byte[] bytes = CollectionsKt.joinToString(MapUtils.pairsToMap(new Pair("token", token), new Pair("signature", sig)).entrySet(), ",",
                        "{", "}", new TaggedFunction((byte) 4), 24).getBytes(StandardCharsets.UTF_8);
                // The cache is set only after the write returns, so a throwing write leaves the
                // old state in place.
                ByteUtils.writeAtomically(file, bytes);
                license = new PayloadState(true, payload);
            }
            return new Ok(payload);
        }
        Object errorValue = reply.opt("error");
        String error = errorValue instanceof String ? (String) errorValue : null;
        // Server error text is shown when present and non-blank, otherwise a generic retry
        // message.
        String message = error != null && !Base32.isBlank(error) ? error : "Please try again.";
        boolean keyInUse = CommonUtilsKt.areEqual(reply.opt("code"), "key_in_use");
        // Only the key_in_use code sets the in-use flag, and only then is can_move read; it counts
        // only when it is boolean true.
        return !keyInUse ? new UnlockFailed(message, false, false) : new UnlockFailed(message, true, CommonUtilsKt.areEqual(reply.opt("can_move"), Boolean.TRUE));
    }

    /** The stored license, read and verified once, then cached. */
    public synchronized PayloadState loadLicense(Context context) {
        PayloadState current = license;
        // A cached state, even one that failed to verify, is returned without touching the file
        // again.
        if (current != null) return current;
        File file = new File(context.getFilesDir(), "license.json");
        PayloadState state;
        if (!file.exists()) {
            state = new PayloadState(false, null);
        } else {
            Object parsed;
            try {
                String text = FileIO.readText(file);
                JsonParser parser = new JsonParser(text);
                parser.skipWhitespace();
                Serializable root = parser.readValue(0);
                parser.skipWhitespace();
                if (parser.pos != text.length()) {
                    throw new AppException("text after the value");
                }
                // Any read or parse failure, or a root that is not an object, leaves no object and
                // no exception.
                parsed = root instanceof Map ? (Map) root : null;
            } catch (Throwable e) {
                parsed = new Failure(e);
            }
            Map obj = (Map) (parsed instanceof Failure ? null : parsed);
            Object tokenValue = obj != null ? obj.get("token") : null;
            String token = tokenValue instanceof String s ? s : null;
            Object sigValue = obj != null ? obj.get("signature") : null;
            String sig = sigValue instanceof String s ? s : null;
            // An existing file always gives verified true; the payload is null when the token or
            // signature is missing or doesn't verify, and that result stays cached until a request
            // succeeds.
            state = new PayloadState(true, token != null && sig != null ? verifyLicense(context, token, sig) : null);
        }
        license = state;
        return state;
    }

    /** Verifies the stored catalog.json once and, if it checks, merges it into the catalog view. */
    public synchronized void verifyStoredCatalog(Context context) {
        if (catalogChecked) return;
        // Set before any reading, so every outcome, even a missing file, ends further checks.
        catalogChecked = true;
        File file = new File(context.getFilesDir(), "catalog.json");
        // Files over 2097152 bytes (2 MiB) are skipped without being read.
        if (!file.isFile() || file.length() > 2097152L) return;
        Object read;
        try {
            read = FileIO.readBytes(file);
        } catch (Throwable e) {
            read = new Failure(e);
        }
        byte[] root = (byte[]) (read instanceof Failure ? null : read);
        if (root == null) return;
        // Timing covers key decoding, the base list and parsing, and is used only in the log line.
        long started = System.nanoTime();
        byte[] keyBytes = null;
        try {
            keyBytes = Base64.getDecoder().decode("k6A59FxlJ0BeMsGofeYiM8W2sBGVWqUOHX95WX+rnZk=");
        } catch (IllegalArgumentException e) {
            // Undecodable key: fall back to an empty one, which verifies nothing
        }
        if (keyBytes == null) keyBytes = new byte[0];
        List list = baseCharacters(context);
        HashSet knownIds = new HashSet<>();
        for (KnownCharacter character : (Iterable<KnownCharacter>) list) knownIds.add(character.id);
        // Ids of the bundled characters go to parseCatalog together with the file bytes and key.
        ServerCatalog server = Catalog.parseCatalog(root, keyBytes, knownIds);
        Log.i("ThatPet", "catalog.json: " + (server == null ? "doesn't verify" : server.version + ", " + server.characters.size() + " characters") + " in " + (System.nanoTime() - started) / 1000L + " \u00b5s");
        if (server == null) return;
        // On success the raw bytes are kept and the merged view replaces the current one outright;
        // on failure the earlier view stays.
        rawCatalog = root;
        // baseCharacters is cached by now, so this call returns the list already read above.
        catalog = new CharacterCatalog(baseCharacters(context), server);
    }

    @Override
    public String toString() {
        // Tag 3 prints as kotlin.Unit; the other tags use the default Object form.
        return switch (this.tag) {
            case 3 -> "kotlin.Unit";
            default -> super.toString();
        };
    }
}
