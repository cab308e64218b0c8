/*
 * Reacts to two system broadcasts by reading the private "settings" preferences and asking for
 * PetService to start in the foreground. A missing "visible" flag counts as false. PetService
 * clears that flag when its Hide action runs, so a pet the user hid stays hidden.
 */
package com.jalreria.thatpet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import unnamed.CommonUtilsKt;

/** Brings the pet back after a reboot or app update, if it was visible and permission is still granted. */
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (CommonUtilsKt.areEqual(action, Intent.ACTION_BOOT_COMPLETED)
                || CommonUtilsKt.areEqual(action, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            if (prefs.getBoolean("visible", false) && Settings.canDrawOverlays(context)) {
                try {
                    // Any throw from the start is dropped, so the receiver returns normally and
                    // the pet just stays off screen.
                    context.startForegroundService(new Intent(context, PetService.class));
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
