/*
 * Runs one of several MainActivity actions chosen by kind. These are toggling the pet service,
 * refreshing the intro, rebuilding the UI, showing the update banner, opening system settings for
 * this package, submitting a key, resuming an unlock with a pending key, or opening a web page.
 * Each branch returns LicenseManager.UNIT.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.jalreria.thatpet.MainActivity;
import com.jalreria.thatpet.PetService;

// Actions run by MainActivity, picked by the id given at construction.
public final class MainActivityTask implements Action {
    /**
     * Selects the branch in run. Kind 8 opens one web page, and any value outside 0–8 opens
     * another.
     */
    public final byte kind;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override // unnamed.Action
    public final Object run() {
        switch (this.kind) {
            // Kind 0 toggles the service. A running service is stopped and the visible setting is
            // saved as false; otherwise the service is started.
            case 0:
                boolean z = PetService.serviceStarted;
                if (PetService.serviceStarted) {
                    SharedPreferences sharedPreferences = this.activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean("visible", false).apply();
                    this.activity.stopService(new Intent(this.activity, PetService.class));
                } else {
                    // On Android 13 and later, posting notifications needs a runtime permission.
                    // It is requested at most once, tracked by asked_notifications, and the
                    // service starts whether or not it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && this.activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        SharedPreferences sharedPreferences2 = this.activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                        if (!sharedPreferences2.getBoolean("asked_notifications", false)) {
                            SharedPreferences sharedPreferences3 = this.activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                            sharedPreferences3.edit().putBoolean("asked_notifications", true).apply();
                            this.activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                        }
                    }
                    this.activity.startPetService();
                }
                return LicenseManager.UNIT;
            case 1:
                // The foreground flag is set and the cached tag cleared before updateIntro runs,
                // so that call sees both.
                this.activity.inForeground = true;
                IntroductionStore introductionStore = IntroductionStore.INSTANCE;
                IntroductionStore.cachedTag = null;
                this.activity.updateIntro();
                return LicenseManager.UNIT;
            case 2:
                this.activity.rebuildUi();
                return LicenseManager.UNIT;
            case 3:
                this.activity.showUpdateBanner();
                return LicenseManager.UNIT;
            case 4:
                // Opens the system screen where the user can allow this app to draw over other
                // apps.
                this.activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.activity.getPackageName())));
                return LicenseManager.UNIT;
            case 5:
                // Opens this app's details page in system settings.
                this.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.activity.getPackageName())));
                return LicenseManager.UNIT;
            case 6:
                this.activity.submitKey();
                return LicenseManager.UNIT;
            case 7:
                // Retries the unlock with a key held from earlier, and does nothing if no key is
                // pending.
                String str = this.activity.pendingKey;
                if (str != null) {
                    this.activity.startUnlock(str, true);
                }
                return LicenseManager.UNIT;
            case 8:
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example")));
                return LicenseManager.UNIT;
            default:
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev")));
                return LicenseManager.UNIT;
        }
    }
}
