/*
 * Holds a view, an outline spec and a scale in final fields; the constructor drops its text
 * argument.
 */
package unnamed;

import android.view.View;

public final class AnimatedView {
    public final View view;
    public final OutlineSpec anchor;
    public final float scale;

    public AnimatedView(View view, OutlineSpec outlineSpec, float scale, String text) {
        view.getClass();
        this.view = view;
        this.anchor = outlineSpec;
        this.scale = scale;
    }
}
