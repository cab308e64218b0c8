/*
 * Runs one of several background jobs, chosen by the kind byte. Kind 0 writes the introduction
 * state to introductions.json. Kind 1 fetches the server catalog, stores it and swaps it in when
 * parseCatalog accepts it and it differs, then prunes and downloads previews. Kind 2 clears the
 * license-loader flag and may refresh prices, and kind 3 restarts both loaders and queues kind 5.
 * Kind 4 does startup cleanup, asset sync and one-time scheduling; kind 5 and any other kind check
 * the license. The jobs share state through static fields of PetTasks, LicenseManager,
 * PetInitializer and IntroductionStore.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class AppTask implements Runnable {
    public final byte kind;
    public final Context context;

    public AppTask(Context context, byte kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0 -> {
            // Save the introduction state.
            var ctx = context;
            // A null state writes nothing, so any existing file is left as it is.
            var st = IntroductionStore.state;
            if (st != null) {
                try {
                    if (false) {
                        // writeAtomically doesn't declare the IOException it can throw
                        throw new IOException();
                    }
                    var file = new File(ctx.getFilesDir(), "introductions.json");
                    var seen = st.seen;
                    // Seen ids take precedence over the upgrade flag. defaults 24 sets none of
                    // bits 2, 4 or 0x20, so the given prefix, postfix and TaggedFunction are all
                    // used, producing {"seen":[...]} with items separated by commas. Without seen
                    // ids the output is {"upgrade":true} or {}.
                    byte[] bytes = (seen != null ? CollectionsKt.joinToString(seen, ",", "{\"seen\":[", "]}", new TaggedFunction((byte) 3), 24)
                            : st.upgrade ? "{\"upgrade\":true}" : "{}").getBytes(StandardCharsets.UTF_8);
                    // A failed write is only logged, so the in-memory state stays ahead of the
                    // file until the next kind 0 run.
                    ByteUtils.writeAtomically(file, bytes);
                } catch (IOException e) { Log.w("ThatPet", "can't save introductions.json: " + e.getMessage()); }
            }
        }
        case 1 -> {
            var ctx = context;
            // The flag is cleared and lastSyncTime stamped before any network work, so a failed
            // fetch still counts as a sync.
            PetTasks.loaderStarted.set(false);
            PetTasks.lastSyncTime = System.currentTimeMillis();

            PetInitializer.instance.initialize(ctx);

            byte[] catalogBytes;
            try {
                // The body is capped at 2 * 1024 * 1024 = 2097152 bytes. fetched.key carries the
                // HTTP status and fetched.value the body. A non-200 status is only logged, and the
                // body is still used if it isn't null.
                var fetched = ApiClient.fetchFile("/api/pet/catalog?app=0.5.2&platform=android", 2 * 1024 * 1024, "application/json");
                var catalogResponse = ((Number) fetched.key).intValue();
                catalogBytes = (byte[]) fetched.value;
                if (catalogResponse != 200) { Log.i("ThatPet", "catalog: HTTP " + catalogResponse); }
            } catch (IOException e) { Log.i("ThatPet", "catalog: " + e.getMessage()); catalogBytes = null; }
            if (catalogBytes != null) {
                var manager = LicenseManager.INSTANCE;
                // The catalog in use before this fetch is kept so the licence check below can find
                // ids that are new.
                var loadedCatalog = LicenseManager.getCatalog(ctx);
                applied: {
                    // Store, then swap the served catalog in. An unchanged catalog is neither
                    // saved again nor swapped in.
                    synchronized (manager) {
                        // Holding the manager lock across verify, compare, parse, save and swap
                        // keeps rawCatalog and catalog in step with catalog.json for other code
                        // that also locks the manager.
                        manager.verifyStoredCatalog(ctx);
                        var onDisk = LicenseManager.rawCatalog;
                        // A byte-for-byte match skips the whole labelled block, including preview
                        // pruning and the licence check, and goes straight to the preview
                        // downloads.
                        if (onDisk != null && Arrays.equals(onDisk, catalogBytes)) { break applied; }
                        byte[] key = null;
                        try {
                            key = Base64.getDecoder().decode("k6A59FxlJ0BeMsGofeYiM8W2sBGVWqUOHX95WX+rnZk=");
                        } catch (IllegalArgumentException e) {
                            // a malformed key leaves it empty
                        }
                        // A decode failure hands parseCatalog an empty array rather than null.
                        if (key == null) { key = new byte[0]; }
                        var bundledIds = new HashSet<String>();
                        for (var entry : (Iterable<KnownCharacter>) LicenseManager.baseCharacters(ctx)) { bundledIds.add(entry.id); }
                        var serverCatalog = Catalog.parseCatalog(catalogBytes, key, bundledIds);
                        if (serverCatalog == null) {
                            // a rejected catalog is never applied
                            break applied;
                        }
                        // The file is written before the in-memory swap, so a failed write leaves
                        // rawCatalog and catalog at their old values and skips the rest of the
                        // block.
                        try { ByteUtils.writeAtomically(new File(ctx.getFilesDir(), "catalog.json"), catalogBytes); } catch (Exception e) { Log.w("ThatPet", "can't save catalog.json: " + e.getMessage()); break applied; }
                        LicenseManager.rawCatalog = catalogBytes;
                        LicenseManager.catalog = new CharacterCatalog(LicenseManager.baseCharacters(ctx), serverCatalog);
                    }
                    // Remove cached previews that the catalog no longer lists.
                    var activeShas = new ArrayList<String>();
                    for (var o : LicenseManager.getCatalog(ctx).characters) { var sha = o.previewSha256; if (sha != null) { activeShas.add(sha); } }
                    var keepNames = new ArrayList<String>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(activeShas, 10));
                    for (var sha : activeShas) { keepNames.add(sha + ".png"); }
                    // Zero names give the shared empty set, one gives a singleton and more give a
                    // LinkedHashSet. A catalog with no preview hashes therefore deletes every
                    // cached preview.
                    Set keepFiles = EmptySet.INSTANCE;
                    if (keepNames.size() != 0) {
                        if (keepNames.size() != 1) {
                            var set = new LinkedHashSet<String>(MapUtils.mapCapacity(keepNames.size()));
                            keepFiles = set;
                            CollectionsKt.addAll(keepNames, set);
                        } else {
                            keepFiles = Collections.singleton(keepNames.get(0));
                        }
                    }
                    var dir = new File(ctx.getFilesDir(), "previews");
                    {
                        var files = dir.listFiles();
                        // listFiles gives null when the directory is missing, which skips pruning;
                        // the results of delete are ignored.
                        if (files != null) { for (var f : files) { if (!keepFiles.contains(f.getName())) { f.delete(); } } }
                    }
                    IntroductionStore.INSTANCE.refresh(ctx);
                    // A new catalog id that the licence payload doesn't cover means the licence
                    // has to be refreshed.
                    var appCtx = ctx.getApplicationContext();
                    var catalog = LicenseManager.getCatalog(appCtx);
                    Set servedBefore = loadedCatalog.ids;
                    var licensedIds = catalog.ids;
                    var payload = LicenseManager.ONE.loadLicense(appCtx).payload;
                    boolean needs = false;
                    // The check is skipped when there is no payload, the payload has no keys, or
                    // the catalog has no ids. For example, an id absent from the old catalog and
                    // from payload.packs sets needs, while an id served before never does.
                    if (payload != null && !payload.keys.isEmpty() && !licensedIds.isEmpty()) {
                        for (var id : licensedIds) {
                            if (!servedBefore.contains(id) && !payload.packs.contains(id)) {
                                needs = true; break;
                            }
                        }
                    }
                    if (needs) { PetInitializer.licenseRefreshPending = true; }
                    // StartupTask runs whether or not a refresh is needed and receives the flag;
                    // the rebuild event and the price refresh follow in both cases.
                    PetInitializer.executor.execute(new StartupTask(appCtx, needs));
                    PetTasks.postOnMain(EventType.CLEAN_REBUILD);
                    PetTasks.refreshPrices(ctx);
                }
                // Download the previews that aren't cached yet.
                var previews = PreviewStore.INSTANCE;
                var catalog = LicenseManager.getCatalog(ctx);
                var wanted = new ArrayList<KnownCharacter>();
                // Follows ids so previews come in catalog order. Ids without a matching
                // character are skipped.
                for (var id : catalog.ids) {
                    KnownCharacter match = null;
                    for (var o : catalog.characters) {
                        if (o.id.equals(id)) { match = o; break; }
                    }
                    if (match != null) { wanted.add(match); }
                }
                for (var entry : wanted) {
                    var sha = entry.previewSha256;
                    var size = entry.previewBytes;
                    var id = entry.id;
                    if (sha == null) { continue; }
                    var file = PreviewStore.previewFile(ctx, sha);
                    // Previews that hasPreview reports for this hash and expected size are
                    // skipped.
                    if (PreviewStore.hasPreview(ctx, sha, size)) { continue; }
                    try {
                        // The limit is one byte over the expected size, capped at 2097152. For
                        // example, previewBytes 5000 gives 5001, and 3000000 is capped to 2097152.
                        int limit = (int) (size + 1L);
                        if (limit > 2097152) { limit = 2097152; }
                        var fetched = ApiClient.fetchFile("/api/pet/preview/" + sha, limit, "image/png");
                        var status = ((Number) fetched.key).intValue();
                        var body = (byte[]) fetched.value;
                        // Only bodies that acceptPreview passes, checked against status, hash,
                        // expected size and PreviewStore.bounds, are saved and announced with a
                        // PreviewKey through postOnMain.
                        if (body != null && CommonUtilsKt.acceptPreview(status, body, sha, entry.previewBytes, new BoundsReference(1, previews, PreviewStore.class, "bounds", "bounds([B)Lkotlin/Pair;"))) {
                            ByteUtils.writeAtomically(file, body);
                            PetTasks.postOnMain(new PreviewKey(id));
                        } else {
                            Log.w("ThatPet", "preview for " + id + " refused (HTTP " + status + ")");
                        }
                    } catch (IOException e) { Log.w("ThatPet", "preview for " + id + ": " + e.getMessage()); }
                }
            }
        }
        case 2 -> {
            var c = context;
            PetTasks.licenseStarted.set(false);
            // Prices are refreshed only if the last check was at least 10000 ms ago; 9 seconds
            // after a check, nothing happens.
            if (System.currentTimeMillis() - PetTasks.lastPriceCheck >= 10000L) {
                PetTasks.refreshPrices(c);
            }
        }
        case 3 -> {
            var ctx = context;
            PetTasks.startLoader(ctx);
            PetTasks.startLicenseLoader(ctx);
            // Kind 5 only checks the license and is queued rather than run inline.
            PetInitializer.executor.execute(new AppTask(ctx.getApplicationContext(), (byte) 5));
        }
        case 4 -> {
            var ctx = context;
            PetInitializer.instance.initialize(ctx);
            // Prune interrupted installs (.incoming-*) and half-swaps (.staging-*, .old-*).
            {
                var dirs = new File(ctx.getFilesDir(), "characters").listFiles();
                if (dirs != null) { for (var d : dirs) { if (d.getName().startsWith(".incoming-") || d.getName().startsWith(".staging-") || d.getName().startsWith(".old-")) { FileIO.deleteRecursively(d); } } }
            }

            // An unverified license lists stale entries against an empty set, while a verified one
            // syncs assets only if its payload isn't null.
            var state = LicenseManager.ONE.loadLicense(ctx);
            if (!state.verified) {
                CharacterInstaller.listStaleEntries(ctx, EmptySet.INSTANCE);
            } else {
                var p = state.payload;
                if (p != null) { AssetDownloader.syncAssets(ctx, p); }
            }

            // Start the loaders and the 6-hourly refresh once.
            var appCtx = ctx.getApplicationContext();
            // compareAndSet lets only the first kind 4 run that flips initialized start the
            // loaders and the schedule. With 21600000 ms (6 hours) as both delay and period, the
            // first kind 3 run comes 6 hours after scheduling.
            if (PetTasks.initialized.compareAndSet(false, true)) {
                PetTasks.startLoader(appCtx);
                PetTasks.startLicenseLoader(appCtx);
                PetTasks.scheduler.scheduleWithFixedDelay(new AppTask(appCtx, (byte) 3), 21_600_000L, 21_600_000L, TimeUnit.MILLISECONDS);
            }
            // The license check runs on every kind 4 run, after the one-time setup.
            PetInitializer.checkLicense(ctx);
        }
        default -> {
            var ctx = context;
            PetInitializer.checkLicense(ctx);
        }
        }
    }
}
