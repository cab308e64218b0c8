/*
 * Brings the activity to the foreground state and clears the cached intro tag. For a reveal it
 * then selects the section's character; otherwise it refreshes the intro and scrolls to that
 * section's tile on the next pre-draw.
 */
package unnamed;

import android.view.View;

import com.jalreria.thatpet.MainActivity;

public final class ScrollAction implements Action { public final MainActivity activity; public final boolean reveal; public final String section;
public ScrollAction(MainActivity activity, boolean reveal, String section) {
this.activity = activity;
this.reveal = reveal;
this.section = section;
}
@Override
public final Object run() {
MainActivity activity = this.activity;
boolean reveal = this.reveal;
String section = this.section;
activity.inForeground = true;
IntroductionStore.cachedTag = null;
if (reveal) {
activity.selectCharacter(section);
} else {
activity.updateIntro();
// Sections without a tile skip the scroll step.
PetTile tile = (PetTile) activity.characterViews.get(section);
if (tile != null) {
View view = activity.scrollView;
if (view == null) {
CommonUtilsKt.throwUninitialized("scroll");
throw null;
}
// The listener is registered before invalidate, so the draw that invalidate requests triggers the
// scroll.
view.getViewTreeObserver().addOnPreDrawListener(new TileScrollListener(activity, tile));
View view2 = activity.scrollView;
if (view2 == null) {
CommonUtilsKt.throwUninitialized("scroll");
throw null;
}
view2.invalidate();
}
}
// It always returns LicenseManager.UNIT.
return LicenseManager.UNIT;
}
}
