/*
 * Installs downloaded character packs into per-id folders under the app's "characters" files
 * directory. install checks the id against the license catalog and the download's size and
 * SHA-256. It then has unpack split the container into a fresh staging folder, validates pack.json
 * and every pose image, writes a download.json record and swaps the staging folder into place.
 * loadDownloadInfo reads that record back, and listStaleEntries deletes entries whose names are
 * not in a given set. Staging and old folders start with a dot, so listStaleEntries leaves them
 * alone.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CharacterInstaller {

    /**
     * Per-file size cap in unpack: 8 MiB (8 × 1024 × 1024 bytes). The whole pack is capped
     * separately at 64 MiB.
     */
    private static final int MAX_DOWNLOAD_BYTES = 8388608;

    /**
     * Matches a lowercase hex SHA-256 digest of exactly 64 characters, so uppercase digests are
     * rejected.
     */
    public static final RegexPattern HASH_PATTERN = new RegexPattern("^[0-9a-f]{64}$");

    /**
     * Besides pack.json, this is the only allowed path shape. It is a single file directly under
     * poses/ with a 1–64 character name of letters, digits, underscore or hyphen and a .png
     * suffix, so no entry can point outside the staging folder.
     */
    public static final RegexPattern POSE_PATTERN = new RegexPattern("^poses/[A-Za-z0-9_-]{1,64}\\.png$");

    /**
     * Only builds the path and does not create the folder, so callers check existence themselves.
     */
    public static final File getCharacterDir(Context context, String id) {
        context.getClass();
        id.getClass();
        return new File(new File(context.getFilesDir(), "characters"), id);
    }

    /**
     * Verifies the pack in file and installs it as character str, with fileRef giving the expected
     * SHA-256 and byte count. A failure before the final renames leaves any existing install in
     * place, and every failure surfaces as an IOException.
     */
    public static final void install(Context context, File file, String str, FileRef fileRef) {
        try {
            String str3;
            context.getClass();
            String expectedSha256 = fileRef.sha256;
            long expectedBytes = fileRef.byteCount;
            // Only ids in the license catalog are accepted, and this is checked before any bytes
            // are read.
            if (!LicenseManager.getCatalog(context).ids.contains(str)) {
                throw new IOException(str.concat(" is not a character this app knows"));
            }
            byte[] data = FileIO.readBytes(file);
            // Both the length and the digest must match, so a file of the right size but different
            // content is rejected.
            if (data.length != expectedBytes || !ByteUtils.sha256Hex(data).equals(expectedSha256)) {
                throw new IOException("the download didn’t match what the license server described");
            }
            File filesDir = new File(context.getFilesDir(), "characters");
            filesDir.mkdirs();
            // The random token keeps staging folders for the same id from colliding, which matters
            // because unpack refuses a folder that already exists.
            String token = newStagingToken();
            File staging = new File(filesDir, ".staging-".concat(str + "-" + token));
            try {
                unpack(data, str, staging);
                PetDefinition parsePetDefinition = CommonUtilsKt.parsePetDefinition(FileIO.readText(new File(staging, "pack.json")));
                if (!parsePetDefinition.id.equals(str)) {
                    throw new IOException("the file holds " + parsePetDefinition.id + ", not " + str);
                }
                Iterator it = parsePetDefinition.poses.values().iterator();
                while (it.hasNext()) {
                    String str4 = ((NamedValue) it.next()).value;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the image size without allocating pixels. An
                    // undecodable file leaves outWidth and outHeight at -1, so it fails the square
                    // canvas check below.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(new File(staging, str4).getPath(), options);
                    if (options.outWidth != parsePetDefinition.canvas || options.outHeight != parsePetDefinition.canvas) {
                        throw new IOException(str4 + " is not readable at the canvas size");
                    }
                }
                // This record is what loadDownloadInfo later reads back. installedAt is stored as
                // a string of epoch milliseconds.
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", str);
                jSONObject.put("sha256", expectedSha256);
                jSONObject.put("bytes", expectedBytes);
                jSONObject.put("installedAt", String.valueOf(System.currentTimeMillis()));
                FileOutputStream outputStream = new FileOutputStream(new File(staging, "download.json"));
                try {
                    FileIO.writeText(outputStream, jSONObject.toString(), StandardCharsets.UTF_8);
                } catch (Throwable th) {
                    CommonUtilsKt.closeFinally(outputStream, th);
                    throw th;
                }
                outputStream.close();
                File characterDir = getCharacterDir(context, str);
                // Fresh install: a single rename moves staging into place.
                if (!characterDir.exists()) {
                    if (!staging.renameTo(characterDir)) {
                        throw new IOException("could not install " + str);
                    }
                    return;
                }
                // Replacement takes two renames: the current folder is moved aside to a dot-named
                // .old folder, then staging is moved in, then the old folder is deleted.
                File old = new File(filesDir, ".old-".concat(str + "-" + token));
                if (!characterDir.renameTo(old)) {
                    throw new IOException("could not replace " + str);
                }
                if (!staging.renameTo(characterDir)) {
                    throw new IOException("could not install " + str);
                }
                FileIO.deleteRecursively(old);
            } catch (Exception e2) {
                FileIO.deleteRecursively(staging);
                String message = e2.getMessage();
                if (message == null) {
                    str3 = "the character file is damaged";
                } else {
                    str3 = message;
                }
                throw e2 instanceof IOException ? e2 : new IOException(str3);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns the download.json record of an installed character. It returns null when the id is
     * not in the catalog, the file is missing, its text is not valid JSON, or its id field names a
     * different character.
     */
    public static final JSONObject loadDownloadInfo(Context context, String str) {
        context.getClass();
        if (!LicenseManager.getCatalog(context).ids.contains(str)) {
            return null;
        }
        File file = new File(getCharacterDir(context, str), "download.json");
        if (!file.isFile()) {
            return null;
        }
        Object o;
        try {
            o = new JSONObject(FileIO.readText(file));
        } catch (Throwable th) {
            o = new Failure(th);
        }
        if (o instanceof Failure) {
            o = null;
        }
        JSONObject jSONObject = (JSONObject) o;
        if (jSONObject != null && CommonUtilsKt.areEqual(jSONObject.optString("id"), str)) {
            return jSONObject;
        }
        return null;
    }

    /**
     * Deletes every entry in the characters folder except dot-named ones and directories whose
     * name is in set. A plain file is deleted even if its name is in set.
     */
    public static final void listStaleEntries(Context context, Set set) {
        File filesDir = new File(context.getFilesDir(), "characters");
        ArrayList arrayList = new ArrayList();
        File[] files = filesDir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                name.getClass();
                if (!name.startsWith(".") && (!set.contains(file.getName()) || !file.isDirectory())) {
                    if (FileIO.deleteRecursively(file)) {
                        arrayList.add(file.getName());
                    }
                }
            }
        }
    }

    /**
     * Returns 8 lowercase hex characters from 4 random bytes. For example, bytes 10, -1, 0, 127
     * give "0aff007f", since %02x formats a negative byte as its unsigned value.
     */
    public static final String newStagingToken() {
        byte[] token = new byte[4];
        new SecureRandom().nextBytes(token);
        StringBuilder builder = new StringBuilder();
        for (byte b : token) {
            builder.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
        }
        return builder.toString();
    }

    /**
     * Parses the container and writes its files into the folder file. The layout is 4 ASCII magic
     * bytes, a 4-byte big-endian length, that many bytes of UTF-8 JSON header, then each listed
     * file's bytes back to back in header order with nothing after. All entries are checked before
     * anything is written to disk.
     */
    public static void unpack(byte[] packed, String id, File file) throws IOException {
        if (packed.length < 8 || !new String(packed, 0, 4, StandardCharsets.US_ASCII).equals("TPC1")) {
            throw characterError("not a ThatPet character file");
        }
        // The mask reads the length as unsigned, so a set high bit gives a large value that the
        // 65536 limit rejects rather than a negative one.
        long headerLength = ByteBuffer.wrap(packed, 4, 4).getInt() & 0xFFFFFFFFL;
        // Example: a headerLength of 100 needs at least 108 bytes in total, and the first file
        // then starts at offset 108.
        if (headerLength == 0 || headerLength > 65536 || 8 + headerLength > packed.length) {
            throw characterError("bad header length");
        }
        JSONObject header;
        try {
            header = new JSONObject(new String(packed, 8, (int) headerLength, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw characterError("bad header");
        }
        if (!CommonUtilsKt.areEqual(header.optString("format"), "thatpet-character/1") || !CommonUtilsKt.areEqual(header.opt("id"), id)) {
            throw characterError("bad header");
        }
        JSONArray files = header.optJSONArray("files");
        // Between 1 and 200 entries are allowed.
        if (files == null || files.length() == 0 || files.length() > 200) {
            throw characterError("wrong number of files");
        }
        long offset = 8 + headerLength;
        long totalBytes = 0;
        HashSet seen = new HashSet();
        ArrayList unpacked = new ArrayList();
        int i = 0;
        int length = files.length();
        while (i < length) {
            Object jsonObject = files.opt(i);
            JSONObject jSONObject = null;
            if (jsonObject instanceof JSONObject) {
                jSONObject = (JSONObject) jsonObject;
            }
            if (jSONObject == null) {
                throw characterError("bad file entry");
            }
            Object opt = jSONObject.opt("path");
            String str2 = opt instanceof String ? (String) opt : null;
            Object opt2 = jSONObject.opt("bytes");
            Integer num = opt2 instanceof Integer ? (Integer) opt2 : null;
            Object opt3 = jSONObject.opt("sha256");
            String str3 = opt3 instanceof String ? (String) opt3 : null;
            // An entry needs a string path, a non-negative integer byte count up to 8 MiB and a
            // hex digest. Each path may appear only once and must be pack.json or a pose PNG.
            if (str2 == null || num == null || num.intValue() < 0 || num.intValue() > MAX_DOWNLOAD_BYTES || str3 == null || !HASH_PATTERN.matches(str3) || seen.contains(str2) || !(str2.equals("pack.json") || POSE_PATTERN.matches(str2))) {
                throw characterError("bad file entry");
            }
            seen.add(str2);
            totalBytes += num.intValue();
            long end = offset + num.intValue();
            // Example: offset 108 and bytes 500 give end 608, which must not pass the end of
            // packed, and the running total is capped at 64 MiB (67108864). Because end never
            // exceeds packed.length, the int casts below cannot overflow.
            if (end > packed.length || totalBytes > 67108864L) {
                throw characterError("truncated");
            }
            byte[] copyOfRange = ArrayUtils.copyByteRange((int) offset, (int) end, packed);
            if (!ByteUtils.sha256Hex(copyOfRange).equals(str3)) {
                throw characterError(str2.concat(" is damaged"));
            }
            unpacked.add(new Pair(str2, copyOfRange));
            offset = end;
            i += 1;
        }
        // Every byte after the header must belong to exactly one entry.
        if (offset != packed.length) {
            throw characterError("unexpected bytes at the end");
        }
        if (!seen.contains("pack.json")) {
            throw characterError("no pack.json");
        }
        // The folder must be new so files from an earlier attempt cannot mix in. Calling mkdirs on
        // poses also creates the folder itself.
        if (file.exists()) {
            throw characterError("staging folder exists");
        }
        if (!new File(file, "poses").mkdirs()) {
            throw characterError("can’t create the staging folder");
        }
        Iterator it = unpacked.iterator();
        it.getClass();
        while (it.hasNext()) {
            Object next = it.next();
            next.getClass();
            Pair pair = (Pair) next;
            String str4 = (String) pair.key;
            byte[] data = (byte[]) pair.value;

            File file2 = new File(file, str4);
            data.getClass();
            FileOutputStream outputStream = new FileOutputStream(file2);
            try {
                outputStream.write(data);
            } catch (Throwable th) {
                CommonUtilsKt.closeFinally(outputStream, th);
                throw th;
            }
            outputStream.close();
        }
    }

    public static final IOException characterError(String message) {
        return new IOException("character file: ".concat(message));
    }

    // Lets checked exceptions pass through methods that do not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
