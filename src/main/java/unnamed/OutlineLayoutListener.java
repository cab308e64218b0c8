/*
 * Resizes rounded outline corners after each global layout so every pending view's corners nest
 * inside the rounded corners of its nearest tagged container. The listener walks
 * host.pendingRipples and measures each view's offset from that container. It subtracts the larger
 * of the two edge gaps from the container's radius for each corner, then applies the largest
 * result to all four corners. A pass repeats, up to three times, only while some outline changed,
 * because updated radii can feed views nested further in.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.jalreria.thatpet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class OutlineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ViewStyler host;

    public OutlineLayoutListener(ViewStyler host) {
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        boolean changed;
        int pass = 0;
        // At most three passes; stops as soon as a pass changes no outline.
        do {
            if (pass >= 3) break;
            changed = false;
            Iterator pIt = ((ArrayList) host.pendingRipples).iterator();
            while (pIt.hasNext()) {
                AnimatedView pending = (AnimatedView) pIt.next();
                OutlineSpec anchor = pending.anchor;
                View view = pending.view;
                // Detached or zero-sized views are skipped, since their offsets and sizes are not
                // yet meaningful.
                if (view.isAttachedToWindow() && view.getWidth() != 0 && view.getHeight() != 0) {
                    float dx = 0.0f;
                    float dy = 0.0f;
                    View v = view;
                    View container;
                    // Sum the offsets up to the nearest ancestor tagged as a container.
                    while (true) {
                        dx += (float) v.getLeft();
                        dy += (float) v.getTop();
                        ViewParent parent = v.getParent();
                        container = null;
                        View p = parent instanceof View ? (View) parent : null;
                        if (p == null) {
                            break;
                        }
                        v = p;
                        if (v.getTag(R.id.tp_container) != null) {
                            container = v;
                            break;
                        }
                    }
                    if (container != null) {
                        Object tagObj = container.getTag(R.id.tp_container);
                        OutlineSpec containerAnchor = (OutlineSpec) tagObj;
                        // The container's OutlineSpec tag supplies the outer corner radii, indexed
                        // in the same order as pairs below.
                        float[] dist = containerAnchor.radii;
                        float containerWidth = container.getWidth();
                        float containerHeight = container.getHeight();
                        float viewWidth = view.getWidth();
                        float viewHeight = view.getHeight();
                        // The lower bound for every corner, in pixels: pending.scale times
                        // host.density.
                        float minRadius = pending.scale * host.density;
                        // Gaps from the view to the container edges for each corner: left/top,
                        // right/top, right/bottom, left/bottom.
                        float[][] pairs = {
                            {dx, dy},
                            {(containerWidth - (viewWidth + dx)), dy},
                            {(containerWidth - (viewWidth + dx)), (containerHeight - (viewHeight + dy))},
                            {dx, (containerHeight - (viewHeight + dy))}
                        };
                        float[] adjusted = new float[4];
                        for (int i = 0; i < 4; i++) {
                            float radius = dist[i];
                            float[] pair = pairs[i];
                            float horizontal = pair[0];
                            float vertical = pair[1];
                            float mx = Math.max(horizontal, vertical);
                            // Example: container radius 24, gaps 8 and 4, minRadius 6 gives max(24
                            // - 8, 6) = 16. If the gap exceeds the radius, minRadius is used
                            // instead, and the result is then clamped at zero.
                            float floored = Math.max(radius - mx, minRadius);
                            float minVal = 0.0f;
                            float clamped = floored < minVal ? minVal : floored;
                            adjusted[i] = clamped;
                        }
                        // All four corners take the largest adjusted radius, so the outline is
                        // uniformly rounded.
                        Arrays.fill(adjusted, 0, 4, ArrayUtils.maxFloat(adjusted));
                        // Only a real change resets the radii and invalidates the outline. Equal
                        // arrays leave changed false, which ends the loop early.
                        if (!Arrays.equals(adjusted, anchor.radii)) {
                            anchor.setRadii(adjusted);
                            view.invalidateOutline();
                            changed = true;
                        }
                    }
                }
            }
            if (!changed) {
                break;
            }
            pass++;
        } while (true);
    }
}
