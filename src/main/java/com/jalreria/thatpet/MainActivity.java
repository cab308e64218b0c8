/*
 * Builds and drives the app's settings screen entirely in code: a branded header, an update
 * banner, a new-character announcement, a hero card for the overlay pet, a character grid, and
 * size, license and about sections. onCreate assembles the view tree once and keeps the containers
 * that change in fields. rebuildUi runs from onResume and after actions such as selectCharacter,
 * and it clears and refills those containers from static state held by LicenseManager, PetService,
 * PetTasks, AssetDownloader, PriceCache and IntroductionStore. Character images load on one worker
 * thread and are cached by id, and requests for the same id share a single load. Listeners are
 * added to the shared objects in onCreate and removed in onDestroy. Typed license keys are
 * normalised and handed to a background license task.
 */
package com.jalreria.thatpet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.RangeSearchIterator;
import unnamed.HexCodec;
import unnamed.PetTasks;
import unnamed.BitmapViewSetter;
import unnamed.PetInitializer;
import unnamed.MainActivityTask;
import unnamed.CharacterInstaller;
import unnamed.PetTask;
import unnamed.ScrollAction;
import unnamed.OutlineLayoutListener;
import unnamed.MainUiCallback;
import unnamed.InsetsPaddingListener;
import unnamed.BackgroundTask;
import unnamed.UpdateInfo;
import unnamed.ScrollAlphaListener;
import unnamed.SequenceIterator;
import unnamed.AppExecutors;
import unnamed.AppTask;
import unnamed.CollectionsKt;
import unnamed.Downloading;
import unnamed.ActivityAction;
import unnamed.SequenceIterable;
import unnamed.IntroductionStore;
import unnamed.ListsKt;
import unnamed.Failed;
import unnamed.NoOpAction;
import unnamed.ServerCatalog;
import unnamed.GlowDrawable;
import unnamed.ClickAction;
import unnamed.TaskState;
import unnamed.Yielder;
import unnamed.Action;
import unnamed.UnlockCallback;
import unnamed.ByteUtils;
import unnamed.ClickListener;
import unnamed.CollectionUtils;
import unnamed.AssetDownloader;
import unnamed.PetTile;
import unnamed.OutlineSpec;
import unnamed.IntSpan;
import unnamed.CommonUtilsKt;
import unnamed.MapUtils;
import unnamed.Base32;
import unnamed.IntroState;
import unnamed.ViewStyler;
import unnamed.PriceCache;
import unnamed.EmptyIterator;
import unnamed.LicenseManager;
import unnamed.EmptyList;
import unnamed.Transformer;
import unnamed.CharacterCatalog;
import unnamed.Pair;
import unnamed.EmptySet;
import unnamed.KnownCharacter;
import unnamed.Payload;
import unnamed.PayloadState;
import unnamed.ItemList;
import unnamed.WindowSupport;
import unnamed.LicenseTask;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Every view field is assigned during onCreate. Each read is guarded by a null check that calls
 * throwUninitialized, followed by throw null, so the branch can never fall through to use a null
 * view.
 */
public final class MainActivity extends Activity {
    public static final int DEFAULT_INDEX;
    public TextView titleView;
    public View topBarDivider;
    /**
     * Base height of the top bar without the 48 dp extension. It is public and only read in this
     * class, by setTopBarExpanded.
     */
    public int topBarHeight;
    public ViewStyler uiFactory;
    public ScrollView scrollView;
    public FrameLayout heroBox;
    public FrameLayout updateBox;
    public FrameLayout introBox;
    /**
     * Pair of the announced id and whether it is owned, as last rendered into introBox, or null
     * when no card is shown. updateIntro compares a fresh pair against it and skips rebuilding an
     * identical card.
     */
    public Pair introState;
    /**
     * Cleared in onStop. updateIntro only chooses a fresh announcement while this is false.
     */
    public boolean inForeground;
    public LinearLayout characterGrid;
    public EditText keyField;
    public TextView unlockButton;
    public TextView keyMessage;
    public TextView moveButton;
    public LinearLayout keysBox;
    public TextView foreverLink;
    /**
     * Set by startUnlock before a license check is queued. While it is true, further startUnlock
     * calls return at once without touching the UI.
     */
    public boolean unlocking;
    public String pendingKey;
    /**
     * Catalog character list used for the last tile build. refreshCharacterGrid recreates the
     * tiles only when the current list differs from it.
     */
    public ArrayList lastCharacterIds;
    /**
     * Ordered ids last laid out in the grid. Setting it to null forces the next
     * refreshCharacterGrid to re-add rows.
     */
    public List lastGridItems;
    public FrameLayout topBar;
    /**
     * Tile per character id, in insertion order: opus55 first, then catalog characters.
     * refreshCharacterRows iterates this order, and the grid looks tiles up here by id.
     */
    public final LinkedHashMap characterViews = new LinkedHashMap();
    /**
     * Image load results by character id. A value may be null. containsKey, not get, decides
     * whether a load has finished, so a stored null counts as done and is not requested again.
     */
    public final HashMap loadedResults = new HashMap();
    /**
     * Callbacks waiting for an id whose load has been queued. A list with one entry means the load
     * was started by that entry.
     */
    public final HashMap pendingCallbacks = new HashMap();
    /**
     * One thread, so image loads for different characters run one after another. It is shut down
     * in onDestroy, after which requestCharacterImage ignores the rejected task.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * These three are held in fields so that the exact instances added to the static listener
     * lists in onCreate can be removed in onDestroy. The same classes are built with other byte
     * codes for buttons elsewhere in this class.
     */
    public final MainUiCallback dataListener = new MainUiCallback(this, (byte) 0);
    public final MainUiCallback downloadListener = new MainUiCallback(this, (byte) 1);
    public final MainActivityTask petListener = new MainActivityTask(this, (byte) 2);

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Keeps only characters for which Character.isLetterOrDigit is true, so hyphens, spaces and
     * punctuation in a pasted key fall away. Example: "abcd-efgh ijkl mnop-qrst" leaves
     * "abcdefghijklmnopqrst", which is 20 characters. Non-Latin letters and digits also pass the
     * test and count toward the length.
     */
    public final void submitKey() {
        EditText editText = this.keyField;
        if (editText == null) {
            CommonUtilsKt.throwUninitialized("keyField");
            throw null;
        }
        String obj = editText.getText().toString();
        StringBuilder builder = new StringBuilder();
        int length = obj.length();
        for (int i = 0; i < length; i++) {
            char charAt = obj.charAt(i);
            if (Character.isLetterOrDigit(charAt)) {
                builder.append((char) charAt);
            }
        }
        String sb = builder.toString();
        // Exactly 20 kept characters are required. Any other count returns silently, with no
        // message and no unlock attempt.
        if (sb.length() != 20) {
            return;
        }
        // Builds the submitted form: the 20 characters go through Base32.toGroups, the resulting
        // pieces are joined with hyphens, and PET- is prefixed. false is passed as startUnlock's
        // flag, which travels unchanged into LicenseTask.
        startUnlock("PET-" + CollectionsKt.joinToString(Base32.toGroups(sb), "-", null, null, null, 62), false);
    }

