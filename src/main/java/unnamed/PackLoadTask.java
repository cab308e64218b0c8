/*
 * A background job that picks the character pack a PetService should show, loads its definition
 * and hands the result to the service's main handler. It first initializes shared state. It then
 * falls back to the asset-bundled pack when the requested one isn't installed or has no download
 * info. The result is posted as a PetTask keyed by pack id and zoom, and the job stops early if an
 * active service already shows that key. Load errors are logged and dropped.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.jalreria.thatpet.PetService;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public final class PackLoadTask implements Runnable {
    public final Context context;
    public final String packId;
    public final float zoom;
    public final PetService service;
    public final float density;

    public PackLoadTask(Context context, String packId, float zoom, PetService service, float density) {
        this.context = context;
        this.packId = packId;
        this.zoom = zoom;
        this.service = service;
        this.density = density;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String str = this.packId;
        float f = this.zoom;
        PetService petService = this.service;
        float f2 = this.density;
        boolean z = PetService.serviceStarted;
        // Runs before installedPacks so the license and the other stored data are loaded first.
        PetInitializer.instance.initialize(context);
        Set installedPacks = LicenseManager.installedPacks(context, LicenseManager.ONE.loadLicense(context));
        // A missing set counts as empty, which forces the fallback below for any requested pack.
        if (installedPacks == null) {
            installedPacks = EmptySet.INSTANCE;
        }
        if (str.equals("opus55") || !installedPacks.contains(str) || CharacterInstaller.loadDownloadInfo(context, str) == null) {
            str = "opus55";
        }
        // The key joins pack id and zoom: pack A at zoom 1.5 gives A/1.5, so a change of zoom
        // reloads even the same pack.
        String str2 = str + "/" + f;
        if (str2.equals(petService.characterId) && petService.active) {
            return;
        }
        try {
            ViewStyler petEntry;
            // An installed pack reads pack.json from its character directory and gets a kind 3
            // DispatchFunction over that directory as its loader. The bundled pack reads from
            // assets and uses kind 2.
            if (!str.equals("opus55")) {
                File characterDir = CharacterInstaller.getCharacterDir(context, str);
                RegexPattern regexPattern = PetDefinition.KEY_PATTERN;
                petEntry = CommonUtilsKt.loadPack(CommonUtilsKt.parseJson(FileIO.readText(new File(characterDir, "pack.json"))), f2, new DispatchFunction(characterDir, (byte) 3));
            } else {
                RegexPattern regexPattern2 = PetDefinition.KEY_PATTERN;
                InputStream open = context.getAssets().open("packs/opus55/pack.json");
                open.getClass();
                String str3;
                // If the read fails, closeFinally closes the stream with the error attached and
                // the error is rethrown. On success the stream is closed right after the read.
                try {
                    str3 = new String(CommonUtilsKt.readBytes(open), StandardCharsets.UTF_8);
                } catch (Throwable th) {
                    CommonUtilsKt.closeFinally(open, th);
                    throw th;
                }
                open.close();
                petEntry = CommonUtilsKt.loadPack(CommonUtilsKt.parseJson(str3), f2, new DispatchFunction(context, (byte) 2));
            }
            // The result is posted rather than applied here, so it takes effect on the handler's
            // thread.
            petService.mainHandler.post(new PetTask(petService, petEntry, str2));
        } catch (Exception e) {
            Log.w("ThatPet", "can't load " + str + ": " + e.getMessage());
        }
    }
}
