/*
 * What each field holds depends on the constructor. The MainActivity form holds the activity, a
 * PathInterpolator and an ArrayList of ripple records. The PetDefinition form holds the
 * definition, an image HashMap in interpolator and a HashMap in pendingRipples, which
 * PetController reads. The builder methods cast to the first form's types, so they work only on a
 * MainActivity styler. Sections wrap a block-filled card between a header and an optional
 * description. Buttons combine createText, applyRipple with its press animation, and
 * registerRipple.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreria.thatpet.MainActivity;
import com.jalreria.thatpet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

// builds styled views for an activity; the second constructor reuses the same
// fields to hold a pet definition and its images
public final class ViewStyler {
    public final Object activity;
    public final float density;
    public final Object interpolator;
    public final Object pendingRipples;

public ViewStyler(MainActivity activity) {
    this.activity = activity;
    this.density = activity.getResources().getDisplayMetrics().density;
    // This is the shared release curve for addPressAnimation.
    this.interpolator = new PathInterpolator(0.2f, 0f, 0f, 1f);
    this.pendingRipples = new ArrayList<>();
    new HashSet<>();
}

public ViewStyler(PetDefinition definition, HashMap images, float density) {
    this.activity = definition;
    this.interpolator = images;
    this.density = density;
    // Here pendingRipples is a HashMap, so registerRipple's ArrayList cast needs the MainActivity
    // form.
    this.pendingRipples = new HashMap<>();
}

public int getAccentColor() {
    return ((MainActivity) activity).getColor(R.color.tp_accent);
}

public int getSecondaryColor() {
    return ((MainActivity) activity).getColor(R.color.tp_secondary);
}

public int getTextColor() {
    return ((MainActivity) activity).getColor(R.color.tp_text);
}

public int dp(float value) {
    // Adding 0.5 before truncation rounds to the nearest pixel, so 1 dp at density 1.5 gives 2.
    return (int) (value * density + 0.5f);
}

public LinearLayout createSection(String title, String description, Transformer block) {
    MainActivity context = (MainActivity) activity;
    LinearLayout section = new LinearLayout(context);
    section.setOrientation(LinearLayout.VERTICAL);

    TextView header = createText(this, title, 14f, 600, getSecondaryColor(), 16);
    header.setPadding(dp(6), dp(28), 0, dp(9));
    section.addView(header);

    LinearLayout md3Card = new LinearLayout(context);
    md3Card.setOrientation(LinearLayout.VERTICAL);
    styleContainer(md3Card);
    // The block fills the card after styling and before it joins the section, so it sees the
    // card's background and padding.
    block.apply(md3Card);
    section.addView(md3Card, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

    // Without a description, the section ends with the card.
    if (description != null) {
        TextView desc = createText(this, description, 13f, 400, getSecondaryColor(), 16);
        desc.setPadding(dp(6), dp(9), dp(6), 0);
        section.addView(desc);
    }
    return section;
}

public void styleContainer(LinearLayout view) {
    MainActivity context = (MainActivity) activity;
    float r = 28 * density;
    float s = 1 * density;
    OutlineSpec v = new OutlineSpec(context.getColor(R.color.tp_fill), context.getColor(R.color.tp_stroke), s, r);
    view.setBackground(v);
    // The OutlineSpec is kept as a view tag under R.id.tp_container so it can be fetched from the
    // view later.
    view.setTag(R.id.tp_container, v);
    int p = dp(1);
    view.setPadding(p, p, p, p);
}

public View createDivider(float startMargin) {
    MainActivity context = (MainActivity) activity;
    View v = new View(context);
    v.setBackgroundColor(context.getColor(R.color.tp_stroke));
    // The divider is at least one pixel tall: at density 0.5, dp(0.7) rounds to 0 and the height
    // becomes 1.
    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MATCH_PARENT, Math.max(1, dp(0.7f)));
    p.setMarginStart(dp(startMargin));
    v.setLayoutParams(p);
    return v;
}

public TextView createText(CharSequence text, float size, int weight, int color, int maxLines) {
    TextView v = new TextView((MainActivity) activity);
    v.setText(text);
    // In sp, so the size follows the user's font scale.
    v.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    v.setTypeface(getFontForWeight(weight));
    v.setTextColor(color);
    v.setIncludeFontPadding(false);
    v.setLineSpacing(0f, 1.18f);
    // Zero or less means no line limit and no ellipsis.
    if (maxLines > 0) {
        v.setMaxLines(maxLines);
        v.setEllipsize(TextUtils.TruncateAt.END);
    }
    return v;
}

public static Typeface getFontForWeight(int weight) {
    // From API 28 the weight goes to WindowTypefaces.createTypeface; older releases get only
    // regular or bold, split at weight 600.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Typeface base = Typeface.DEFAULT;
        return WindowTypefaces.createTypeface(weight);
    }
    if (weight >= 600) {
        return Typeface.DEFAULT_BOLD;
    }
    return Typeface.DEFAULT;
}

public TextView createButton(String text, boolean primary, boolean compact, String name, Action action) {
    float textSize = compact ? 14.5f : 16.5f;
    int textColor = primary ? ((MainActivity) activity).getColor(R.color.tp_on_primary_button) : getTextColor();
    TextView btn = createText(this, text, textSize, 600, textColor, 16);
    btn.setGravity(Gravity.CENTER);
    int height = compact ? dp(38) : dp(52);
    // Equal min and max heights fix the button at 38 dp when compact and 52 dp otherwise.
    btn.setMinHeight(height);
    btn.setMaxHeight(height);
    int horizontalPadding = compact ? dp(16) : dp(24);
    btn.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    float radius = 19f * density;
    OutlineSpec v = new OutlineSpec(((MainActivity) activity).getColor(primary ? R.color.tp_primary_button : R.color.tp_secondary_button), radius);
    applyRipple(btn, v);
    // Records the button as "button " plus its name, with a max radius of 1000000 when compact and
    // 19 otherwise.
    registerRipple(this, btn, v, compact ? 1000000.0f : 19.0f, "button ".concat(name));
    btn.setOnClickListener(new ClickListener(action, (byte) 1));
    return btn;
}

public OutlineSpec createBackground(int color) {
    float radius = 1000000.0f * density;
    return new OutlineSpec(color, radius);
}

public void applyRipple(View view, OutlineSpec background) {
    // An opaque black mask with the background's corner radius keeps the ripple within the
    // button's rounded shape.
    OutlineSpec mask = new OutlineSpec(-16777216, 0f);
    mask.setCornerRadius(background.cornerRadius);
    background.mask = mask;
    ColorStateList rippleColor = ColorStateList.valueOf(((MainActivity) activity).getColor(R.color.tp_ripple));
    view.setBackground(new RippleDrawable(rippleColor, background, mask));
    addPressAnimation(view, 0.97f);
    view.setClickable(true);
    view.setFocusable(true);
}

public void addPressAnimation(View view, float scale) {
    StateListAnimator anim = new StateListAnimator();
    Animator pressIn = ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, scale),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, scale)
    ).setDuration(110);

    Animator pressOut = ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f)
    ).setDuration(240);

    pressIn.setInterpolator(new DecelerateInterpolator());
    pressOut.setInterpolator((PathInterpolator) this.interpolator);
    // The pressed entry must come first: StateListAnimator plays the first matching entry, and the
    // empty set matches every state. The 240 ms release therefore plays whenever the view is not
    // pressed.
    anim.addState(new int[]{android.R.attr.state_pressed}, pressIn);
    anim.addState(new int[0], pressOut);
    view.setStateListAnimator(anim);
}

public static void registerRipple(ViewStyler stylers, View view, OutlineSpec background, float maxRadius, String name) {
    ArrayList ripples = (ArrayList) stylers.pendingRipples;
    // An empty name falls back to the view's simple class name, such as "TextView".
    String viewName = name.length() == 0 ? view.getClass().getSimpleName() : name;
    ripples.add(new AnimatedView(view, background, maxRadius, viewName));
}

public static void setEnabledAnimated(TextView textView, boolean enabled) {
    // The enabled flag switches at once, while alpha fades over 180 ms to full or to 0.38.
    textView.setEnabled(enabled);
    textView.animate().alpha(enabled ? 1.0f : 0.38f).setDuration(180).start();
}

// flag 8 uses the default text color, flag 16 leaves the line count unlimited
public static TextView createText(ViewStyler stylers, CharSequence text, float size, int weight, int color, int props) {
    boolean secondary = (props & 8) != 0;
    int textColor = secondary ? stylers.getTextColor() : color;
    boolean nowrap = (props & 0x10) != 0;
    // Without flag 16 the text is held to one line with an end ellipsis; every call in this class
    // passes 16.
    int maxLines = nowrap ? 0 : 1;
    return stylers.createText(text, size, weight, textColor, maxLines);
}
}
