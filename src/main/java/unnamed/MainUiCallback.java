/*
 * Transformer that acts on a MainActivity in one of ten branches chosen by the type byte, casting
 * the incoming value to what that branch expects and returning LicenseManager.UNIT. Some branches
 * handle results: UI events, an unlock-removal outcome, a loaded bitmap, the key field's validity
 * and a chosen size. Others fill a LinearLayout section they are given, building the size picker,
 * the about rows, the character grid holder and the license key area, and keep the created views
 * in activity fields for later updates. It makes further instances of itself as callbacks: type 8
 * for the key watcher and type 9 for the size picker.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreria.thatpet.MainActivity;
import com.jalreria.thatpet.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public final class MainUiCallback implements Transformer {
    public final byte type;
    public final MainActivity activity;

    public MainUiCallback(MainActivity activity, byte type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object apply(Object value) {
        // Types 0 to 8 each have a case; 9 and any other byte fall to the default branch, which
        // saves a size.
        switch (this.type) {
            case 0:
                MainActivity activity = this.activity;
                String key = (String) value;
                activity.rebuildUi();
                return LicenseManager.UNIT;
            case 1:
                MainActivity activity2 = this.activity;
                // loadedResults is keyed by character id; CLEAN_REBUILD and PreviewKey both drop
                // entries from it.
                HashMap hashMap = activity2.loadedResults;
                Event event = (Event) value;
                event.getClass();
                // Fixed events are matched with equals against the EventType constants, and
                // PreviewKey is matched by type.
                if (event.equals(EventType.REBUILD)) {
                    activity2.rebuildUi();
                } else if (event.equals(EventType.CLEAN_REBUILD)) {
                    // Prunes cached results whose id is no longer in the catalog before
                    // rebuilding, keeping opus55 in every case.
                    HashSet allowed = LicenseManager.getCatalog(activity2).ids;
                    Iterator it = hashMap.keySet().iterator();
                    while (it.hasNext()) {
                        String str = (String) it.next();
                        str.getClass();
                        if (!str.equals("opus55") && !allowed.contains(str)) {
                            // Removing through the iterator keeps the loop valid; calling
                            // hashMap.remove here would make the next iterator step throw
                            // ConcurrentModificationException.
                            it.remove();
                        }
                    }
                    activity2.rebuildUi();
                } else if (event.equals(EventType.REFRESH)) {
                    // REFRESH updates the character rows and the key list in place instead of
                    // rebuilding the whole UI.
                    activity2.refreshCharacterRows();
                    activity2.refreshKeysList();
                } else if (event instanceof PreviewKey) {
                    // For a preview key, the cached result for that id is discarded. The tile, if
                    // one is shown, re-registers for updates before the intro is refreshed.
                    String str2 = ((PreviewKey) event).previewId;
                    hashMap.remove(str2);
                    PetTile petTile = (PetTile) activity2.characterViews.get(str2);
                    if (petTile != null) {
                        petTile.registerUpdates();
                    }
                    activity2.updateIntro();
                } else {
                    // UPDATE_INTRO is the last accepted event; any other event throws
                    // UnmatchedCaseException rather than being ignored.
                    if (!event.equals(EventType.UPDATE_INTRO)) {
                        throw new UnmatchedCaseException();
                    }
                    activity2.updateIntro();
                }
                return LicenseManager.UNIT;
            case 2:
                MainActivity activity3 = this.activity;
                LinearLayout linearLayout = (LinearLayout) value;
                linearLayout.getClass();
                // Each uiFactory read below repeats this null check and fails through
                // throwUninitialized with the missing field's name; the throw null that follows
                // keeps the branch from falling through.
                ViewStyler viewStyler = activity3.uiFactory;
                if (viewStyler == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp = viewStyler.dp(9.0f);
                linearLayout.setPadding(dp, dp, dp, dp);
                ViewStyler viewStyler2 = activity3.uiFactory;
                if (viewStyler2 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                // Each pair holds the key stored in preferences and the label shown for it.
                List listOf = ListsKt.listOf(new Pair("small", "Small"), new Pair("normal", "Normal"), new Pair("large", "Large"), new Pair("huge", "Huge"));
                SharedPreferences sharedPreferences = activity3.getSharedPreferences("settings", Context.MODE_PRIVATE);
                // A missing preference gives normal, and the null check also maps a null result to
                // normal, so the picker never receives null as its selection.
                String string = sharedPreferences.getString("size", "normal");
                // Picking a segment calls a type 9 callback, which reaches the default branch to
                // save the size and reload the pet service.
                linearLayout.addView(new SegmentedControl(activity3, viewStyler2, listOf, string == null ? "normal" : string, new MainUiCallback(activity3, (byte) 9)));
                return LicenseManager.UNIT;
            case 3:
                MainActivity activity4 = this.activity;
                LinearLayout linearLayout2 = (LinearLayout) value;
                linearLayout2.getClass();
                // Clipping to the background outline keeps the child rows inside the container's
                // background shape.
                linearLayout2.setClipToOutline(true);
                linearLayout2.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                // Each link row runs its own MainActivityTask, modes 8 and 9, and dividers
                // separate the rows.
                linearLayout2.addView(activity4.buildSettingRow("petapp.example", "Characters, news and the desktop apps", new MainActivityTask(activity4, (byte) 8)));
                ViewStyler viewStyler3 = activity4.uiFactory;
                if (viewStyler3 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                linearLayout2.addView(viewStyler3.createDivider(15.0f));
                linearLayout2.addView(activity4.buildSettingRow("Example Dev on GitHub", "New characters, releases and the source", new MainActivityTask(activity4, (byte) 9)));
                ViewStyler viewStyler4 = activity4.uiFactory;
                if (viewStyler4 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                linearLayout2.addView(viewStyler4.createDivider(15.0f));
                LinearLayout linearLayout3 = new LinearLayout(activity4);
                linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                ViewStyler viewStyler5 = activity4.uiFactory;
                if (viewStyler5 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp2 = viewStyler5.dp(15.0f);
                ViewStyler viewStyler6 = activity4.uiFactory;
                if (viewStyler6 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp3 = viewStyler6.dp(15.0f);
                ViewStyler viewStyler7 = activity4.uiFactory;
                if (viewStyler7 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp4 = viewStyler7.dp(15.0f);
                ViewStyler viewStyler8 = activity4.uiFactory;
                if (viewStyler8 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                linearLayout3.setPadding(dp2, dp3, dp4, viewStyler8.dp(15.0f));
                ViewStyler viewStyler9 = activity4.uiFactory;
                if (viewStyler9 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                // Zero width with weight 1 lets the label take the spare space, which pushes the
                // version text to the end of the row.
                linearLayout3.addView(ViewStyler.createText(viewStyler9, "Version", 16.0f, 400, 0, 24), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
                ViewStyler viewStyler10 = activity4.uiFactory;
                if (viewStyler10 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                // The version value is drawn in the secondary color, unlike the label.
                linearLayout3.addView(ViewStyler.createText(viewStyler10, "0.5.2", 16.0f, 400, viewStyler10.getSecondaryColor(), 16));
                linearLayout2.addView(linearLayout3);
                return LicenseManager.UNIT;
            case 4:
                // EmptySet.INSTANCE stays the allowed set when there is no license, when the license
                // is unverified, or when a verified license has no payload.
                Set keys = EmptySet.INSTANCE;
                MainActivity activity5 = this.activity;
                UnlockEvent unlockEvent = (UnlockEvent) value;
                unlockEvent.getClass();
                // Ok shows the removal message with argument 0, and UnlockFailed shows its own
                // message with -1. Any other event type throws UnmatchedCaseException before
                // preferences are read.
                if (unlockEvent instanceof Ok) {
                    activity5.showKeyMessage("The key is removed from this phone.", 0);
                } else {
                    if (!(unlockEvent instanceof UnlockFailed)) {
                        throw new UnmatchedCaseException();
                    }
                    activity5.showKeyMessage(((UnlockFailed) unlockEvent).message, -1);
                }
                SharedPreferences sharedPreferences2 = activity5.getSharedPreferences("settings", Context.MODE_PRIVATE);
                String string2 = sharedPreferences2.getString("character", "opus55");
                if (string2 == null) {
                    string2 = "opus55";
                }
                // With the default opus55 character selected, no license check runs and the pet
                // service is not reloaded.
                if (!string2.equals("opus55")) {
                    PayloadState licenseState = LicenseManager.license;
                    if (licenseState != null) {
                        Set licensed = null;
                        if (licenseState.verified) {
                            Payload payload = licenseState.payload;
                            if (payload != null) {
                                licensed = LicenseManager.getCatalog(activity5).installedIds(payload);
                            }
                        } else {
                            licensed = keys;
                        }
                        if (licensed != null) {
                            keys = licensed;
                        }
                    }
                    SharedPreferences sharedPreferences3 = activity5.getSharedPreferences("settings", Context.MODE_PRIVATE);
                    // The character preference is read again here, with the same fallback to
                    // opus55 for null.
                    String string3 = sharedPreferences3.getString("character", "opus55");
                    // Example: a stored character x with no license leaves keys empty, so x is not
                    // found and the pet service reloads. A verified license whose installed ids
                    // include x keeps the service as is.
                    if (!keys.contains(string3 != null ? string3 : "opus55")) {
                        activity5.reloadPetService();
                    }
                }
                // The UI is rebuilt whatever the outcome.
                activity5.rebuildUi();
                return LicenseManager.UNIT;
            case 5:
                MainActivity activity6 = this.activity;
                LinearLayout linearLayout4 = (LinearLayout) value;
                linearLayout4.getClass();
                LinearLayout linearLayout5 = new LinearLayout(activity6);
                linearLayout5.setOrientation(LinearLayout.VERTICAL);
                // The new grid is stored on the activity and attached to the section before
                // refreshCharacterGrid is called.
                activity6.characterGrid = linearLayout5;
                ViewStyler viewStyler11 = activity6.uiFactory;
                if (viewStyler11 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp5 = viewStyler11.dp(9.0f);
                linearLayout4.setPadding(dp5, dp5, dp5, dp5);
                LinearLayout linearLayout6 = activity6.characterGrid;
                if (linearLayout6 == null) {
                    CommonUtilsKt.throwUninitialized("grid");
                    throw null;
                }
                linearLayout4.addView(linearLayout6);
                activity6.refreshCharacterGrid();
                return LicenseManager.UNIT;
            case 6:
                MainActivity activity7 = this.activity;
                LinearLayout linearLayout7 = (LinearLayout) value;
                linearLayout7.getClass();
                // True when the font scale is above 1.1, for example 1.3. The Unlock button then
                // gets its own full-width row instead of sitting beside the field.
                boolean z = 1.1f < activity7.getResources().getConfiguration().fontScale;
                LinearLayout linearLayout8 = new LinearLayout(activity7);
                linearLayout8.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout8.setGravity(Gravity.CENTER_VERTICAL);
                ViewStyler viewStyler12 = activity7.uiFactory;
                if (viewStyler12 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp6 = viewStyler12.dp(15.0f);
                ViewStyler viewStyler13 = activity7.uiFactory;
                if (viewStyler13 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp7 = viewStyler13.dp(8.0f);
                ViewStyler viewStyler14 = activity7.uiFactory;
                if (viewStyler14 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp8 = viewStyler14.dp(8.0f);
                ViewStyler viewStyler15 = activity7.uiFactory;
                if (viewStyler15 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                linearLayout8.setPadding(dp6, dp7, dp8, viewStyler15.dp(8.0f));
                ViewStyler viewStyler16 = activity7.uiFactory;
                if (viewStyler16 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                // A fixed PET- prefix is shown before the field in the same monospace face as the
                // field text.
                TextView createText = ViewStyler.createText(viewStyler16, "PET-", 15.0f, 500, viewStyler16.getSecondaryColor(), 16);
                Typeface typeface = Typeface.MONOSPACE;
                createText.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
                linearLayout8.addView(createText);
                EditText editText = new EditText(activity7);
                editText.setBackground(null);
                editText.setPadding(0, 0, 0, 0);
                editText.setGravity(Gravity.CENTER_VERTICAL);
                editText.setHint("XXXXX-XXXXX-XXXXX-XXXXX");
                ViewStyler viewStyler17 = activity7.uiFactory;
                if (viewStyler17 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                // The hint color comes from the tp_tertiary color resource, resolved through the
                // styler's activity.
                editText.setHintTextColor(((MainActivity) viewStyler17.activity).getColor(R.color.tp_tertiary));
                ViewStyler viewStyler18 = activity7.uiFactory;
                if (viewStyler18 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                editText.setTextColor(viewStyler18.getTextColor());
                editText.setTextSize(15.0f);
                editText.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
                editText.setSingleLine(true);
                // Single-line text input with capital letters forced and suggestions turned off.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                // UnlockEditorListener receives the IME_ACTION_DONE action.
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Caps the field at 64 characters.
                editText.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(64)});
                editText.setContentDescription("License key");
                // The watcher reports a boolean to a type 8 callback, which enables or disables
                // the Unlock button.
                editText.addTextChangedListener(new PetCodeWatcher(editText, new MainUiCallback(activity7, (byte) 8)));
                editText.setOnEditorActionListener(new UnlockEditorListener(activity7));
                // The field, buttons, message line and keys box are all kept in activity fields,
                // so other methods can reach them after this section is built.
                activity7.keyField = editText;
                ViewStyler viewStyler19 = activity7.uiFactory;
                if (viewStyler19 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                // The field is 38 dp tall and takes the remaining width of the row with weight 1.
                linearLayout8.addView(editText, new LinearLayout.LayoutParams(0, viewStyler19.dp(38.0f), 1.0f));
                ViewStyler viewStyler20 = activity7.uiFactory;
                if (viewStyler20 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                // Pressing Unlock runs MainActivityTask mode 6.
                TextView unlockButton = viewStyler20.createButton("Unlock", true, true, "unlock", new MainActivityTask(activity7, (byte) 6));
                activity7.unlockButton = unlockButton;
                if (activity7.uiFactory == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                // Unlock starts disabled until the type 8 callback enables it.
                ViewStyler.setEnabledAnimated(unlockButton, false);
                // With large fonts, the field row and the button are added as two separate rows;
                // otherwise the button joins the field row after the weighted field.
                if (z) {
                    linearLayout7.addView(linearLayout8);
                    TextView textView = activity7.unlockButton;
                    if (textView == null) {
                        CommonUtilsKt.throwUninitialized("unlockButton");
                        throw null;
                    }
                    // The button spans the full width on its own row.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    ViewStyler viewStyler21 = activity7.uiFactory;
                    if (viewStyler21 == null) {
                        CommonUtilsKt.throwUninitialized("ui");
                        throw null;
                    }
                    int dp9 = viewStyler21.dp(8.0f);
                    ViewStyler viewStyler22 = activity7.uiFactory;
                    if (viewStyler22 == null) {
                        CommonUtilsKt.throwUninitialized("ui");
                        throw null;
                    }
                    int dp10 = viewStyler22.dp(8.0f);
                    ViewStyler viewStyler23 = activity7.uiFactory;
                    if (viewStyler23 == null) {
                        CommonUtilsKt.throwUninitialized("ui");
                        throw null;
                    }
                    layoutParams.setMargins(dp9, 0, dp10, viewStyler23.dp(8.0f));
                    linearLayout7.addView(textView, layoutParams);
                } else {
                    TextView textView2 = activity7.unlockButton;
                    if (textView2 == null) {
                        CommonUtilsKt.throwUninitialized("unlockButton");
                        throw null;
                    }
                    linearLayout8.addView(textView2);
                    linearLayout7.addView(linearLayout8);
                }
                ViewStyler viewStyler24 = activity7.uiFactory;
                if (viewStyler24 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                TextView createText2 = ViewStyler.createText(viewStyler24, "", 14.0f, 500, 0, 24);
                ViewStyler viewStyler25 = activity7.uiFactory;
                if (viewStyler25 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp11 = viewStyler25.dp(15.0f);
                ViewStyler viewStyler26 = activity7.uiFactory;
                if (viewStyler26 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp12 = viewStyler26.dp(4.0f);
                ViewStyler viewStyler27 = activity7.uiFactory;
                if (viewStyler27 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp13 = viewStyler27.dp(15.0f);
                ViewStyler viewStyler28 = activity7.uiFactory;
                if (viewStyler28 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                createText2.setPadding(dp11, dp12, dp13, viewStyler28.dp(14.0f));
                // Starts GONE, so the message line takes no space until it is made visible.
                createText2.setVisibility(View.GONE);
                activity7.keyMessage = createText2;
                linearLayout7.addView(createText2);
                ViewStyler viewStyler29 = activity7.uiFactory;
                if (viewStyler29 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                // The hidden Use on this device button runs MainActivityTask mode 7 and is kept as
                // moveButton.
                TextView moveButton = viewStyler29.createButton("Use on this device", false, true, "use on this device", new MainActivityTask(activity7, (byte) 7));
                moveButton.setVisibility(View.GONE);
                activity7.moveButton = moveButton;
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                // Aligns the button to the trailing edge.
                layoutParams2.gravity = Gravity.END;
                ViewStyler viewStyler30 = activity7.uiFactory;
                if (viewStyler30 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp14 = viewStyler30.dp(15.0f);
                ViewStyler viewStyler31 = activity7.uiFactory;
                if (viewStyler31 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp15 = viewStyler31.dp(8.0f);
                ViewStyler viewStyler32 = activity7.uiFactory;
                if (viewStyler32 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                layoutParams2.setMargins(dp14, 0, dp15, viewStyler32.dp(8.0f));
                linearLayout7.addView(moveButton, layoutParams2);
                LinearLayout linearLayout9 = new LinearLayout(activity7);
                linearLayout9.setOrientation(LinearLayout.VERTICAL);
                // An empty vertical container for the key list, kept as keysBox.
                activity7.keysBox = linearLayout9;
                linearLayout7.addView(linearLayout9);
                return LicenseManager.UNIT;
            case 7:
                MainActivity activity8 = this.activity;
                Bitmap bitmap = (Bitmap) value;
                // A null bitmap is ignored; only a loaded one refreshes the intro.
                if (bitmap != null) {
                    activity8.updateIntro();
                }
                return LicenseManager.UNIT;
            case 8:
                MainActivity activity9 = this.activity;
                boolean booleanValue = ((Boolean) value).booleanValue();
                if (activity9.uiFactory == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                TextView textView3 = activity9.unlockButton;
                if (textView3 != null) {
                    // Enabled only when the value is true and unlocking is false; for example,
                    // true arriving during an unlock still leaves the button disabled.
                    ViewStyler.setEnabledAnimated(textView3, booleanValue && !activity9.unlocking);
                    return LicenseManager.UNIT;
                }
                CommonUtilsKt.throwUninitialized("unlockButton");
                throw null;
            default:
                MainActivity activity10 = this.activity;
                String str3 = (String) value;
                str3.getClass();
                SharedPreferences sharedPreferences4 = activity10.getSharedPreferences("settings", Context.MODE_PRIVATE);
                // The chosen size key is saved with apply, and then the pet service is reloaded.
                sharedPreferences4.edit().putString("size", str3).apply();
                activity10.reloadPetService();
                return LicenseManager.UNIT;
        }
    }
}
