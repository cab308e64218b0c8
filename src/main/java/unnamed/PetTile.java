/*
 * Builds and updates one selectable character tile: a rounded card holding an icon, a name label,
 * a status line that swaps with a progress bar, a lock badge and a "New" badge. The constructor
 * assembles the views, requests the character image through registerUpdates, and wires ripples and
 * a click action. bind then applies status text, progress, lock and selection state. applyColors
 * recomputes the card's fill, stroke colour and stroke width from isSelected and the progress
 * field.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreria.thatpet.MainActivity;
import com.jalreria.thatpet.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public final class PetTile {

  public final MainActivity activity;
  public final String key;
  public final FrameLayout container;
  /**
   * Card background, also handed to the ripple and stored as the container's tp_container tag, so
   * changes made in applyColors show on the tile.
   */
  public final OutlineSpec background;
  public final ImageView iconView;
  /**
   * Holds the status line under the name label, not the name label itself.
   */
  public final TextView titleView;
  /**
   * Shown only while bind receives a progress value; its animator is replaced on each such call.
   */
  public final ProgressTrackView progressBar;
  public final ImageView badgeView;
  public final TextView newBadge;
  /**
   * Reused by applyColors to blend colours by progress.
   */
  public final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
  public boolean isSelected;
  /**
   * Fraction that blends the card from its idle look toward the accent look in applyColors; at 0
   * or below no blending is done.
   */
  public float progress;
  /**
   * When set, bind appends ". New" to the content description.
   */
  public boolean isNew;
  public Action badgeDrawable = new NoOpAction((byte) 1);
  public AnimatorSet animatorSet;

  public PetTile(MainActivity activity, String characterKey, String title) {
    super();
    this.activity = activity;
    this.key = characterKey;
    this.container = new FrameLayout(activity);
    // The last argument is 19 dp in pixels, matching the 19 passed to registerRipple for the
    // container; fill, stroke colour and width are set later by applyColors.
    OutlineSpec drawable = new OutlineSpec(0, 0, 0.0f,
        activity.uiFactory.density * 19.0f);
    this.background = drawable;
    int colorTokenBadge = ((MainActivity) activity.uiFactory.activity).getColor(R.color.tp_badge);
    OutlineSpec drawable2 = new OutlineSpec(colorTokenBadge,
        activity.uiFactory.density * 11.0f);
    ImageView imageView = new ImageView(activity);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.iconView = imageView;
    TextView label = ViewStyler.createText(activity.uiFactory, title, 14.0f, 600, 0, 8);
    label.setGravity(Gravity.CENTER);
    // Text autosizes from 10 to 14 sp in steps of 1.
    label.setAutoSizeTextTypeUniformWithConfiguration(10, 14,
        1, TypedValue.COMPLEX_UNIT_SP);
    // Status line; it starts empty and gets its text, colour and weight from bind.
    TextView textView2 = activity.uiFactory.createText("", 12.5f, 500,
        activity.uiFactory.getSecondaryColor(), 1);
    textView2.setGravity(Gravity.CENTER);
    textView2.setAutoSizeTextTypeUniformWithConfiguration(9, 13,
        1, TypedValue.COMPLEX_UNIT_SP);
    this.titleView = textView2;
    this.progressBar = new ProgressTrackView(activity, activity.uiFactory);
    ImageView imageView2 = new ImageView(activity);
    imageView2.setImageResource(R.drawable.ic_lock);
    imageView2.setPadding(activity.uiFactory.dp(5.0f), activity.uiFactory.dp(5.0f),
        activity.uiFactory.dp(5.0f), activity.uiFactory.dp(5.0f));
    imageView2.setBackground(drawable2);
    this.badgeView = imageView2;
    int colorTokenOnAccent = ((MainActivity) activity.uiFactory.activity).getColor(R.color.tp_on_accent);
    OutlineSpec newBackground = new OutlineSpec(activity.uiFactory.getAccentColor(),
        activity.uiFactory.density * 11.0f);
    TextView textView3 = activity.uiFactory.createText("New", 11.0f, 700, colorTokenOnAccent,
        1);
    textView3.setGravity(Gravity.CENTER);
    textView3.setLetterSpacing(0.02f);
    textView3.setPadding(activity.uiFactory.dp(8.0f), 0, activity.uiFactory.dp(8.0f), 0);
    textView3.setBackground(newBackground);
    // The badge stays hidden until something else shows it.
    textView3.setVisibility(View.GONE);
    this.newBadge = textView3;
    // From here, drawable refers to the New badge's background, which the badge's registerRipple
    // call below receives; the card itself keeps this.background.
    drawable = newBackground;
    LinearLayout contentLayout = new LinearLayout(this.activity);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    contentLayout.setPadding(this.activity.uiFactory.dp(8.0f), this.activity.uiFactory.dp(12.0f),
        this.activity.uiFactory.dp(8.0f), this.activity.uiFactory.dp(12.0f));
    registerUpdates();
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(MATCH_PARENT,
        this.activity.uiFactory.dp(100.0f));
    contentLayout.addView(this.iconView, imageParams);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
    titleParams.topMargin = this.activity.uiFactory.dp(9.0f);
    contentLayout.addView(label, titleParams);
    FrameLayout progressLayout = new FrameLayout(this.activity);
    progressLayout.addView(this.titleView,
        new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.CENTER));
    progressLayout.addView(this.progressBar, new FrameLayout.LayoutParams(
        this.activity.uiFactory.dp(64.0f), this.activity.uiFactory.dp(5.0f), Gravity.CENTER));
    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(MATCH_PARENT,
        this.activity.uiFactory.dp(18.0f));
    progressParams.topMargin = this.activity.uiFactory.dp(4.0f);
    contentLayout.addView(progressLayout, progressParams);
    this.container.addView(contentLayout);
    // Both badges are 22 dp tall and inset 8 dp from the card edges.
    int size = this.activity.uiFactory.dp(22.0f);
    int margin = this.activity.uiFactory.dp(8.0f);
    // The lock is pinned to the top-right corner and the "New" badge to the top-left.
    FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
    badgeParams.setMargins(0, margin, margin, 0);
    this.container.addView(this.badgeView, badgeParams);
    FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(WRAP_CONTENT, size,
        Gravity.TOP | Gravity.START);
    newParams.setMargins(margin, margin, 0, 0);
    this.container.addView(this.newBadge, newParams);
    this.activity.uiFactory.applyRipple(this.container, this.background);
    this.container.setTag(R.id.tp_container, this.background);
    ViewStyler.registerRipple(this.activity.uiFactory, this.container, this.background, 19.0f,
        "tile " + this.key);
    ViewStyler.registerRipple(this.activity.uiFactory, this.badgeView, drawable2, 11.0f,
        "badge " + this.key);
    ViewStyler.registerRipple(this.activity.uiFactory, this.newBadge, drawable, 11.0f, "new " + this.key);
    // Click handling is delegated to a ClickAction bound to this tile.
    this.container.setOnClickListener(new ClickAction(this, (byte) 2));
  }

  /**
   * Asks the activity for this key's image, passing a callback bound to this tile; the constructor
   * calls it before any view is attached.
   */
  public final void registerUpdates() {
    this.activity.requestCharacterImage(this.key, new DispatchFunction(this, (byte) 1));
  }

  /**
   * statusColor and bold style the status line (weight 600 or 500); a null progressValue hides the
   * bar, and any other value animates it.
   */
  public final void bind(String statusText, int statusColor, boolean bold, Float progressValue, boolean locked,
      boolean selected, String description) {
    this.titleView.setText(statusText);
    this.titleView.setTextColor(statusColor);
    this.titleView.setTypeface(
        ViewStyler.getFontForWeight(bold ? 600 : 500));
    // While progress is shown, the status text is INVISIBLE and the bar is VISIBLE. Otherwise
    // the bar is GONE.
    this.titleView.setVisibility(progressValue == null ? View.VISIBLE : View.INVISIBLE);
    this.progressBar.setVisibility(progressValue == null ? View.GONE : View.VISIBLE);
    if (progressValue != null) {
      // The target is kept within 0..1, e.g. 1.4 becomes 1.0.
      float clamped = CommonUtilsKt.clamp(progressValue, 0.0f, 1.0f);
      ProgressTrackView progressView = this.progressBar;
      ValueAnimator valueAnimator = progressView.animator;
      // Cancelling the running animation first means two animators never drive the bar at once.
      if (valueAnimator != null) {
        valueAnimator.cancel();
      }
      // Animates for 260 ms from the bar's current value to the target using the shared UI
      // interpolator; the animator is stored so the next call can cancel it.
      ValueAnimator animator = ValueAnimator.ofFloat(progressView.progress, clamped)
          .setDuration(260L);
      animator.setInterpolator((PathInterpolator) progressView.ui.interpolator);
      animator.addUpdateListener(new AnimatorUpdater(progressView, (byte) 0));
      animator.start();
      progressView.animator = animator;
    }
    this.badgeView.setVisibility(locked ? View.VISIBLE : View.GONE);
    // Locked tiles show the lock badge and a half-transparent icon.
    this.iconView.setAlpha(locked ? 0.5f : 1.0f);
    this.isSelected = selected;
    // isSelected must be set before applyColors, which reads it.
    applyColors();
    this.container.setSelected(selected);
    // A description "Luna" becomes "Luna. New" when isNew is set.
    this.container.setContentDescription(this.isNew ? description + ". New" : description);
  }

  public final void applyColors() {
    // Keeps only the RGB bits of the text colour so the alpha byte can be replaced.
    int textColor = this.activity.uiFactory.getTextColor() & 16777215;
    // Alpha byte of 18 when selected or 8 otherwise, out of 255, shifted into the top byte; 18 <<
    // 24 is 0x12000000, a faint tint of the text colour.
    int color = (this.isSelected ? 18 : 8) << 24;
    int borderColor = this.isSelected
        ? this.activity.uiFactory.getAccentColor()
        : ((MainActivity) this.activity.uiFactory.activity).getColor(R.color.tp_stroke);
    // Stroke is 2 dp when selected, 1 dp otherwise, converted to pixels.
    float strokeWidth = (this.isSelected ? 2.0f : 1.0f) * this.activity.uiFactory.density;
    // Without progress, the plain selected or unselected look is applied and the method returns.
    if (this.progress <= 0.0f) {
      this.background.fillColor = textColor | color;
      this.background.strokeColor = borderColor;
      this.background.strokeWidth = strokeWidth;
      this.background.update();
      this.background.invalidateSelf();
      return;
    }
    // ArgbEvaluator blends each channel by progress; at 0.5 the fill lies halfway between the
    // faint tint and tp_accent_fill.
    int fillColor = ((Number) this.colorEvaluator.evaluate(this.progress,
        Integer.valueOf(textColor | color),
        ((MainActivity) this.activity.uiFactory.activity).getColor(R.color.tp_accent_fill))).intValue();
    int borderColorProgress = ((Number) this.colorEvaluator.evaluate(this.progress,
        Integer.valueOf(borderColor),
        this.activity.uiFactory.getAccentColor())).intValue();
    // Stroke width moves linearly toward 2 dp; at density 2, an unselected 2 px stroke at progress
    // 0.5 gives 2 + (4 - 2) * 0.5 = 3 px.
    float strokeWidthProgress = strokeWidth + ((2.0f * this.activity.uiFactory.density) - strokeWidth) * this.progress;
    this.background.fillColor = fillColor;
    this.background.strokeColor = borderColorProgress;
    this.background.strokeWidth = strokeWidthProgress;
    this.background.update();
    this.background.invalidateSelf();
  }
}
