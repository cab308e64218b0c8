/*
 * Puts a bitmap into one fixed ImageView as a transformer callback and returns the shared unit
 * value. The kind byte decides whether the view's visibility also follows the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public final class BitmapViewSetter implements Transformer {
    public final byte kind;
    public final ImageView view;

    public BitmapViewSetter(ImageView view, byte kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object apply(Object obj) {
        byte kind = this.kind;
        ImageView imageView = this.view;
        Bitmap bitmap = (Bitmap) obj;
        // Kind 0 only sets the image, so with kind 0 a null bitmap leaves the view at whatever
        // visibility it had. Every other kind value also toggles visibility.
        switch (kind) {
            case 0: {
                imageView.setImageBitmap(bitmap);
                return LicenseManager.UNIT;
            }
            default: {
                imageView.setImageBitmap(bitmap);
                // A missing bitmap makes the view GONE, which frees its space.
                imageView.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
                return LicenseManager.UNIT;
            }
        }
    }
}
