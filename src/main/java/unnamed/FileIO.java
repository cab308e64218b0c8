package unnamed;

import kotlin.io.FilesKt;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class FileIO {
    public static byte[] readBytes(File file) throws IOException {
        return FilesKt.readBytes(file);
    }

    public static String readText(File file) throws IOException {
        return FilesKt.readText(file, StandardCharsets.UTF_8);
    }

    /**
     * Writes the encoded text; out stays open.
     */
    public static void writeText(OutputStream out, String text, Charset charset) throws IOException {
        out.write(text.getBytes(charset));
    }

    /**
     * Deletes a file or a whole folder, children first; true when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        boolean result = true;
        for (var walk = new FileWalker(new HexCodec(file)); walk.hasNext(); ) {
            var next = (File) walk.next();
            result = (next.delete() || !next.exists()) && result;
        }
        return result;
    }
}
