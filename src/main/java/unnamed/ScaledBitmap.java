/*
 * Immutable holder pairing a bitmap with separate width and height scale factors; it does no
 * scaling itself.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ScaledBitmap {
    public final Bitmap bitmap;
    public final float widthScale;
    public final float heightScale;

    public ScaledBitmap(Bitmap bitmap, float widthScale, float heightScale) {
      this.bitmap = bitmap;
      this.widthScale = widthScale;
      this.heightScale = heightScale;
    }
}
