/*
 * A transformer whose kind byte picks one of four actions on a held target: printing a list
 * element, setting a tile's icon, opening a stream inside the asset-bundled pack folder, or
 * opening a file under a directory. PackLoadTask builds kinds 2 and 3 as pack loaders, with a
 * Context or a character directory as target. A throwable from any branch is rethrown unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalreria.thatpet.PetService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class DispatchFunction implements Transformer {
    public final byte kind;
    public final Object target;

    public DispatchFunction(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        try {
            byte b = this.kind;
            Object obj2 = this.target;
            switch (b) {
                case 0:
                    BaseList baseList = (BaseList) obj2;
                    // Kind 0 prints the element, or a marker string when the element is the target
                    // list itself, which stops a list that contains itself from recursing when
                    // printed.
                    return obj == baseList ? "(this Collection)" : String.valueOf(obj);
                case 1:
                    PetTile petTile = (PetTile) obj2;
                    petTile.iconView.setImageBitmap((Bitmap) obj);
                    return LicenseManager.UNIT;
                case 2:
                    Context context = (Context) obj2;
                    String k = (String) obj;
                    boolean z = PetService.serviceStarted;
                    // getClass on the key works as a null check: a null name throws
                    // NullPointerException before any path is built.
                    k.getClass();
                    // The key is resolved inside the pack folder in the app's assets. The caller
                    // gets an open stream and must close it.
                    InputStream open = context.getAssets().open("packs/opus55/" + k);
                    open.getClass();
                    return open;
                default:
                    // Kind 3, and any other value not handled above, opens the key as a file
                    // inside the target directory. A missing file's FileNotFoundException passes
                    // out through rethrow.
                    File file = (File) obj2;
                    String k2 = (String) obj;
                    boolean z2 = PetService.serviceStarted;
                    k2.getClass();
                    return new FileInputStream(new File(file, k2));
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Lets checked exceptions from the asset and file streams pass through unwrapped.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