    /**
     * Works in two memoized stages. Tiles are rebuilt only when the catalog's character list
     * changes. Rows are re-laid only when the computed order of ids differs from the last one. A
     * rebuildUi that changes nothing therefore keeps the existing views and their state.
     */
    public final void refreshCharacterGrid() {
        CharacterCatalog catalog = LicenseManager.getCatalog(this);
        // A changed character list invalidates every tile. Clearing lastGridItems makes the layout
        // stage below run as well, since the old rows hold tiles that are no longer in
        // characterViews.
        if (!CommonUtilsKt.areEqual(catalog.characters, this.lastCharacterIds)) {
            this.lastCharacterIds = catalog.characters;
            this.lastGridItems = null;
            this.characterViews.clear();

            // opus55 always leads, followed by the catalog characters in catalog order. That order
            // becomes the map's iteration order.
            List defaults = Collections.singletonList("opus55");
            ArrayList characters = catalog.characters;
            ArrayList characterIds = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(characters, 10));
            int characterCount = characters.size();
            for (int i = 0; i < characterCount; i++) {
                characterIds.add(((KnownCharacter) characters.get(i)).id);
            }

            ArrayList arrayList = CollectionsKt.plus(defaults, characterIds);
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                Object obj = arrayList.get(i);
                // Each tile is built with its id and the display name from LicenseManager.nameFor.
                this.characterViews.put((String) obj, new PetTile(this, (String) obj, LicenseManager.nameFor(this, (String) obj)));
            }
        }
        // Owned ids require a license state. With no state, or when installedPacks returns null,
        // the set is empty and nothing is treated as installed.
        PayloadState payloadState = LicenseManager.license;
        Set installedPacks2 = payloadState == null ? null : LicenseManager.installedPacks(this, payloadState);
        if (installedPacks2 == null) {
            installedPacks2 = EmptySet.INSTANCE;
        }
        List defaults2 = Collections.singletonList("opus55");
        ArrayList characters2 = catalog.characters;
        ArrayList characterIds2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(characters2, 10));
        int characterCount2 = characters2.size();
        for (int i = 0; i < characterCount2; i++) {
            characterIds2.add(((KnownCharacter) characters2.get(i)).id);
        }
        ArrayList plus2 = CollectionsKt.plus(defaults2, characterIds2);

        // Grid order is opus55, then installed entries from the characters plus packs, then every
        // remaining entry. A LinkedHashSet keeps each id at its first insertion, so the addAll
        // below only appends ids not yet present. Example: characters [a, b], packs [c], installed
        // {b, c} gives [opus55, b, c, a].
        ArrayList arrayList3 = CollectionsKt.plus(plus2, catalog.packs);
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        if (plus2.contains("opus55")) {
            linkedHashSet.add("opus55");
        }
        int size2 = arrayList3.size();
        for (int i2 = 0; i2 < size2; i2++) {
            Object obj2 = arrayList3.get(i2);
            if (installedPacks2.contains((String) obj2)) {
                linkedHashSet.add(obj2);
            }
        }
        CollectionUtils.addAll(linkedHashSet, arrayList3);
        List gridItems = CollectionsKt.toList(linkedHashSet);
        // Rows are torn down and re-added only when the order really changed, for example after a
        // purchase moves a character forward among the installed entries.
        if (!gridItems.equals(this.lastGridItems)) {
            this.lastGridItems = gridItems;
            LinearLayout linearLayout = this.characterGrid;
            if (linearLayout == null) {
                CommonUtilsKt.throwUninitialized("grid");
                throw null;
            }
            linearLayout.removeAllViews();
            ViewStyler ui = this.uiFactory;
            if (ui == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            // 8 dp spacing, used both between tiles in a row and between rows.
            int dp = ui.dp(8.0f);

            ByteUtils.checkSizeAndStep(3, 3);

            // Split the characters into rows of three
            ArrayList arrayList4;

            // Lists with fast index access are sliced directly. Example with 7 items: 7 / 3 = 2
            // full rows plus 1 partial, so the capacity is 3 and the slices are [0..2], [3..5] and
            // [6].
            if (gridItems instanceof RandomAccess) {
                int size3 = gridItems.size();
                int fullRows = size3 / 3;
                int partialRow = size3 % 3 == 0 ? 0 : 1;
                arrayList4 = new ArrayList(fullRows + partialRow);

                // The i3 >= 0 test stops the loop if stepping by 3 ever overflowed past
                // Integer.MAX_VALUE.
                for (int i3 = 0; i3 >= 0 && i3 < size3; i3 += 3) {
                    // Slice length is whatever remains, capped at 3. Example with 7 items and i3 =
                    // 6: 7 - 6 = 1.
                    int i = size3 - i3;
                    if (3 <= i) {
                        i = 3;
                    }
                    ArrayList arrayList5 = new ArrayList(i);

                    for (int i4 = 0; i4 < i; i4++) {
                        arrayList5.add(gridItems.get(i3 + i4));
                    }
                    arrayList4.add(arrayList5);
                }
            } else {
                // Other lists are chunked through an iterator-backed sequence. An empty iterator
                // gives EmptyIterator and therefore no rows.
                arrayList4 = new ArrayList();
                Iterator it = gridItems.iterator();
                it.getClass();

                Iterator sequence;

                if (!it.hasNext()) {
                    sequence = EmptyIterator.INSTANCE;
                } else {
                    SequenceIterator coroutineImpl = new SequenceIterator();
                    Yielder yielder = new Yielder(it, coroutineImpl);
                    yielder.owner = coroutineImpl;
                    coroutineImpl.nextSequence = yielder;
                    sequence = coroutineImpl;
                }

                while (sequence.hasNext()) {
                    arrayList4.add((List) sequence.next());
                }
            }
            int i5 = 0;
            int size4 = arrayList4.size();

            for (int i6 = 0; i6 < size4; i6++) {
                Object obj3 = arrayList4.get(i6);

                int i7 = i5 + 1;
                // i5 is the row index. The negative check guards an indexed loop against overflow,
                // and i5 also decides that only rows after the first get a top margin.
                if (i5 < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                LinearLayout linearLayout2 = new LinearLayout(this);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);

                // Always three slots with width 0 and weight 1, so tiles in a short last row keep
                // the same width as the tiles above. Missing slots get an empty View. Example: 7
                // items give a last row of one tile followed by two spacers.
                for (int i8 = 0; i8 < 3; i8++) {

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f);
                    if (i8 > 0) {
                        layoutParams.setMarginStart(dp);
                    }
                    if (i8 < ((List) obj3).size()) {
                        View view = ((PetTile) MapUtils
                                .getValue(this.characterViews, ((List) obj3).get(i8)))
                                .container;
                        // Tiles survive rebuilds in characterViews and may still sit in an old
                        // row. A view can have only one parent, and ViewGroup.addView throws
                        // IllegalStateException for a child that already has one, so the tile is
                        // detached first.
                        ViewParent parent = view.getParent();
                        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                        if (viewGroup != null) {
                            viewGroup.removeView(view);
                        }
                        linearLayout2.addView(view, layoutParams);
                    } else {
                        linearLayout2.addView(new View(this), layoutParams);
                    }
                }
                LinearLayout linearLayout3 = this.characterGrid;
                if (linearLayout3 == null) {

                    CommonUtilsKt.throwUninitialized("grid");
                    throw null;
                }
                // Rows fill the grid's width and wrap their height. The 8 dp top margin separates
                // consecutive rows.
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                if (i5 > 0) {
                    layoutParams2.topMargin = dp;
                }
                linearLayout3.addView(linearLayout2, layoutParams2);
                i5 = i7;
            }

        }
    }

    /**
     * Saves the choice under settings/character, asks a running PetService to reload, then
     * rebuilds so the hero card and tile labels show the new choice. apply writes to disk later
     * but updates the in-memory preferences at once, so rebuildUi already reads the new id.
     */
    public final void selectCharacter(String id) {
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs.edit().putString("character", id).apply();
        reloadPetService();
        rebuildUi();
    }

    /**
     * Builds a tappable settings row. A vertical column with the title (size 16, weight 500) and a
     * secondary-colour subtitle takes all free width, and a 22 dp chevron sits at the end. The
     * ripple uses an opaque ColorDrawable as its mask, which confines it to the row's bounds. A
     * click runs action through ClickListener.
     */
    public final LinearLayout buildSettingRow(String title, String subtitle, Action action) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        ViewStyler ui = this.uiFactory;
        if (ui == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp = ui.dp(15.0f);
        ViewStyler ui2 = this.uiFactory;

        if (ui2 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp2 = ui2.dp(12.0f);
        ViewStyler ui3 = this.uiFactory;

        if (ui3 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp3 = ui3.dp(11.0f);
        ViewStyler ui4 = this.uiFactory;

        if (ui4 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        linearLayout.setPadding(dp, dp2, dp3, ui4.dp(12.0f));
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        ViewStyler ui5 = this.uiFactory;
        if (ui5 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        // The title uses colour 0, the same default as the other primary texts in this class. The
        // subtitle explicitly passes the secondary colour.
        linearLayout2.addView(ViewStyler.createText(ui5, title, 16.0f, 500, 0, 24));
        ViewStyler ui6 = this.uiFactory;
        if (ui6 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        TextView createText = ViewStyler.createText(ui6, subtitle, 13.0f, 400, ui6.getSecondaryColor(), 16);
        ViewStyler ui7 = this.uiFactory;
        if (ui7 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        createText.setPadding(0, ui7.dp(3.0f), 0, 0);

        linearLayout2.addView(createText);
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_chevron);
        ViewStyler ui8 = this.uiFactory;
        if (ui8 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        // The chevron is tinted with the tertiary colour, read through the styler's activity.
        imageView.setColorFilter(((MainActivity) ui8.activity).getColor(R.color.tp_tertiary));
        ViewStyler ui9 = this.uiFactory;
        if (ui9 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp4 = ui9.dp(22.0f);
        ViewStyler ui10 = this.uiFactory;

        if (ui10 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(dp4, ui10.dp(22.0f)));
        ViewStyler ui11 = this.uiFactory;
        if (ui11 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        // Ripple colour comes from tp_ripple. There is no content layer (null), and the mask
        // bounds the effect to the row.
        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(((MainActivity) ui11.activity).getColor(R.color.tp_ripple)), null, new ColorDrawable(-1));
        linearLayout.setBackground(rippleDrawable);

        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new ClickListener(action, (byte) 0));
        return linearLayout;
    }

    /**
     * tone picks the colour: -1 danger, 1 success, anything else the secondary colour
     * (startUnlock passes 0 for the checking state). A hidden message fades in from alpha 0 over
     * 200 ms. A message that is already visible only changes its text and colour, without
     * animating again.
     */
    public final void showKeyMessage(String message, int tone) {

        TextView textView = this.keyMessage;
        int color;

        if (textView == null) {

            CommonUtilsKt.throwUninitialized("keyMessage");
            throw null;
        }
        textView.setText(message);
        TextView textView2 = this.keyMessage;
        if (textView2 == null) {

            CommonUtilsKt.throwUninitialized("keyMessage");
            throw null;
        }
        if (tone != -1) {
            if (tone == 1) {

                ViewStyler ui2 = this.uiFactory;
                if (ui2 == null) {

                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                color = ((MainActivity) ui2.activity).getColor(R.color.tp_success);
            } else {
                ViewStyler ui3 = this.uiFactory;
                if (ui3 == null) {

                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                color = ui3.getSecondaryColor();
            }
        } else {
            ViewStyler ui4 = this.uiFactory;
            if (ui4 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            color = ((MainActivity) ui4.activity).getColor(R.color.tp_danger);
        }
        textView2.setTextColor(color);
        TextView textView3 = this.keyMessage;
        if (textView3 == null) {
            CommonUtilsKt.throwUninitialized("keyMessage");
            throw null;
        }
        // Only a hidden message gets the fade, so repeated updates during one check do not
        // flicker.
        if (textView3.getVisibility() != View.VISIBLE) {
            TextView textView4 = this.keyMessage;
            if (textView4 == null) {
                CommonUtilsKt.throwUninitialized("keyMessage");
                throw null;
            }
            textView4.setAlpha(0.0f);
            TextView textView5 = this.keyMessage;
            if (textView5 == null) {

                CommonUtilsKt.throwUninitialized("keyMessage");
                throw null;
            }
            textView5.setVisibility(View.VISIBLE);
            TextView textView6 = this.keyMessage;
            if (textView6 == null) {
                CommonUtilsKt.throwUninitialized("keyMessage");
                throw null;
            }
            textView6.animate().alpha(1.0f).setDuration(200L).start();
        }
    }

    /**
     * Opens the store page for packId through an ACTION_VIEW intent that a browser can handle. The
     * query string carries a from=android marker, the app's version string and the version of the
     * cached price list, each URL-encoded as UTF-8.
     */
    public final void openUnlockPage(String packId) {

        try {
            PriceCache priceCache = PriceCache.INSTANCE;
            // The price-list version is read from PriceCache's static prices at call time, so the
            // link reflects whatever list is cached now.
            String str2 = PriceCache.prices.version;
            Uri parse = Uri.parse("https://shop.example/unlock/" + URLEncoder.encode(packId, "UTF-8") + "?from=android&v=" + URLEncoder.encode("0.5.2", "UTF-8") + "&pv=" + URLEncoder.encode(str2, "UTF-8"));
            startActivity(new Intent(Intent.ACTION_VIEW, parse));
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Refreshes every dynamic area in a fixed order. The grid comes first, so characterViews holds
     * a tile for every id before refreshCharacterRows binds them at the end. Then come the update
     * banner, the announcement, and the hero card, which is rebuilt from scratch on every call.
     */
    public final void rebuildUi() {
        Set emptySet = EmptySet.INSTANCE;
        refreshCharacterGrid();
        showUpdateBanner();
        updateIntro();

        ViewGroup viewGroup = this.heroBox;
        if (viewGroup == null) {
            CommonUtilsKt.throwUninitialized("hero");
            throw null;
        }
        // The hero card is never patched in place. All children are dropped and the card is
        // rebuilt below.
        viewGroup.removeAllViews();

        // The overlay permission is read fresh on each call. Because onResume ends with rebuildUi,
        // returning from the system permission screen switches this card from the permission
        // prompt to the pet preview.
        boolean canDrawOverlays = Settings.canDrawOverlays(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewStyler ui = this.uiFactory;
        if (ui == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        ui.styleContainer(linearLayout);
        ViewStyler ui2 = this.uiFactory;
        if (ui2 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp = ui2.dp(9.0f);
        linearLayout.setPadding(dp, dp, dp, dp);
        ViewGroup viewGroup2 = this.heroBox;
        if (viewGroup2 == null) {

            CommonUtilsKt.throwUninitialized("hero");
            throw null;
        }
        viewGroup2.addView(linearLayout);
        // Without the overlay permission the card explains why it is needed and offers a button
        // handled by MainActivityTask code 4. The pet preview is not built in this case.
        if (!canDrawOverlays) {
            ViewStyler ui3 = this.uiFactory;
            if (ui3 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp2 = ui3.dp(10.0f);

            ViewStyler ui4 = this.uiFactory;
            if (ui4 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            TextView createText = ViewStyler.createText(ui4, "One step first", 21.0f, 700, 0, 24);
            createText.setPadding(dp2, dp2, dp2, 0);

            linearLayout.addView(createText);
            ViewStyler ui5 = this.uiFactory;
            if (ui5 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            TextView createText2 = ViewStyler.createText(ui5, "ThatPet walks on top of your apps, so Android asks you to allow “Display over other apps”.", 15.0f, 400, ui5.getSecondaryColor(), 16);
            ViewStyler ui6 = this.uiFactory;
            if (ui6 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            createText2.setPadding(dp2, ui6.dp(8.0f), dp2, 0);
            linearLayout.addView(createText2);
            ViewStyler ui7 = this.uiFactory;
            if (ui7 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            TextView createButton = ui7.createButton("Allow display over other apps", true, false, "allow", new MainActivityTask(this, (byte) 4));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            ViewStyler ui8 = this.uiFactory;
            if (ui8 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            layoutParams2.topMargin = ui8.dp(16.0f);
            linearLayout.addView(createButton, layoutParams2);
            // On API 33 and later, the card adds instructions for the restricted-setting case: a
            // divider, a heading, three numbered steps and an App info button handled by code 5.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ViewStyler ui9 = this.uiFactory;
                if (ui9 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                // addView(createDivider) keeps the divider's own layout params. The cast below
                // assumes createDivider already set LinearLayout.LayoutParams, and the margins are
                // changed on that same object before it is added.
                View createDivider = ui9.createDivider(0.0f);
                ViewGroup.LayoutParams layoutParams3 = createDivider.getLayoutParams();
                layoutParams3.getClass();
                LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) layoutParams3;
                ViewStyler ui10 = this.uiFactory;
                if (ui10 == null) {

                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                layoutParams4.topMargin = ui10.dp(18.0f);
                layoutParams4.setMarginStart(dp2);
                layoutParams4.setMarginEnd(dp2);
                linearLayout.addView(createDivider);
                ViewStyler ui11 = this.uiFactory;
                if (ui11 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                TextView createText3 = ViewStyler.createText(ui11, "If Android says “Restricted setting”", 15.0f, 600, 0, 24);
                ViewStyler ui12 = this.uiFactory;
                if (ui12 == null) {

                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int dp3 = ui12.dp(16.0f);
                ViewStyler ui13 = this.uiFactory;
                if (ui13 == null) {

                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                createText3.setPadding(dp2, dp3, dp2, ui13.dp(4.0f));
                linearLayout.addView(createText3);
                ViewStyler ui14 = this.uiFactory;
                if (ui14 == null) {

                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                TextView createText4 = ViewStyler.createText(ui14, "Apps installed from outside Google Play need one more switch.", 13.5f, 400, ui14.getSecondaryColor(), 16);
                createText4.setPadding(dp2, 0, dp2, 0);
                linearLayout.addView(createText4);

                // The loop numbers the steps from 1 to 3 using i3, the one-based count. i2 < 0 is
                // the usual overflow guard of an indexed loop.
                Iterator it = ListsKt.listOf(new String[]{"Open App info below", "Tap ⋮ at the top right, then Allow restricted settings", "Come back and tap Allow again"}).iterator();
                int i2 = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    int i3 = i2 + 1;
                    if (i2 < 0) {

                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    String str = (String) next;
                    LinearLayout linearLayout3 = new LinearLayout(this);
                    linearLayout3.setOrientation(LinearLayout.HORIZONTAL);

                    linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
                    ViewStyler ui15 = this.uiFactory;
                    if (ui15 == null) {

                        CommonUtilsKt.throwUninitialized("ui");
                        throw null;
                    }
                    linearLayout3.setPadding(dp2, ui15.dp(10.0f), dp2, 0);

                    ViewStyler ui16 = this.uiFactory;
                    if (ui16 == null) {
                        CommonUtilsKt.throwUninitialized("ui");
                        throw null;
                    }
                    // Step number in the accent colour, centred in a 24 by 24 dp badge filled with
                    // tp_accent_fill, 12 dp before the step text.
                    TextView createText5 = ViewStyler.createText(ui16, String.valueOf(i3), 13.0f, 700, ui16.getAccentColor(), 16);
                    createText5.setGravity(Gravity.CENTER);
                    ViewStyler ui17 = this.uiFactory;
                    if (ui17 == null) {
                        CommonUtilsKt.throwUninitialized("ui");
                        throw null;
                    }
                    createText5.setBackground(ui17.createBackground(((MainActivity) ui17.activity).getColor(R.color.tp_accent_fill)));
                    ViewStyler ui18 = this.uiFactory;
                    if (ui18 == null) {
                        CommonUtilsKt.throwUninitialized("ui");
                        throw null;
                    }
                    int dp4 = ui18.dp(24.0f);
                    ViewStyler ui19 = this.uiFactory;
                    if (ui19 == null) {
                        CommonUtilsKt.throwUninitialized("ui");
                        throw null;
                    }
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(dp4, ui19.dp(24.0f));
                    ViewStyler ui20 = this.uiFactory;
                    if (ui20 == null) {
                        CommonUtilsKt.throwUninitialized("ui");
                        throw null;
                    }
                    layoutParams5.setMarginEnd(ui20.dp(12.0f));
                    linearLayout3.addView(createText5, layoutParams5);

                    ViewStyler ui21 = this.uiFactory;
                    if (ui21 == null) {
                        CommonUtilsKt.throwUninitialized("ui");
                        throw null;
                    }
                    linearLayout3.addView(ViewStyler.createText(ui21, str, 14.5f, 400, 0, 24), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
                    linearLayout.addView(linearLayout3);
                    i2 = i3;
                }
                ViewStyler ui22 = this.uiFactory;
                if (ui22 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                TextView createButton2 = ui22.createButton("Open App info", false, false, "app info", new MainActivityTask(this, (byte) 5));
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                ViewStyler ui23 = this.uiFactory;
                if (ui23 == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                layoutParams6.topMargin = ui23.dp(16.0f);
                linearLayout.addView(createButton2, layoutParams6);
            }
        } else {
            // Overlay allowed: preview the chosen character, or the free Opus when the choice
            // cannot be shown yet. A missing preference or a stored null falls back to opus55.
            SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
            String shownId = "opus55";
            String str2 = prefs.getString("character", "opus55");
            if (str2 == null) {

                str2 = "opus55";
            }
            PayloadState payloadState = LicenseManager.license;
            if (payloadState != null) {
                // An unverified license counts as owning nothing. A verified state without a
                // payload leaves the empty set as well. Only a verified payload supplies the
                // catalog's installed ids.
                Set installedPacks2 = !payloadState.verified ? emptySet : payloadState.payload == null ? null : LicenseManager.getCatalog(this).installedIds(payloadState.payload);
                if (installedPacks2 != null) {
                    emptySet = installedPacks2;
                }
            }
            int i;
            // The chosen id is shown only when it is opus55, or when it is owned and
            // CharacterInstaller.loadDownloadInfo returns non-null for it. Example: chosen x is
            // owned but loadDownloadInfo(x) is null, so i = 0, Opus is previewed and the note
            // below names x.
            if (str2.equals("opus55") || (emptySet.contains(str2) && CharacterInstaller.loadDownloadInfo(this, str2) != null)) {
                i = 1;
            } else {
                i = 0;
            }
            // Opus is shown until the chosen character has downloaded
            if (i != 0) {
                shownId = str2;
            }
            // The service's running flag drives the preview alpha (1.0 or 0.6), the dot and status
            // colours, the status word, the note and the toggle button's label.
            boolean z2 = PetService.serviceStarted;
            LinearLayout linearLayout4 = new LinearLayout(this);
            linearLayout4.setOrientation(LinearLayout.HORIZONTAL);

            linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
            ViewStyler ui24 = this.uiFactory;
            if (ui24 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp5 = ui24.dp(10.0f);
            ViewStyler ui25 = this.uiFactory;
            if (ui25 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp6 = ui25.dp(10.0f);
            ViewStyler ui26 = this.uiFactory;

            if (ui26 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            linearLayout4.setPadding(dp5, dp6, ui26.dp(10.0f), 0);
            ImageView imageView = new ImageView(this);
            // The image arrives through the per-id cache. If the result is already in
            // loadedResults, BitmapViewSetter runs synchronously, before the view is attached.
            requestCharacterImage(shownId, new BitmapViewSetter(imageView, (byte) 0));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setContentDescription(LicenseManager.getCatalog(this).displayName(shownId));
            imageView.setAlpha(z2 ? 1.0f : 0.6f);
            ViewStyler ui27 = this.uiFactory;
            if (ui27 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp7 = ui27.dp(76.0f);
            ViewStyler ui28 = this.uiFactory;
            if (ui28 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            linearLayout4.addView(imageView, new LinearLayout.LayoutParams(dp7, ui28.dp(104.0f)));
            LinearLayout linearLayout5 = new LinearLayout(this);
            linearLayout5.setOrientation(LinearLayout.VERTICAL);
            ViewStyler ui29 = this.uiFactory;
            if (ui29 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            linearLayout5.setPadding(ui29.dp(16.0f), 0, 0, 0);
            ViewStyler ui30 = this.uiFactory;
            if (ui30 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            linearLayout5.addView(ViewStyler.createText(ui30, LicenseManager.getCatalog(this).displayName(shownId), 21.0f, 700, 0, 8));
            LinearLayout linearLayout6 = new LinearLayout(this);
            linearLayout6.setOrientation(LinearLayout.HORIZONTAL);

            linearLayout6.setGravity(Gravity.CENTER_VERTICAL);
            ViewStyler ui31 = this.uiFactory;
            if (ui31 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            linearLayout6.setPadding(0, ui31.dp(7.0f), 0, 0);
            View view = new View(this);

            ViewStyler ui32 = this.uiFactory;
            if (ui32 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            Context context = (MainActivity) ui32.activity;
            // Status dot: success colour while the service runs, tertiary otherwise. It is 8 dp
            // square with 7 dp before the status word.
            view.setBackground(ui32.createBackground(z2 ? context.getColor(R.color.tp_success) : context.getColor(R.color.tp_tertiary)));
            ViewStyler ui33 = this.uiFactory;
            if (ui33 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp8 = ui33.dp(8.0f);
            ViewStyler ui34 = this.uiFactory;
            if (ui34 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp8, ui34.dp(8.0f));
            ViewStyler ui35 = this.uiFactory;
            if (ui35 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            dotParams.setMarginEnd(ui35.dp(7.0f));
            linearLayout6.addView(view, dotParams);
            ViewStyler ui36 = this.uiFactory;
            if (ui36 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            String status;
            if (z2) {
                status = "On your screen";
            } else {
                status = "Hidden";
            }
            linearLayout6.addView(ViewStyler.createText(ui36, status, 14.5f, 600, z2 ? ((MainActivity) ui36.activity).getColor(R.color.tp_success) : ui36.getSecondaryColor(), 16));
            linearLayout5.addView(linearLayout6);
            StringBuilder sb2 = new StringBuilder();
            if (i == 0) {
                sb2.append("Opus stands in until ");
                sb2.append(LicenseManager.getCatalog(this).displayName(str2));
                sb2.append(" has downloaded.");
            } else if (z2) {
                sb2.append("Long-press her any time to come back here.");
            } else {
                sb2.append("She lives on top of your apps and stays out of the way.");
            }
            ViewStyler ui37 = this.uiFactory;
            if (ui37 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            TextView createText6 = ViewStyler.createText(ui37, sb2.toString(), 13.5f, 400, ui37.getSecondaryColor(), 16);
            ViewStyler ui38 = this.uiFactory;
            if (ui38 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            createText6.setPadding(0, ui38.dp(6.0f), 0, 0);
            linearLayout5.addView(createText6);
            linearLayout4.addView(linearLayout5, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
            linearLayout.addView(linearLayout4);
            ViewStyler ui39 = this.uiFactory;
            if (ui39 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            // Toggle button: the label follows the running state, and the second flag is true only
            // while the pet is hidden. Taps go to MainActivityTask code 0.
            TextView createButton3 = ui39.createButton(z2 ? "Hide ThatPet" : "Show ThatPet", !z2, false, "hero", new MainActivityTask(this, (byte) 0));
            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            ViewStyler ui40 = this.uiFactory;
            if (ui40 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            layoutParams7.topMargin = ui40.dp(16.0f);
            linearLayout.addView(createButton3, layoutParams7);
        }
        // Tile states and key rows are bound last, once refreshCharacterGrid at the top has
        // created any new tiles.
        refreshCharacterRows();
        refreshKeysList();
    }

    /**
     * Chooses at most one character to announce, then renders or clears introBox. A cached tag
     * that is still in the catalog's ids is reused as it is. Otherwise a new pick is made only
     * while inForeground is false, PetInitializer is initialized with no license refresh pending,
     * and an IntroState with a shown list exists. An owned pick must have download info,
     * and an unowned pick must already have a non-null image in loadedResults.
     */
    public final void updateIntro() {
        IntroductionStore introductionStore = IntroductionStore.INSTANCE;
        String str = IntroductionStore.cachedTag;
        lookup:
        {
            // Labelled block: break lookup skips the whole selection when the cached tag is still
            // valid.
            if (str != null) {
                if (!LicenseManager.getCatalog(this).ids.contains(str)) {
                    str = null;
                }
                if (str != null) {
                    break lookup;
                }
            }
            if (!this.inForeground) {
                PetInitializer petInitializer = PetInitializer.instance;
                if (PetInitializer.initialized && !PetInitializer.licenseRefreshPending) {
                    IntroState announcementState = IntroductionStore.state;
                    if (announcementState != null) {
                        CharacterCatalog catalog2 = LicenseManager.getCatalog(this);
                        PayloadState payloadState = LicenseManager.license;
                        Set installedIds;
                        if (payloadState != null) {
                            if (!payloadState.verified) {
                                installedIds = EmptySet.INSTANCE;
                            } else {
                                Payload payload = payloadState.payload;
                                installedIds = payload == null ? null : LicenseManager.getCatalog(this).installedIds(payload);
                            }
                            if (installedIds == null) {
                                installedIds = EmptySet.INSTANCE;
                            }
                        } else {
                            installedIds = EmptySet.INSTANCE;
                        }
                        // With a null shown list nothing is chosen. str is already null here,
                        // because a cached tag that survived would have broken out above.
                        List list = announcementState.seen;

                        if (list != null) {
                            // First new character that has not been announced yet
                            ArrayList newIds = catalog2.newIds;
                            ArrayList unseen = new ArrayList();
                            int size = newIds.size();
                            for (int i = 0; i < size; i++) {
                                Object obj = newIds.get(i);
                                if (!list.contains((String) obj)) {
                                    unseen.add(obj);
                                }
                            }
                            // Packs are appended after the unseen new ids, so the first pack is
                            // picked once every new id has been shown. The list's first element
                            // wins, and an empty list means no announcement.
                            ArrayList plus = CollectionsKt.plus(unseen, catalog2.packs);

                            str = (String) (plus.isEmpty() ? null : plus.get(0));
                        }
                        if (str != null) {
                            // An owned pick is announced only after its download info exists.
                            // Otherwise it waits for a later call.
                            if (installedIds.contains(str)) {
                                if (CharacterInstaller.loadDownloadInfo(this, str) == null) {
                                    str = null;
                                }
                            } else {
                                // An unowned pick needs its image. The load is started once, with
                                // MainUiCallback code 7 as the waiting callback, and the card is
                                // skipped until loadedResults holds a non-null result. A stored
                                // null keeps the card skipped without a new load.
                                if (!this.loadedResults.containsKey(str)) {
                                    requestCharacterImage(str, new MainUiCallback(this, (byte) 7));
                                }
                                if (this.loadedResults.get(str) == null) {
                                    str = null;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Nothing to announce: clear the box, but only if a card is currently shown.
        if (str == null) {

            if (this.introState != null) {
                FrameLayout frameLayout = this.introBox;
                if (frameLayout == null) {
                    CommonUtilsKt.throwUninitialized("introBox");
                    throw null;
                }
                frameLayout.removeAllViews();
                this.introState = null;
                return;
            }
            return;
        }

        PayloadState payloadState2 = LicenseManager.license;
        // Ownership for the card's wording uses LicenseManager.installedPacks, the same source as
        // the grid.
        Set installedIds2 = payloadState2 == null ? null : LicenseManager.installedPacks(this, payloadState2);
        if (installedIds2 == null) {

            installedIds2 = EmptySet.INSTANCE;
        }
        boolean contains = installedIds2.contains(str);
        Pair pair = this.introState;

        // Same id and ownership as the rendered card means nothing is done. A change in ownership,
        // for example after an unlock, rebuilds the card with the other wording and button.
        if (!CommonUtilsKt.areEqual(pair, new Pair(str, Boolean.valueOf(contains)))) {
            this.introState = new Pair(str, Boolean.valueOf(contains));
            // Remember the announced character and add it to the shown list
            synchronized (IntroductionStore.INSTANCE) {
                // Pinning cachedTag keeps this pick on later calls, even after the id joins the
                // shown list, which would otherwise move selection to the next unseen id.
                IntroductionStore.cachedTag = str;
                IntroState state = IntroductionStore.state;
                if (state != null) {
                    List shown = state.seen;
                    IntroState updated;
                    // The shown list is updated copy-on-write: a new list and a new
                    // IntroState replace the old ones. Persisting is queued on the store's
                    // executor only when the state really changed, and it is given the application
                    // context, not the activity.
                    if (shown != null && !shown.contains(str)) {
                        ArrayList shownList = new ArrayList(shown.size() + 1);
                        shownList.addAll(shown);
                        shownList.add(str);
                        updated = new IntroState(state.upgrade, shownList);
                    } else {
                        updated = state;
                    }
                    if (!updated.equals(state)) {
                        IntroductionStore.state = updated;
                        Context applicationContext = getApplicationContext();
                        IntroductionStore.executor.execute(new AppTask(applicationContext, (byte) 0));
                    }
                }
            }

            FrameLayout frameLayout2 = this.introBox;
            if (frameLayout2 == null) {

                CommonUtilsKt.throwUninitialized("introBox");
                throw null;
            }
            // The previous card is removed before the new one is added, so introBox never holds
            // more than one card.
            frameLayout2.removeAllViews();
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            ViewStyler ui = this.uiFactory;
            if (ui == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }

            ui.styleContainer(linearLayout);
            ViewStyler ui2 = this.uiFactory;
            if (ui2 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp = ui2.dp(9.0f);
            linearLayout.setPadding(dp, dp, dp, dp);
            ViewStyler ui3 = this.uiFactory;
            if (ui3 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp2 = ui3.dp(10.0f);
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);

            linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setContentDescription(null);
            // Starts GONE with no content description. BitmapViewSetter code 1 receives the image,
            // immediately when it is already cached.
            imageView.setVisibility(View.GONE);

            requestCharacterImage(str, new BitmapViewSetter(imageView, (byte) 1));
            ViewStyler ui4 = this.uiFactory;
            if (ui4 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp3 = ui4.dp(48.0f);
            ViewStyler ui5 = this.uiFactory;
            if (ui5 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp3, ui5.dp(66.0f));
            layoutParams.setMarginStart(dp2);
            linearLayout2.addView(imageView, layoutParams);
            ViewStyler ui6 = this.uiFactory;
            if (ui6 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            String displayName = LicenseManager.getCatalog(this).displayName(str);
            StringBuilder sb = new StringBuilder();
            // Owned: "name is here, and she’s yours." with a Switch button. Not owned: an arrival
            // line with a Show button. ScrollAction gets the same ownership flag and the id.
            if (contains) {
                sb.append(displayName);
                sb.append(" is here, and she’s yours.");
            } else {
                sb.append("Someone new arrived: ");
                sb.append(displayName);
                sb.append(".");
            }
            TextView createText = ViewStyler.createText(ui6, sb.toString(), 19.0f, 700, 0, 24);
            createText.setPadding(dp2, dp2, dp2, dp2);
            linearLayout2.addView(createText, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
            // Close handler, MainActivityTask code 1. It is wrapped in ClickAction only after the
            // ripple has been applied and registered with the same OutlineSpec.
            MainActivityTask mainActivityTask = new MainActivityTask(this, (byte) 1);
            ImageView imageView2 = new ImageView(this);
            imageView2.setImageResource(R.drawable.ic_close);
            ViewStyler ui7 = this.uiFactory;
            if (ui7 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            imageView2.setColorFilter(ui7.getSecondaryColor());
            imageView2.setScaleType(ImageView.ScaleType.CENTER);
            imageView2.setContentDescription("Close");
            ViewStyler ui8 = this.uiFactory;
            if (ui8 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int color = ((MainActivity) ui8.activity).getColor(R.color.tp_secondary_button);
            ViewStyler ui9 = this.uiFactory;
            if (ui9 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            OutlineSpec outlineSpec = new OutlineSpec(color, ui9.density * 1.0E6f);
            ViewStyler ui10 = this.uiFactory;

            if (ui10 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            ui10.applyRipple(imageView2, outlineSpec);
            ViewStyler ui11 = this.uiFactory;
            if (ui11 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            ViewStyler.registerRipple(ui11, imageView2, outlineSpec, 1.0E6f, "button close");
            imageView2.setOnClickListener(new ClickAction(mainActivityTask, (byte) 1));
            ViewStyler ui12 = this.uiFactory;
            if (ui12 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp4 = ui12.dp(38.0f);
            ViewStyler ui13 = this.uiFactory;

            if (ui13 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dp4, ui13.dp(38.0f));
            // The close button is pinned to the row's top rather than centred against a possibly
            // multi-line heading.
            layoutParams2.gravity = Gravity.TOP;
            linearLayout2.addView(imageView2, layoutParams2);

            linearLayout.addView(linearLayout2);

            ViewStyler ui14 = this.uiFactory;
            if (ui14 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            TextView createButton = ui14.createButton(contains ? "Switch to Her" : "Show Her", true, false, "announcement", new ScrollAction(this, contains, str));
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            ViewStyler ui15 = this.uiFactory;
            if (ui15 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            layoutParams3.topMargin = ui15.dp(12.0f);
            linearLayout.addView(createButton, layoutParams3);
            FrameLayout frameLayout3 = this.introBox;
            if (frameLayout3 == null) {
                CommonUtilsKt.throwUninitialized("introBox");
                throw null;
            }
            FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            ViewStyler ui16 = this.uiFactory;
            if (ui16 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            // A 26 dp gap separates the card from the content above, matching the update banner
            // and the hero box.
            layoutParams4.topMargin = ui16.dp(26.0f);
            frameLayout3.addView(linearLayout, layoutParams4);
        }
    }

    /**
     * Shows one row per license key stored on this phone, with a shortened monospace form and a
     * Remove button (ActivityAction code 6 with the full key). It then refreshes the forever
     * link's text and visibility. With no license state or no payload, there are no rows.
     */
    public final void refreshKeysList() {
        LinearLayout linearLayout = this.keysBox;
        if (linearLayout == null) {
            CommonUtilsKt.throwUninitialized("keysBox");
            throw null;
        }
        // Rows are always rebuilt from scratch, so a removed key disappears on the next call.
        linearLayout.removeAllViews();

        PayloadState payloadState3 = LicenseManager.license;
        Payload license2;
        Iterable keys2;
        if (payloadState3 != null && (license2 = payloadState3.payload) != null) {
            keys2 = license2.keys;
        } else {
            keys2 = EmptyList.INSTANCE;
        }

        Iterator it = keys2.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            LinearLayout linearLayout2 = this.keysBox;
            if (linearLayout2 == null) {
                CommonUtilsKt.throwUninitialized("keysBox");
                throw null;
            }
            ViewStyler ui = this.uiFactory;
            if (ui == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            // Each key row is preceded by a divider, so the first row is also separated from the
            // section text above.
            linearLayout2.addView(ui.createDivider(15.0f));
            LinearLayout linearLayout3 = new LinearLayout(this);
            linearLayout3.setOrientation(LinearLayout.HORIZONTAL);

            linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
            ViewStyler ui2 = this.uiFactory;
            if (ui2 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp = ui2.dp(15.0f);

            ViewStyler ui3 = this.uiFactory;
            if (ui3 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp2 = ui3.dp(8.0f);
            ViewStyler ui4 = this.uiFactory;
            if (ui4 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            int dp3 = ui4.dp(8.0f);

            ViewStyler ui5 = this.uiFactory;
            if (ui5 == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            linearLayout3.setPadding(dp, dp2, dp3, ui5.dp(8.0f));
            LinearLayout linearLayout4 = new LinearLayout(this);
            linearLayout4.setOrientation(LinearLayout.VERTICAL);

            ViewStyler ui6 = this.uiFactory;
            if (ui6 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            linearLayout4.addView(ViewStyler.createText(ui6, "On this phone", 12.5f, 500, ui6.getSecondaryColor(), 16));
            ViewStyler ui7 = this.uiFactory;
            if (ui7 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            // Split the key at "-" to shorten it for display
            String[] delimiters = {"-"};
            String delimiter = delimiters[0];
            List split;
            if (delimiter.length() == 0) {
                List delimiterList = Arrays.asList(delimiters);
                HexCodec ranges = new HexCodec(str, new ItemList(delimiterList));
                SequenceIterable rangeSequence = new SequenceIterable(ranges);
                ArrayList parts = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(rangeSequence, 10));
                split = parts;
                Iterator rangeIterator = rangeSequence.iterator();
                while (true) {
                    RangeSearchIterator searchIterator = (RangeSearchIterator) rangeIterator;
                    if (!searchIterator.hasNext()) {
                        break;
                    }
                    IntSpan range = (IntSpan) searchIterator.next();
                    parts.add(str.subSequence(range.first, range.last + 1).toString());
                }
            } else {
                // Splits on every hyphen. Example: "PET-ABCD-EFGH-IJKL-MNOP" gives five parts. A
                // key with no hyphen stays as a single part.
                int index = Base32.indexOf(str, delimiter, 0);
                if (index != -1) {
                    ArrayList parts = new ArrayList(10);
                    int start = 0;
                    do {
                        parts.add(str.subSequence(start, index).toString());
                        start = delimiter.length() + index;
                        index = Base32.indexOf(str, delimiter, start);
                    } while (index != -1);
                    parts.add(str.subSequence(start, str.length()).toString());
                    split = parts;
                } else {
                    split = Collections.singletonList(str);
                }
            }
            // Five parts display as first-second…last, for example "PET-ABCD…MNOP". Any other
            // shape shows the full key.
            String joinToString = split.size() == 5 ? split.get(0) + "-" + split.get(1) + "…" + split.get(4) : str;
            TextView createText = ViewStyler.createText(ui7, joinToString, 15.0f, 500, 0, 24);
            createText.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
            ViewStyler ui8 = this.uiFactory;

            if (ui8 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            createText.setPadding(0, ui8.dp(3.0f), 0, 0);
            linearLayout4.addView(createText);
            linearLayout3.addView(linearLayout4, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
            ViewStyler ui9 = this.uiFactory;
            if (ui9 == null) {

                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            // The Remove button's action carries the full key, not the shortened text.
            TextView createButton = ui9.createButton("Remove", false, true, "remove", new ActivityAction(this, str, (byte) 6));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            linearLayout3.addView(createButton, layoutParams);
            LinearLayout linearLayout5 = this.keysBox;
            if (linearLayout5 == null) {

                CommonUtilsKt.throwUninitialized("keysBox");
                throw null;
            }
            linearLayout5.addView(linearLayout3);
        }
        PayloadState payloadState4 = LicenseManager.license;
        Set installedIds = payloadState4 == null ? null : LicenseManager.installedPacks(this, payloadState4);
        if (installedIds == null) {

            installedIds = EmptySet.INSTANCE;
        }
        TextView textView = this.foreverLink;
        if (textView == null) {
            CommonUtilsKt.throwUninitialized("foreverLink");
            throw null;
        }

        // Without a cached "forever" price the link shows the plain label. onCreate builds the
        // same text, and this call refreshes it on every rebuild.
        String formatPrice = PriceCache.formatPrice(
                this,
                "forever");

        if (formatPrice == null) {
            formatPrice = "Every character, new ones too";
        } else {
            formatPrice = "Every character, new ones too: ".concat(formatPrice);
        }
        textView.setText(formatPrice);
        TextView textView2 = this.foreverLink;
        if (textView2 == null) {
            CommonUtilsKt.throwUninitialized("foreverLink");
            throw null;
        }

        LinkedHashSet ids2 = LicenseManager.getCatalog(this).ids;

        boolean noIds = ids2.isEmpty();

        // The link only shows while some character is still locked
        boolean anyLocked = false;
        // An empty catalog leaves anyLocked false, so the link hides. Otherwise the loop stops at
        // the first catalog id that is not in the installed set.
        if (!noIds) {
            Iterator it2 = ids2.iterator();
            while (it2.hasNext()) {

                if (installedIds.contains((String) it2.next())) {
                } else {
                    anyLocked = true;

                    break;
                }
            }
        }
        textView2.setVisibility(anyLocked ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds every tile in characterViews to exactly one state, tested in this order: Opus, not yet
     * initialized, locked, downloading, failed, installed, waiting. Each branch sets the label,
     * colour, progress and spoken description through bind, stores the tap action (ActivityAction
     * codes 0 to 5, or NoOpAction before initialization) and continues with the next tile.
     */
    public final void refreshCharacterRows() {
        Set ids = EmptySet.INSTANCE;
        PayloadState payloadState4 = LicenseManager.license;


        Set payloadnotnull;
        if (payloadState4 == null) {
            payloadnotnull = null;
        } else {
            payloadnotnull = LicenseManager.installedPacks(this, payloadState4);
        }

        if (payloadnotnull != null) {
            ids = payloadnotnull;
        }

        // The chosen id comes from the same preference that selectCharacter writes, with opus55 as
        // the default.
        SharedPreferences prefs6 = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String id = prefs6.getString("character", "opus55");
        if (id == null) {
            id = "opus55";
        }
        boolean z2 = PetService.serviceStarted;
        CharacterCatalog catalog = LicenseManager.getCatalog(this);
        for (Map.Entry entry : (Set<Map.Entry>) this.characterViews.entrySet()) {

            String key = (String) entry.getKey();
            PetTile value = (PetTile) entry.getValue();
            String nameFor = LicenseManager.nameFor(this, key);
            ServerCatalog serverCatalog;

            boolean bl;

            // The NEW badge shows only for ids in the catalog that the verified server catalog
            // lists among its new entries. Without a verified catalog no badge shows.
            if (catalog.ids.contains(key) && (serverCatalog = catalog.verified) != null && serverCatalog.newEntries.contains(key)) {
                bl = true;
            } else {
                bl = false;
            }
            value.isNew = bl;
            value.newBadge.setVisibility(bl ? View.VISIBLE : View.GONE);

            // True for the tile of the stored choice. Its label reads "On screen" while PetService
            // runs, and "Chosen" otherwise.
            boolean reasonable = key.equals(id);

            String selected_state = "Chosen";

            if (z2) {
                selected_state = "On screen";
            }

            String opussillyge = "";

            // Opus needs no license. It reads "Free" unless chosen and uses the accent colour only
            // when chosen. Its description is "name, free", plus ", chosen".
            if (key.equals("opus55")) {

                if (!reasonable) {
                    selected_state = "Free";
                }

                ViewStyler ui = this.uiFactory;
                if (ui == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int colorInt = ui.getSecondaryColor();
                if (reasonable) {
                    colorInt = ui.getAccentColor();
                }

                if (reasonable) {
                    opussillyge = ", chosen";
                }

                value.bind(
                        selected_state,
                        colorInt,
                        reasonable,
                        null,
                        false,
                        reasonable,

                        nameFor + ", free" + opussillyge
                );

                value.badgeDrawable = new ActivityAction(this, key, (byte) 0);
                continue;
            }

            PetInitializer petInitializer = PetInitializer.instance;
            // Before PetInitializer is initialized, licensed tiles show an empty label in the
            // secondary colour and taps do nothing.
            if (!PetInitializer.initialized) {
                ViewStyler ui = this.uiFactory;
                if (ui == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                value.bind("", ui.getSecondaryColor(), false, null, false, reasonable, nameFor);
                value.badgeDrawable = new NoOpAction((byte) 0);
                continue;
            }

            // Not owned: the label is "Unlock", or "Unlock · price" when PriceCache has one, and
            // the description ends "locked. Unlock for price". The action code is 1.
            if (!ids.contains(key)) {
                PriceCache priceCache = PriceCache.INSTANCE;
                String price = PriceCache.formatPrice(this, key);

                String label;
                if (price == null) {
                    label = "Unlock";
                } else {
                    label = "Unlock · ".concat(price);
                }

                ViewStyler ui = this.uiFactory;
                if (ui == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int colorInt = ui.getAccentColor();

                String accessibility = price != null ? "Unlock for ".concat(price) : "Unlock";

                value.bind(
                        label,
                        colorInt,
                        true,
                        null,
                        true,
                        false,
                        nameFor + ", locked. " + accessibility);

                value.badgeDrawable = new ActivityAction(this, key, (byte) 1);
                continue;
            }

            boolean installed = CharacterInstaller.loadDownloadInfo(this, key) != null;

            TaskState status = (TaskState) AssetDownloader.statuses.get(key);

            // An active download is tested before installed state, so a character being downloaded
            // again shows progress. Example: percent 45 gives 0.45 for bind and "downloading 45
            // percent" in the description.
            if (status instanceof Downloading) {
                ViewStyler ui = this.uiFactory;
                if (ui == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int colorInt = ui.getSecondaryColor();
                Float percent = ((Downloading) status).percent / 100.0f;

                value.bind("", colorInt, false, percent, false, reasonable, nameFor + ", downloading " + ((Downloading) status).percent + " percent");

                value.badgeDrawable = new ActivityAction(this, key, (byte) 2);
                continue;
            }

            // A failed download offers "Retry download" in the accent colour and uses action code
            // 3.
            if (status instanceof Failed) {
                ViewStyler ui = this.uiFactory;
                if (ui == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }

                value.bind(
                        "Retry download",
                        ui.getAccentColor(),
                        true,
                        null,
                        false,
                        reasonable,
                        nameFor + ", download failed. Retry");

                value.badgeDrawable = new ActivityAction(this, key, (byte) 3);
                continue;
            }

            // Downloaded and not downloading: "Unlocked", or the chosen label, using the same
            // colour rule as Opus. The action code is 4.
            if (installed) {
                if (!reasonable) {
                    selected_state = "Unlocked";
                }
                ViewStyler ui = this.uiFactory;
                if (ui == null) {
                    CommonUtilsKt.throwUninitialized("ui");
                    throw null;
                }
                int colorInt = ui.getSecondaryColor();
                if (reasonable) {
                    colorInt = ui.getAccentColor();
                }

                if (reasonable) {
                    opussillyge = ", chosen";
                }

                value.bind(
                        selected_state,
                        colorInt,
                        reasonable,
                        null,
                        false,
                        reasonable,
                        nameFor + ", unlocked" + opussillyge);

                value.badgeDrawable = new ActivityAction(this, key, (byte) 4);
                continue;
            }

            ViewStyler ui = this.uiFactory;
            if (ui == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            // Owned, with no status and no download info yet: shown as waiting, with action code
            // 5.
            value.bind("Waiting…", ui.getSecondaryColor(), false, null, false, reasonable, nameFor + ", waiting to download");
            value.badgeDrawable = new ActivityAction(this, key, (byte) 5);
        }
    }

    /**
     * Clears updateBox, then shows a banner only when settings holds an update_code above 10, an
     * update_url that starts with the expected download prefix, and a non-blank update_version. If
     * any check fails, or a key is missing, the box stays empty. The button hands the UpdateInfo
     * to ActivityAction code 7.
     */
    public final void showUpdateBanner() {
        FrameLayout frameLayout = this.updateBox;

        if (frameLayout == null) {
            CommonUtilsKt.throwUninitialized("updateBox");
            throw null;
        }

        frameLayout.removeAllViews();

        ExecutorService executorService = AppExecutors.backgroundExecutor;
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);

        UpdateInfo updateInfo = null;
        // A missing update_code reads as 0, which never passes the test.
        if (prefs.getInt("update_code", 0) > 10) {
            String string = prefs.getString("update_url", null);
            if (string != null) {
                // A URL outside the expected download path is treated as absent, so no banner can
                // point elsewhere.
                if (!string.startsWith("https://downloads.example/apps/companion/")) {
                    string = null;
                }
                if (string != null) {
                    String string2 = prefs.getString("update_version", null);
                    if (string2 != null) {
                        // A version that Base32.isBlank reports as blank counts as missing.
                        if (Base32.isBlank(string2)) {
                            string2 = null;
                        }
                        if (string2 != null) {
                            updateInfo = new UpdateInfo(string2, string);
                        }
                    }
                }
            }
        }
        if (updateInfo == null) {
            return;
        }

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ViewStyler ui = this.uiFactory;

        if (ui == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        ui.styleContainer(linearLayout);
        ViewStyler ui2 = this.uiFactory;
        if (ui2 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp = ui2.dp(9.0f);
        linearLayout.setPadding(dp, dp, dp, dp);
        ViewStyler ui3 = this.uiFactory;

        if (ui3 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp2 = ui3.dp(10.0f);
        ViewStyler ui4 = this.uiFactory;

        if (ui4 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        TextView createText = ViewStyler.createText(ui4, "ThatPet " + updateInfo.version + " is ready", 19.0f, 700, 0, 24);
        createText.setPadding(dp2, dp2, dp2, 0);
        linearLayout.addView(createText);
        ViewStyler ui5 = this.uiFactory;
        if (ui5 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }

        TextView createText2 = ViewStyler.createText(ui5, "Download it, then open the file to update. Your characters and key stay on this phone.", 14.5f, 400, ui5.getSecondaryColor(), 16);
        ViewStyler ui6 = this.uiFactory;
        if (ui6 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }

        createText2.setPadding(dp2, ui6.dp(6.0f), dp2, 0);
        linearLayout.addView(createText2);
        ViewStyler ui7 = this.uiFactory;

        if (ui7 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        TextView createButton = ui7.createButton("Download update", true, false, "update", new ActivityAction(this, updateInfo, (byte) 7));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        ViewStyler ui8 = this.uiFactory;
        if (ui8 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        layoutParams.topMargin = ui8.dp(16.0f);
        linearLayout.addView(createButton, layoutParams);
        FrameLayout frameLayout2 = this.updateBox;
        if (frameLayout2 == null) {
            CommonUtilsKt.throwUninitialized("updateBox");
            throw null;
        }
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        ViewStyler ui9 = this.uiFactory;

        if (ui9 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        layoutParams2.topMargin = ui9.dp(26.0f);
        frameLayout2.addView(linearLayout, layoutParams2);
    }

    /**
     * Only a running service is sent the RELOAD action. When the pet is hidden, nothing is
     * started.
     */
    public final void reloadPetService() {
        boolean z = PetService.serviceStarted;
        if (PetService.serviceStarted) {
            startForegroundService(new Intent(this, PetService.class).setAction("com.jalreria.thatpet.RELOAD"));
        }
    }

    /**
     * Height is topBarHeight, plus 48 dp when expanded. Example: topBarHeight 96 px at density 2
     * gives 192 px expanded and 96 px collapsed. Layout params are reassigned only when the height
     * differs, since setLayoutParams requests a new layout pass.
     */
    public final void setTopBarExpanded(boolean expanded) {

        int i = this.topBarHeight;
        int i2 = 0;

        if (expanded) {
            ViewStyler ui = this.uiFactory;
            if (ui == null) {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
            i2 = ui.dp(48.0f);
        }

        int expanded_height = i + i2;
        View topBarView = this.topBar;
        if (topBarView == null) {

            CommonUtilsKt.throwUninitialized("topBar");
            throw null;
        }
        if (topBarView.getLayoutParams().height != expanded_height) {
            View topBarView2 = this.topBar;

            if (topBarView2 == null) {
                CommonUtilsKt.throwUninitialized("topBar");
                throw null;
            }

            if (topBarView2 == null) {

                CommonUtilsKt.throwUninitialized("topBar");
                throw null;
            }


            ViewGroup.LayoutParams layoutParams = topBarView2.getLayoutParams();

            layoutParams.height = expanded_height;
            topBarView2.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stores visible=true first, so onResume restarts the overlay on later visits whenever the
     * permission is granted. Then PetService is started as a foreground service.
     */
    public final void startPetService() {
        SharedPreferences prefs7 = getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs7.edit().putBoolean("visible", true).apply();
        startForegroundService(new Intent(this, PetService.class));
    }

    /**
     * Runs one license check at a time. The UI enters a checking state before the task is queued:
     * the move button is hidden, the unlock button is disabled, a neutral message is shown and the
     * keyboard is hidden. str and z go to LicenseTask with the application context, and the
     * UnlockCallback receives the activity and str.
     */
    public final void startUnlock(String str, boolean z) {
        if (this.unlocking) {

            return;
        }
        this.unlocking = true;
        // Clearing pendingKey here means a key stored before this check is dropped once a new
        // check begins.
        this.pendingKey = null;

        TextView textView = this.moveButton;
        if (textView == null) {

            CommonUtilsKt.throwUninitialized("moveButton");
            throw null;
        }
        textView.setVisibility(View.GONE);

        ViewStyler ui = this.uiFactory;
        if (ui == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        TextView textView2 = this.unlockButton;
        if (textView2 == null) {
            CommonUtilsKt.throwUninitialized("unlockButton");
            throw null;
        }
        // Disabling goes through the styler's animated helper rather than setEnabled alone.
        ViewStyler.setEnabledAnimated(textView2, false);

        showKeyMessage("Checking your key…", 0);
        Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
        systemService.getClass();
        InputMethodManager inputMethodManager = (InputMethodManager) systemService;
        EditText editText = this.keyField;

        if (editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            CommonUtilsKt.throwUninitialized("keyField");
            throw null;
        }


        PetInitializer petInitializer = PetInitializer.instance;
        UnlockCallback unlockCallback = new UnlockCallback(this, str);
        Context applicationContext = getApplicationContext();
        // The check runs on PetInitializer's executor, not on this activity's image worker, so it
        // does not queue behind image loads.
        PetInitializer.executor.execute(new LicenseTask(
                applicationContext,
                false,
                str,
                z,
                unlockCallback
        ));
    }

    /**
     * Builds the screen once. A root FrameLayout holds a ScrollView with the content column and a
     * top bar overlaid at the top. The column holds the header, three empty boxes that rebuildUi
     * fills, and the Character, Size, License and About sections. Listeners are registered last,
     * followed by a throttled background update check.
     */
    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewStyler ui = new ViewStyler(this);
        this.uiFactory = ui;


        // Edge to edge. On API 30 and later decor fitting is switched off. Older versions lay out
        // stable and fullscreen, with a light status bar only outside night mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowSupport.disableDecorFitsSystemWindows(getWindow());
        } else {

            View decorView = getWindow().getDecorView();
            int lightStatusBar = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                lightStatusBar = 0;
            }

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | lightStatusBar);
        }
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Clipping is off on the column and the scroll view, so the glow and shadows can draw past
        // their bounds.
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.setClipToPadding(false);
        scrollView.setClipChildren(false);

        scrollView.setVerticalScrollBarEnabled(false);
        // The content column wraps its height inside the scroll view. fillViewport stretches it to
        // at least the screen height.
        scrollView.addView(linearLayout, new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));


        this.scrollView = scrollView;

        ViewStyler ui2 = this.uiFactory;
        if (ui2 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp = ui2.dp(20.0f);
        ScrollView scrollView2 = this.scrollView;
        if (scrollView2 == null) {

            CommonUtilsKt.throwUninitialized("scroll");
            throw null;
        }

        // The insets listener receives the 20 dp base padding and the activity.
        scrollView2.setOnApplyWindowInsetsListener(new InsetsPaddingListener(dp, this));
        ViewStyler ui3 = this.uiFactory;
        if (ui3 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int color = ((MainActivity) ui3.activity).getColor(R.color.tp_bg);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        // The top bar's background starts fully transparent, and the title and divider also start
        // at alpha 0. ScrollAlphaListener receives this drawable and the activity.
        colorDrawable.setAlpha(0);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackground(colorDrawable);
        this.topBar = frameLayout;
        ViewStyler ui4 = this.uiFactory;
        if (ui4 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        TextView createText = ViewStyler.createText(ui4, "ThatPet", 17.0f, 600, 0, 24);

        createText.setGravity(Gravity.CENTER);
        createText.setAlpha(0.0f);


        this.titleView = createText;
        FrameLayout frameLayout2 = this.topBar;
        if (frameLayout2 == null) {

            CommonUtilsKt.throwUninitialized("topBar");
            throw null;
        }
        frameLayout2.addView(createText, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        View view = new View(this);

        ViewStyler ui5 = this.uiFactory;
        if (ui5 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        view.setBackgroundColor(((MainActivity) ui5.activity).getColor(R.color.tp_stroke));
        view.setAlpha(0.0f);

        this.topBarDivider = view;
        FrameLayout frameLayout3 = this.topBar;
        if (frameLayout3 == null) {

            CommonUtilsKt.throwUninitialized("topBar");
            throw null;
        }
        ViewStyler ui6 = this.uiFactory;
        if (ui6 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        // The divider is 0.7 dp tall but never thinner than 1 px, and is pinned to the bar's
        // bottom.
        int max = Math.max(1, ui6.dp(0.7f));
        frameLayout3.addView(view, new FrameLayout.LayoutParams(MATCH_PARENT, max, Gravity.BOTTOM));
        FrameLayout frameLayout4 = new FrameLayout(this);
        ScrollView scrollView3 = this.scrollView;
        if (scrollView3 == null) {

            CommonUtilsKt.throwUninitialized("scroll");
            throw null;
        }
        frameLayout4.addView(scrollView3, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        FrameLayout frameLayout5 = this.topBar;
        if (frameLayout5 == null) {

            CommonUtilsKt.throwUninitialized("topBar");
            throw null;
        }
        // The top bar overlays the top of the scroll view and starts at height 0, until its layout
        // params are changed, for example by setTopBarExpanded.
        frameLayout4.addView(frameLayout5, new FrameLayout.LayoutParams(MATCH_PARENT, 0, Gravity.TOP));

        setContentView(frameLayout4);
        ViewStyler ui7 = this.uiFactory;
        if (ui7 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        // OutlineLayoutListener runs on every global layout of the root and receives the styler.
        frameLayout4.getViewTreeObserver().addOnGlobalLayoutListener(new OutlineLayoutListener(ui7));
        ScrollView scrollView4 = this.scrollView;
        if (scrollView4 == null) {

            CommonUtilsKt.throwUninitialized("scroll");
            throw null;
        }
        scrollView4.setOnScrollChangeListener(new ScrollAlphaListener(colorDrawable, this));
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);

        linearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout2.setClipChildren(false);
        linearLayout2.setClipToPadding(false);

        FrameLayout frameLayout6 = new FrameLayout(this);
        frameLayout6.setClipChildren(false);

        View view2 = new View(this);
        ViewStyler ui8 = this.uiFactory;
        if (ui8 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int color2 = ui8.getAccentColor();
        // Glow alpha, stronger in night mode
        int i5 = 64;
        if ((getResources().getConfiguration().uiMode & 48) == 32) {
            i5 = 102;
        }

        // The glow keeps the accent colour's RGB and replaces its alpha with 64 of 255 by day, or
        // 102 at night. Example: accent 0xFF3366CC becomes 0x403366CC by day and 0x663366CC at
        // night.
        int i6 = (16777215 & color2) | (i5 << 24);

        view2.setBackground(new GlowDrawable(i6));
        ViewStyler ui9 = this.uiFactory;
        if (ui9 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp2 = ui9.dp(168.0f);
        ViewStyler ui10 = this.uiFactory;

        if (ui10 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        frameLayout6.addView(view2, new FrameLayout.LayoutParams(dp2, ui10.dp(168.0f), Gravity.CENTER));
        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.drawable.brand_icon);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ViewStyler uiDensity = this.uiFactory;
        if (uiDensity == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        float f = uiDensity.density;

        // With outline provider BACKGROUND and clipToOutline, the icon is clipped to the shape of
        // this OutlineSpec background, whose second argument scales with density. The elevation
        // casts a shadow from the same outline.
        imageView2.setBackground(new OutlineSpec(-14408661, f * 16.1064f));
        imageView2.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        imageView2.setClipToOutline(true);

        ViewStyler ui11 = this.uiFactory;
        if (ui11 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        imageView2.setElevation(ui11.density * 10.0f);
        imageView2.setContentDescription(null);
        ViewStyler ui12 = this.uiFactory;
        if (ui12 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp3 = ui12.dp(72.0f);
        ViewStyler ui13 = this.uiFactory;

        if (ui13 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        frameLayout6.addView(imageView2, new FrameLayout.LayoutParams(dp3, ui13.dp(72.0f), Gravity.CENTER));
        ViewStyler ui14 = this.uiFactory;
        if (ui14 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp4 = ui14.dp(168.0f);
        ViewStyler ui15 = this.uiFactory;

        if (ui15 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(dp4, ui15.dp(168.0f));
        ViewStyler ui16 = this.uiFactory;
        if (ui16 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        // Negative top margins pull the glow up 24 dp and the title 26 dp into the glow's square,
        // so the three overlap.
        layoutParams8.topMargin = -ui16.dp(24.0f);
        linearLayout2.addView(frameLayout6, layoutParams8);
        ViewStyler ui17 = this.uiFactory;


        if (ui17 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }

        TextView createText2 = ViewStyler.createText(ui17, "ThatPet", 32.0f, 700, 0, 24);


        createText2.setGravity(Gravity.CENTER);
        createText2.setLetterSpacing(-0.01f);

        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        ViewStyler ui18 = this.uiFactory;
        if (ui18 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        layoutParams9.topMargin = -ui18.dp(26.0f);
        linearLayout2.addView(createText2, layoutParams9);
        ViewStyler ui19 = this.uiFactory;
        if (ui19 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        TextView createText3 = ViewStyler.createText(ui19, "A little character who lives on your screen. She walks, climbs the walls and naps, and you can pick her up and throw her.", 15.5f, 400, ui19.getSecondaryColor(), 16);

        createText3.setGravity(Gravity.CENTER);
        ViewStyler ui20 = this.uiFactory;
        if (ui20 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp5 = ui20.dp(8.0f);
        ViewStyler ui21 = this.uiFactory;
        if (ui21 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp6 = ui21.dp(10.0f);
        ViewStyler ui22 = this.uiFactory;
        if (ui22 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        createText3.setPadding(dp5, dp6, ui22.dp(8.0f), 0);
        linearLayout2.addView(createText3);
        linearLayout.addView(linearLayout2);
        FrameLayout frameLayout7 = new FrameLayout(this);
        // updateBox, introBox and heroBox start empty and are filled by rebuildUi. Their order
        // here fixes the on-screen order: update, announcement, hero, then the sections.
        this.updateBox = frameLayout7;
        linearLayout.addView(frameLayout7, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        FrameLayout frameLayout8 = new FrameLayout(this);
        // Screen readers announce the announcement card when it changes.
        frameLayout8.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);

        this.introBox = frameLayout8;
        linearLayout.addView(frameLayout8, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        FrameLayout frameLayout9 = new FrameLayout(this);
        this.heroBox = frameLayout9;
        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);

        ViewStyler ui23 = this.uiFactory;
        if (ui23 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        layoutParams10.topMargin = ui23.dp(26.0f);
        linearLayout.addView(frameLayout9, layoutParams10);
        ViewStyler ui24 = this.uiFactory;
        if (ui24 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }

        // Each section is built by the styler with a title, an optional subtitle and a
        // MainUiCallback whose code (5, 2, 6, 3) differs per section.
        linearLayout.addView(ui24.createSection("Character", "Opus is free. The others unlock once with a key, and download to this phone.", new MainUiCallback(this, (byte) 5)));
        ViewStyler ui25 = this.uiFactory;
        if (ui25 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }

        linearLayout.addView(ui25.createSection("Size", "Normal is the desktop app’s size. She keeps her place when you change it.", new MainUiCallback(this, (byte) 2)));
        ViewStyler ui26 = this.uiFactory;
        if (ui26 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        ViewGroup createSection4 = ui26.createSection("License", "Paste the key from your purchase email. This phone counts as one device, and you can move a key to another device later.", new MainUiCallback(this, (byte) 6));
        ViewStyler ui27 = this.uiFactory;
        if (ui27 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }

        // Initial link text, using the same fallback as refreshKeysList, which overwrites it on
        // every rebuild.
        String formatPrice = PriceCache.formatPrice(this, "forever");
        if (formatPrice == null) {


            formatPrice = "Every character, new ones too";
        } else {

            formatPrice = "Every character, new ones too: " + formatPrice;
        }
        ViewStyler ui28 = this.uiFactory;
        if (ui28 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        TextView createText4 = ViewStyler.createText(ui27, formatPrice, 15.0f, 600, ui28.getAccentColor(), 16);
        ViewStyler ui29 = this.uiFactory;
        if (ui29 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp7 = ui29.dp(6.0f);
        ViewStyler ui30 = this.uiFactory;
        if (ui30 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int dp8 = ui30.dp(14.0f);
        ViewStyler ui31 = this.uiFactory;
        if (ui31 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        createText4.setPadding(dp7, dp8, ui31.dp(6.0f), ui31.dp(4.0f));
        createText4.setOnClickListener(new ClickAction(this, (byte) 0));

        ViewStyler ui32 = this.uiFactory;
        if (ui32 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        // Press feedback scales the link to 0.98 while it is pressed. Taps go to ClickAction with
        // the activity.
        ui32.addPressAnimation(createText4, 0.98f);
        this.foreverLink = createText4;
        // The link lives inside the License section. Keeping it in foreverLink lets
        // refreshKeysList change its text and visibility.
        createSection4.addView(createText4);
        linearLayout.addView(createSection4);
        ViewStyler ui33 = this.uiFactory;
        if (ui33 == null) {

            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        linearLayout.addView(ui33.createSection("About", null, new MainUiCallback(this, (byte) 3)));
        ConcurrentHashMap concurrentHashMap = AssetDownloader.statuses;
        MainUiCallback mainUiCallback7 = this.dataListener;
        mainUiCallback7.getClass();


        // The static listener lists outlive the activity. Each add here is paired with a remove of
        // the same instance in onDestroy.
        AssetDownloader.listeners.add(mainUiCallback7);
        ExecutorService executorService = PetTasks.ioExecutor;
        MainUiCallback mainUiCallback8 = this.downloadListener;
        mainUiCallback8.getClass();


        PetTasks.listeners.add(mainUiCallback8);
        boolean z = PetService.serviceStarted;
        MainActivityTask mainActivityTask9 = this.petListener;
        mainActivityTask9.getClass();


        PetService.startListeners.add(mainActivityTask9);
        PetInitializer petInitializer = PetInitializer.instance;
        // Settings are initialised with this activity after the listeners are in place.
        PetInitializer.initSettings(this);



        ExecutorService executorService2 = AppExecutors.backgroundExecutor;
        MainActivityTask mainActivityTask10 = new MainActivityTask(this, (byte) 3);
        Context applicationContext2 = getApplicationContext();
        applicationContext2.getClass();

        SharedPreferences sharedPreferences = applicationContext2.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Check for updates at most once a day
        if (System.currentTimeMillis() - sharedPreferences.getLong("update_checked", 0L) < 86400000) {
            return;
        }
        ExecutorService executorService3 = AppExecutors.backgroundExecutor;
        // The check runs with the preferences and MainActivityTask code 3 on the shared background
        // executor.
        executorService3.execute(new BackgroundTask(sharedPreferences, mainActivityTask10, (byte) 2));
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        // Undoes onCreate's registrations and stops the image worker. shutdownNow interrupts a
        // running load and discards queued ones.
        ConcurrentHashMap concurrentHashMap10 = AssetDownloader.statuses;
        MainUiCallback mainUiCallback12 = this.dataListener;
        mainUiCallback12.getClass();


        AssetDownloader.listeners.remove(mainUiCallback12);
        ExecutorService executorService2 = PetTasks.ioExecutor;
        MainUiCallback mainUiCallback13 = this.downloadListener;
        mainUiCallback13.getClass();


        PetTasks.listeners.remove(mainUiCallback13);
        this.worker.shutdownNow();
        boolean z = PetService.serviceStarted;
        MainActivityTask mainActivityTask14 = this.petListener;
        mainActivityTask14.getClass();


        PetService.startListeners.remove(mainActivityTask14);
        super.onDestroy();
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (prefs.getBoolean("visible", false)) {
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            if (canDrawOverlays) {
                boolean z2 = PetService.serviceStarted;
                if (!PetService.serviceStarted) {
                    startPetService();
                }
            }
        }
        if (PetTasks.initialized.get()) {
            // Refresh at most once an hour
            long currentTimeMillis = System.currentTimeMillis();
            long j = currentTimeMillis - PetTasks.lastSyncTime;
            // 3600000 ms is one hour. The catalog sync and the price and license check are
            // throttled independently, each against its own timestamp.
            if (j > 3600000) {
                PetTasks.startLoader(this);
            }
            long j2 = currentTimeMillis - PetTasks.lastPriceCheck;
            if (j2 > 3600000) {
                PetTasks.startLicenseLoader(this);
            }
        }
        rebuildUi();
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
        // updateIntro reads this flag when deciding whether a new announcement may be chosen.
        this.inForeground = false;
    }

    /**
     * Delivers the image result for str to transformer, either from the cache at once or after a
     * load. Callbacks for the same id queue in pendingCallbacks, and only the first starts a
     * PetTask on the worker, which receives the id, the application context and the activity.
     * Example: two calls for x before it loads leave two callbacks and one task. A call after the
     * result is stored runs immediately.
     */
    public final void requestCharacterImage(final String str, final Transformer transformer) {
        HashMap hashMap = this.loadedResults;
        // containsKey, not get, so a cached null result is delivered instead of triggering a
        // reload.
        if (hashMap.containsKey(str)) {

            transformer.apply(hashMap.get(str));
            return;
        }

        HashMap hashMap2 = this.pendingCallbacks;
        List list = (List) hashMap2.get(str);

        if (list == null) {
            list = new ArrayList();
            hashMap2.put(str, list);
        }

        // The callback is queued before the size test, so the first caller sees a list of size 1
        // and starts the load, while later callers see 2 or more and only wait.
        list.add(transformer);
        // Only the first request for a character starts a load
        if (list.size() <= 1) {

            final Context applicationContext = getApplicationContext();

            try {

                worker.execute(new PetTask(
                        str,
                        applicationContext,
                        this
                ));

            } catch (Throwable th) {
                // The worker may already be shut down
            }
        }
    }

    // Rethrows a checked exception without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and the original
        // exception propagates. Callers write throw sneakyThrow(e) only so the compiler sees that
        // branch end, although this method always throws.
        throw (T) thrown;
    }
}
