/*
 * Runs one of four jobs chosen by mode, with context and payload read as different types per mode.
 * Mode 0 downloads and installs a character pack into the app's files, updating AssetDownloader's
 * status map and scheduling a delayed retry on failure. Mode 1 loads a character preview bitmap
 * and hands it to a mode-2 task through the activity's runOnUiThread. Mode 2 caches that bitmap
 * and fires the callbacks waiting for it. Any other mode, as set by the first constructor, builds
 * a PetController, adds the overlay window once and starts the Choreographer frame loop.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.ViewManager;
import android.view.WindowManager;

import com.jalreria.thatpet.MainActivity;
import com.jalreria.thatpet.PetService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class PetTask implements Runnable {
    public final byte mode;
    /**
     * A plain Context in modes 0 and 1, the MainActivity in mode 2 and the PetService otherwise.
     */
    public final Context context;
    /**
     * A FileRef in mode 0, the MainActivity in mode 1, a Bitmap (possibly null) in mode 2 and a
     * ViewStyler otherwise.
     */
    public final Object payload;
    public final String pack;

    /**
     * Always builds a mode-3 task that sets up the pet for the given pack.
     */
    public PetTask(PetService context, ViewStyler payload, String pack) {
        this.mode = (byte) 3;
        this.context = context;
        this.payload = payload;
        this.pack = pack;
    }

    /**
     * The caller picks the mode. The mode-1 branch uses this constructor to create its mode-2
     * follow-up.
     */
    public PetTask(Context context, String pack, Object payload, byte mode) {
        this.mode = mode;
        this.context = context;
        this.pack = pack;
        this.payload = payload;
    }

    /**
     * Always builds a mode-1 task that loads the preview for pack and delivers it to the activity.
     */
    public PetTask(String pack, Context context, MainActivity payload) {
        this.mode = (byte) 1;
        this.pack = pack;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        switch (b) {
            case 0: {
                final Context context = this.context;
                final String pack = this.pack;
                final FileRef payload = (FileRef) this.payload;
                ConcurrentHashMap statusMap = AssetDownloader.statuses;
                // This shared map is used here as a per-pack count of failed attempts.
                ConcurrentHashMap retryCounts = AssetDownloader.manifestEntries;
                ConcurrentHashMap.KeySetView pendingNames = AssetDownloader.pendingNames;
                File filesDir = context.getFilesDir();
                File dirDest = new File(filesDir, "characters");
                dirDest.mkdirs();

                // The staging file sits hidden inside the characters directory and is deleted in
                // the finally block, whether the install succeeds or fails.
                File temp = new File(dirDest, (new StringBuilder(".incoming-")).append(pack).append('-').append(CharacterInstaller.newStagingToken()).toString());
                try {
                    // The status is set to Downloading(0) and broadcast before any network work,
                    // so observers see the attempt start.
                    statusMap.put(pack, new Downloading(0));
                    AssetDownloader.postStatusUpdate();

                    IntBox lastPct = new IntBox();
                    // The value -1 means no percentage has been reported yet. The box is shared
                    // with the progress callback.
                    lastPct.value = -1;
                    JSONObject body = (new JSONObject()).put("installation_id", DeviceInfo.INSTANCE.installationId(context)).put("device", DeviceInfo.model(context)).put("pack", pack).put("app_version", "0.5.2");
                    // A null result means success. A message is rethrown as IOException so it goes
                    // through the same failure path as other errors.
                    String errorMsg = ApiClient.downloadCharacter(body, temp, payload.byteCount, (new DownloadProgressCallback(payload, lastPct, pack)));

                    if (errorMsg != null) {
                        throw new IOException(errorMsg);
                    }

                    CharacterInstaller.install(context, temp, pack, payload);
                    // On success the status becomes SentinelState.EMPTY and the failure count is
                    // cleared. Listeners then hear of the pack through an EventTask of kind 0 on
                    // the main handler.
                    statusMap.put(pack, SentinelState.EMPTY);
                    retryCounts.remove(pack);
                    AssetDownloader.mainHandler.post(new EventTask(pack, (byte) 0));
                } catch (Exception e) {
                    String msg = e.getMessage();
                    if (msg == null) {
                        // A fallback message is used when the exception has none.
                        msg = "Download failed";
                    }
                    statusMap.put(pack, new Failed(msg));
                    // merge stores 1 when no count exists for the pack, and otherwise combines the
                    // old count with 1 using IntSumFunction.
                    Integer attempt = (Integer) retryCounts.merge(pack, 1, new IntSumFunction());
                    int attempts = (attempt != null) ? attempt.intValue() : 1;
                    List retryDelays = AssetDownloader.retryDelaysMinutes;
                    // Attempts past the end of the delay list reuse its last entry, so the list
                    // must hold at least one delay. For example, with delays [1, 5, 30], attempt 1
                    // waits 1 minute (60000 ms) and attempt 5 uses index min(4, 2) = 2, waiting 30
                    // minutes.
                    int index = Math.min(attempts - 1, retryDelays.size() - 1);
                    long delayMs = ((Number) retryDelays.get(index)).intValue() * 60000L;
                    AssetDownloader.mainHandler.postDelayed(new PackStateTask(pack, context), delayMs);
                    AssetDownloader.postStatusUpdate();
                } finally {
                    temp.delete();
                    // Removing the name lets the pack be requested again, whatever the outcome.
                    pendingNames.remove(pack);
                }
                return;
            }
            case 1: {
                String s_char = this.pack;
                Context ctx_char = this.context;
                MainActivity act_char = (MainActivity) this.payload;
                Bitmap cropped = null;
                // The built-in opus55 character is read from its bundled idle pose and trimmed.
                // Other ids come from the license catalog.
                if (!s_char.equals("opus55")) {
                    ArrayList characters = LicenseManager.getCatalog(ctx_char).characters;
                    int size = characters.size();
                    Object obj_it = null;
                    // A linear search in which the first id match wins. With no match, cropped
                    // stays null.
                    for (int idx = 0; idx < size; idx++) {
                        Object candidate = characters.get(idx);
                        if (((KnownCharacter) candidate).id.equals(s_char)) {
                            obj_it = candidate;
                            break;
                        }
                    }
                    KnownCharacter knownCharacter = (KnownCharacter) obj_it;
                    if (knownCharacter != null) {
                        Object loaded;
                        try {
                            String s = knownCharacter.previewSha256;
                            // With a preview hash, only a stored preview that PreviewStore
                            // confirms for that hash and byte count is decoded. Without a hash,
                            // the bundled catalog/previews/<id>.png asset is used.
                            if (s != null) {
                                if (PreviewStore.hasPreview(ctx_char, s, knownCharacter.previewBytes)) {
                                    File file = PreviewStore.previewFile(ctx_char, s);

                                    loaded = BitmapFactory.decodeFile(file.getPath());
                                } else {
                                    loaded = null;
                                }
                            } else {
                                InputStream s_stream = ctx_char.getAssets().open((new StringBuilder("catalog/previews/")).append(s_char).append(".png").toString());
                                try {
                                    loaded = BitmapFactory.decodeStream(s_stream);
                                } catch (Throwable throwable) {
                                    // closeFinally receives the pending throwable so the stream is
                                    // closed without losing the original error, as
                                    // try-with-resources would do.
                                    CommonUtilsKt.closeFinally(s_stream, throwable);
                                    throw throwable;
                                }
                                CommonUtilsKt.closeFinally(s_stream, null);
                            }
                        } catch (Throwable e) {
                            // Any failure becomes a Failure marker, which is treated below as no
                            // bitmap.
                            loaded = new Failure(e);
                        }
                        if (!(loaded instanceof Failure)) {
                            cropped = (Bitmap) loaded;
                        }
                    }
                } else {
                    Object bitmap2;
                    try {
                        InputStream def_stream = ctx_char.getAssets().open("packs/opus55/poses/idle_stand.png");
                        try {
                            bitmap2 = BitmapFactory.decodeStream(def_stream);
                        } catch (Throwable throwable) {
                            CommonUtilsKt.closeFinally(def_stream, throwable);
                            throw throwable;
                        }
                        CommonUtilsKt.closeFinally(def_stream, null);
                    } catch (Throwable error) {
                        bitmap2 = new Failure(error);
                    }
                    Bitmap bitmap = (Bitmap) (bitmap2 instanceof Failure ? null : bitmap2);
                    if (bitmap != null) {
                        // Trim the transparent border: keep the bounding box of pixels with alpha above 10.
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        int[] pixels = new int[w * h];
                        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                        // The extremes start inverted, so maxX stays -1 when no pixel passes the
                        // alpha test.
                        int minX = w, maxX = -1, minY = h, maxY = -1;
                        for (int y = 0; y < h; y++) {
                            int rowOffset = y * w;
                            for (int x = 0; x < w; x++) {
                                // The unsigned shift takes the top byte of the ARGB int as an
                                // alpha value from 0 to 255.
                                int alpha = pixels[rowOffset + x] >>> 24;
                                if (alpha > 10) {
                                    if (x < minX) minX = x;
                                    if (x > maxX) maxX = x;
                                    if (y < minY) minY = y;
                                    if (y > maxY) maxY = y;
                                }
                            }
                        }
                        // Example: in a 100×80 image whose visible pixels span x 20..59 and y
                        // 10..69, the crop is 40×60 starting at (20, 10). A fully transparent
                        // image is kept whole.
                        if (maxX >= 0) {
                            int cropW = maxX - minX + 1;
                            int cropH = maxY - minY + 1;
                            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, minX, minY, cropW, cropH);
                            cropped = croppedBitmap;
                        } else {
                            cropped = bitmap;
                        }
                    }
                }
                // A null bitmap is still delivered, so waiting callbacks always run.
                act_char.runOnUiThread(new PetTask(act_char, s_char, cropped, (byte) 2));
                return;
            }
            case 2: {
                MainActivity act = (MainActivity) this.context;
                Bitmap result = (Bitmap) this.payload;
                List pendingCbs;

                // The result is cached before the callbacks run. Removing the list makes each
                // waiting callback fire only once per delivery.
                act.loadedResults.put(this.pack, result);
                pendingCbs = (List) act.pendingCallbacks.remove(this.pack);
                if (pendingCbs != null) {
                    Iterator iterator = pendingCbs.iterator();
                    while (iterator.hasNext()) {
                        ((Transformer) iterator.next()).apply(result);
                    }
                }
                return;
            }
            default: {
                PetService svc = (PetService) this.context;
                ViewStyler char_data = (ViewStyler) this.payload;
                String id = this.pack;
                // Nothing happens until the service has started.
                if (!PetService.serviceStarted) return;
                PetController previous = svc.controller;
                // The new bounds are stored before the controller is built from them.
                svc.lastBounds = svc.computeBounds();
                PetController newController = new PetController(char_data, svc.lastBounds);

                if (previous != null) {
                    // A replaced controller keeps the previous position and adapts it to the new
                    // bounds.
                    newController.centerX = previous.centerX;
                    newController.groundY = previous.groundY;
                    newController.onBoundsChanged(svc.lastBounds);
                } else {
                    float regionMinX = newController.getLeftLimit();
                    float regionWidth = newController.getRightLimit() - newController.getLeftLimit();
                    // The x factor falls between 0.15 and 0.85, keeping the pet off the extreme
                    // edges. Example: limits 100 and 500 with nextFloat 0.5 give a factor of 0.5
                    // and centerX 300.
                    float xFactor = 0.7f * RandomBase.DEFAULT.nextFloat() + 0.15f;
                    newController.centerX = regionMinX + regionWidth * xFactor;
                    // The pet starts 1.1 dp below the bottom bound and then begins falling.
                    newController.groundY = newController.bounds.bottom + 1.1f * char_data.density;
                    newController.startFall();
                }

                svc.controller = newController;
                svc.characterId = id;
                // The overlay window is created only once per service, and later calls reuse it.
                if (svc.petView == null) {
                    Context safeCtx = svc.context;
                    if (safeCtx == null) {
                        CommonUtilsKt.throwUninitialized("winCtx");
                        throw null;
                    }

                    PetView overlayView = new PetView(safeCtx);
                    // The window starts at 1×1 pixels as a non-focusable, translucent overlay that
                    // may extend past the screen limits.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, PixelFormat.TRANSLUCENT);
                    lp.gravity = Gravity.TOP | Gravity.START;
                    lp.setTitle("ThatPet");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // From API 30 the window may always use the cutout area. On API 28 and 29
                        // it uses short edges only.
                        int cutoutMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        WindowTypefaces.setCutoutMode(lp, cutoutMode);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        WindowSupport.clearFitInsetsTypes(lp);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        WindowAnimations.disableMoveAnimation(lp);
                    }

                    PetTouchListener touchListener = new PetTouchListener(svc);
                    overlayView.setOnTouchListener(touchListener);

                    WindowInsetsAdjuster insetsListener = new WindowInsetsAdjuster(svc);
                    overlayView.setOnApplyWindowInsetsListener(insetsListener);

                    try {
                        ViewManager wm = svc.windowManager;
                        if (wm == null) {
                            CommonUtilsKt.throwUninitialized("wm");
                            throw null;
                        }
                        wm.addView(overlayView, lp);
                    } catch (Exception error) {
                        String msg = error.getMessage();
                        Log.w("ThatPet", (new StringBuilder("can't add the pet window: ")).append(msg).toString());
                        // If the window cannot be added, the warning is logged and the service
                        // stops, leaving petView null.
                        svc.stopSelf();
                        return;
                    }

                    // These fields are set only after addView succeeds.
                    svc.petView = overlayView;
                    svc.active = true;
                    svc.layoutParams = lp;
                }
                svc.updateView();

                // The running flag keeps the frame callback from being posted twice. Resetting
                // lastFrame to 0 marks the next frame as the first one.
                if (!svc.running && svc.petView != null) {
                    svc.running = true;
                    svc.lastFrame = 0L;
                    Choreographer.getInstance().postFrameCallback(svc.frameCallback);
                }
                return;
            }
        }
    }
}
