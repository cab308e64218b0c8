package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.bouncycastle.math.ec.rfc7748.X25519Field;
import org.bouncycastle.math.ec.rfc8032.Ed25519;
import org.bouncycastle.util.Pack;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.invoke.MethodType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared helpers: null-safe checks, ranges, JSON reading, Ed25519 signatures and the pack loader.
 * ArrayUtils, SetOps and ListsKt extend it.
 */
public abstract class CommonUtilsKt {

    /**
     * Always throws; callers write "throw null;" after it.
     */
    public static void throwUninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /**
     * Closes closeable; when cause is set, a failure to close is added to it as suppressed instead
     * of being thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /**
     * Throws when min is greater than max; a NaN value passes through.
     */
    public static float clamp(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static int coerceAtMost(int value, int max) {
        return RangesKt.coerceAtMost(value, max);
    }

    /**
     * Keeps an index within 0..max.
     */
    public static int coerceIndex(int value, int max) {
        return RangesKt.coerceIn(value, 0, max);
    }

    /**
     * The ints from start up to end, end excluded.
     */
    public static IntSpan until(int start, int end) {
        if (end <= Integer.MIN_VALUE) {
            return new IntSpan(1, 0, 1);
        }
        return new IntSpan(start, end - 1, 1);
    }

    public static Object parseJson(byte[] utf8) {
        return parseJson(new String(utf8, StandardCharsets.UTF_8));
    }

    /**
     * One JSON value and nothing after it, or null when the text doesn't parse.
     */
    public static Object parseJson(String text) {
        try {
            JsonParser parser = new JsonParser(text);
            parser.skipWhitespace();
            Serializable root = parser.readValue(0);
            parser.skipWhitespace();
            if (parser.pos != text.length()) {
                throw new AppException("text after the value");
            }
            return root;
        } catch (AppException e) {
            return null;
        }
    }

    /** The ids, then the order entries not among them, in first-seen order and without repeats. */
    public static ArrayList allKeysOf(ArrayList ids, List order) {
        LinkedHashSet keys = new LinkedHashSet(ids);
        keys.addAll(order);
        return new ArrayList(keys);
    }

    public static Map asMap(Object value) {
        return value instanceof Map ? (Map) value : null;
    }

    public static ArrayList asList(Object value) {
        return value instanceof ArrayList ? (ArrayList) value : null;
    }

    /**
     * A JSON integer from min to max, else null.
     */
    public static Long asLongInRange(Object value, long min, long max) {
        if (!(value instanceof BigInteger number) || number.compareTo(BigInteger.valueOf(min)) < 0 || number.compareTo(BigInteger.valueOf(max)) > 0) {
            return null;
        }
        return number.longValue();
    }

    /**
     * Reads to the end of the stream and leaves it open.
     */
    public static byte[] readBytes(InputStream in) {
        return ByteStreamsKt.readBytes(in);
    }

    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    /**
     * The class itself, or its box for a primitive (int gives Integer).
     */
    public static Class getJavaObjectType(ClassReference reference) {
        return MethodType.methodType(reference.jClass).wrap().returnType();
    }

    /**
     * Rethrows the exception a Failure carries; any other result passes.
     */
    public static void throwOnFailure(Object result) {
        if (result instanceof Failure failure) {
            throw sneakyThrow(failure.exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static byte[] decodeBase64(String text) {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Token and signature are Base64. Returns the decoded token when the signature is a valid
     * Ed25519 signature of it under key, else null.
     */
    public static byte[] verifySignedPayload(byte[] key, String token, String signature) {
        byte[] payload = token == null ? null : decodeBase64(token);
        byte[] sig = signature == null ? null : decodeBase64(signature);
        if (payload == null || sig == null) {
            return null;
        }
        PublicKey publicKey;
        try {
            publicKey = new PublicKey(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
        SignatureBuffer buffer = new SignatureBuffer();
        buffer.write(payload, 0, payload.length);
        return buffer.verify(publicKey, sig) ? payload : null;
    }

    // p = 2^255 - 19, and the two y values of the points of order 8, as little-endian words.
    public static final int[] fieldBound = {0xFFFFFFED, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0x7FFFFFFF};
    public static final int[] excludedY1 = {0x706A17C7, 0x4FD84D3D, 0x760B3CBA, 0x0F67100D, 0xFA53202A, 0xC6CC392C, 0x77FDC74E, 0x7A03AC92};
    public static final int[] excludedY2 = {0x8F95E826, 0xB027B2C2, 0x89F4C345, 0xF098EFF2, 0x05ACDFD5, 0x3933C6D3, 0x880238B1, 0x05FC536D};
    // The curve constant d.
    private static final int[] CURVE_D = {0x035978A3, 0x02D37284, 0x018AB75E, 0x026A0A0E, 0x0000E014, 0x0379E898, 0x01D01E5D, 0x01E738CC, 0x03715B7F, 0x00A406D9};

    public static void checkKeyBytes(byte[] bytes) {
        if (bytes.length != 32) {
            throw new IllegalArgumentException("'buf' must have length 32");
        }
    }

    public static int readInt(byte[] bytes, int offset) {
        return Pack.littleEndianToInt(bytes, offset);
    }

    public static void copyElement(int[] x, int xOffset, int[] z, int zOffset) {
        X25519Field.copy(x, xOffset, z, zOffset);
    }

    /**
     * Decodes a 32-byte point into r; false when y has no matching x.
     */
    public static boolean decodePoint(byte[] p, boolean negate, KeyBytes r) {
        int x0 = (p[31] & 0x80) >>> 7;
        X25519Field.decode(p, r.y);
        int[] u = X25519Field.create();
        int[] v = X25519Field.create();
        X25519Field.sqr(r.y, u);
        X25519Field.mul(CURVE_D, u, v);
        X25519Field.subOne(u);
        X25519Field.addOne(v);
        if (!X25519Field.sqrtRatioVar(u, v, r.x)) {
            return false;
        }
        X25519Field.normalize(r.x);
        if (x0 == 1 && X25519Field.isZeroVar(r.x)) {
            return false;
        }
        if (negate ^ (x0 != (r.x[0] & 1))) {
            X25519Field.negate(r.x, r.x);
            X25519Field.normalize(r.x);
        }
        return true;
    }

    /**
     * Plain Ed25519 (no context, no prehash; phflag is always 0) over the first length bytes of
     * message.
     */
    public static boolean verifySignature(byte[] signature, PublicKey point, byte phflag, byte[] message, int length) {
        int[] xy = (int[]) point.key;
        byte[] encoded = new byte[32];
        X25519Field.encode(xy, 10, encoded, 0);
        encoded[31] |= (byte) ((xy[0] & 1) << 7);
        return Ed25519.verify(signature, 0, encoded, 0, message, 0, length);
    }

    public static PetDefinition parsePetDefinition(String text) {
        return toPetDefinition(parseJson(text));
    }

    /**
     * Reads a parsed pack.json, opens every pose through open, and crops each to its visible
     * pixels (alpha above 10) scaled to scale px per canvas. Offsets are from the feet: the canvas
     * center at the baseline.
     */
    public static ViewStyler loadPack(Object json, float scale, Transformer open) throws IOException {
        PetDefinition definition = toPetDefinition(json);
        int canvas = definition.canvas;
        float k = scale / canvas;
        HashMap images = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) definition.poses.entrySet()) {
            String path = ((NamedValue) entry.getValue()).value;
            InputStream in = (InputStream) open.apply(path);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Throwable th) {
                closeFinally(in, th);
                throw th;
            }
            closeFinally(in, null);
            if (bitmap == null || bitmap.getWidth() != canvas || bitmap.getHeight() != canvas) {
                throw new IOException(path + " is not readable at the canvas size");
            }
            int[] pixels = new int[canvas * canvas];
            bitmap.getPixels(pixels, 0, canvas, 0, 0, canvas, canvas);
            int minX = canvas, maxX = -1, minY = canvas, maxY = -1;
            for (int y = 0; y < canvas; y++) {
                for (int x = 0; x < canvas; x++) {
                    if (pixels[y * canvas + x] >>> 24 > 10) {
                        minX = Math.min(minX, x);
                        maxX = Math.max(maxX, x);
                        minY = Math.min(minY, y);
                        maxY = Math.max(maxY, y);
                    }
                }
            }
            // An all-transparent pose is kept whole.
            if (maxX < 0) {
                minX = 0;
                minY = 0;
                maxX = canvas - 1;
                maxY = canvas - 1;
            }
            int width = maxX - minX + 1;
            int height = maxY - minY + 1;
            Bitmap cropped = Bitmap.createBitmap(bitmap, minX, minY, width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * k)), Math.max(1, Math.round(height * k)), true);
            images.put(entry.getKey(), new ScaledBitmap(scaled, (minX - canvas / 2f) * k, (minY - (float) definition.baseline * canvas) * k));
        }
        return new ViewStyler(definition, images, scale);
    }

    // The one reader of pack.json: id, name, canvas, baseline, poses and states. Anything off
    // throws.
    public static PetDefinition toPetDefinition(Object json) {
        Map root = asMap(json);
        if (root == null) {
            throw new IllegalArgumentException("pack.json is not a JSON object");
        }
        Object id = root.get("id");
        Object name = root.get("name");
        if (!(id instanceof String) || !PetDefinition.KEY_PATTERN.matches((String) id) || (name != null && !(name instanceof String))) {
            throw new IllegalArgumentException("pack.json has a bad id or name");
        }
        Long canvas = asLongInRange(root.get("canvas"), 1L, Integer.MAX_VALUE);
        Object baselineValue = root.containsKey("baseline") ? root.get("baseline") : BigDecimal.ONE;
        double baseline = baselineValue instanceof BigInteger || baselineValue instanceof BigDecimal ? ((Number) baselineValue).doubleValue() : Double.NaN;
        if (canvas == null || !(baseline > 0.0 && baseline <= 1.0)) {
            throw new IllegalArgumentException("pack.json has a bad canvas or baseline");
        }
        Map poses = asMap(root.get("poses"));
        if (poses == null || poses.isEmpty() || poses.size() > 199) {
            throw new IllegalArgumentException("pack.json needs 1 to 199 poses");
        }
        LinkedHashMap labels = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) poses.entrySet()) {
            String pose = (String) entry.getKey();
            if (!PetDefinition.KEY_PATTERN.matches(pose) || !(entry.getValue() instanceof String path) || !PetDefinition.POSE_PATTERN.matches(path)) {
                throw new IllegalArgumentException("bad pose " + pose);
            }
            labels.put(pose, new NamedValue(path));
        }
        Map states = asMap(root.get("states"));
        if (states == null || !states.containsKey("idle")) {
            throw new IllegalArgumentException("pack.json needs an idle state");
        }
        LinkedHashMap stats = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) states.entrySet()) {
            String state = (String) entry.getKey();
            Map spec = asMap(entry.getValue());
            ArrayList frameList = spec == null ? null : asList(spec.get("frames"));
            if (!PetDefinition.KEY_PATTERN.matches(state) || frameList == null || frameList.isEmpty()) {
                throw new IllegalArgumentException("bad state " + state);
            }
            // Each frame is [pose, ms] and becomes Pair(pose, Integer ms).
            ArrayList frames = new ArrayList(frameList.size());
            for (Object item : frameList) {
                ArrayList frame = asList(item);
                Long ms = frame == null || frame.size() != 2 ? null : asLongInRange(frame.get(1), 1L, Integer.MAX_VALUE);
                if (ms == null || !labels.containsKey(frame.get(0))) {
                    throw new IllegalArgumentException("bad frame in " + state);
                }
                frames.add(new Pair(frame.get(0), Integer.valueOf(ms.intValue())));
            }
            Object loop = spec.containsKey("loop") ? spec.get("loop") : Boolean.FALSE;
            Object next = spec.get("next");
            ArrayList effects = spec.containsKey("effects") ? asList(spec.get("effects")) : new ArrayList();
            boolean badEffects = effects == null;
            for (int i = 0; !badEffects && i < effects.size(); i++) {
                badEffects = !(effects.get(i) instanceof String);
            }
            if (!(loop instanceof Boolean) || (next != null && !(next instanceof String)) || badEffects) {
                throw new IllegalArgumentException("bad loop, next or effects in " + state);
            }
            stats.put(state, new ActionSequence(state, frames, (Boolean) loop, (String) next, effects));
        }
        // idle must loop; a next other than idle must name a state that doesn't.
        for (Object value : stats.values()) {
            ActionSequence sequence = (ActionSequence) value;
            String next = sequence.nextName;
            boolean badNext = next != null && !next.equals("idle") && (!stats.containsKey(next) || ((ActionSequence) stats.get(next)).loop);
            if (badNext || (sequence.name.equals("idle") && !sequence.loop)) {
                throw new IllegalArgumentException("bad next or loop in " + sequence.name);
            }
        }
        return new PetDefinition((String) id, (String) name, canvas.intValue(), baseline, labels, stats);
    }

    /**
     * Reads back introductions.json: {"seen":[...]}, {"upgrade":true} or {}; null when it doesn't
     * parse.
     */
    public static IntroState parseIntroState(byte[] bytes) {
        Map object = asMap(parseJson(bytes));
        if (object == null) {
            return null;
        }
        Object seen = object.get("seen");
        if (seen != null && asList(seen) == null) {
            return null;
        }
        return new IntroState(areEqual(object.get("upgrade"), Boolean.TRUE), asList(seen));
    }

    /**
     * A preview is kept only from HTTP 200, with the catalog's size and SHA-256, and when bounds
     * reads it as an image.
     */
    public static boolean acceptPreview(int status, byte[] body, String sha256, long size, Transformer bounds) {
        return status == 200 && body.length == size && ByteUtils.sha256Hex(body).equals(sha256) && bounds.apply(body) != null;
    }
}
