package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Cached catalog previews, one file per image hash: filesDir/previews/<sha256>.png.
 */
public final class PreviewStore {
    public static final PreviewStore INSTANCE = new PreviewStore();

    public static File previewFile(Context context, String sha) {
        File dir = new File(context.getFilesDir(), "previews");
        dir.mkdirs();
        return new File(dir, sha + ".png");
    }

    public static boolean hasPreview(Context context, String sha, long size) {
        File file = previewFile(context, sha);
        return file.isFile() && file.length() == size;
    }

    /** Width and height of the image, or null when the bytes don't decode as one. */
    public final Pair bounds(byte[] png) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(png, 0, png.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new Pair(Integer.valueOf(options.outWidth), Integer.valueOf(options.outHeight));
    }
}
