/*
 * Dialog button listener for the storage permission screen whose variant picks the action; the
 * activity is kept as Object and cast to StoragePermissionActivity on each click, so passing
 * another type fails only when the button is pressed.
 */
package com.synerix.android.downloader.privacy.ui.storage;

import android.content.DialogInterface;

import app.privacy.AppSettingsLauncher;

public final class StoragePermissionClickListener implements DialogInterface.OnClickListener {
    // 0: close the activity, 1: open the app settings
    public final int variant;
    public final Object activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.variant) {
            case 0:
                ((StoragePermissionActivity) this.activity).finish();
                return;
            case 1:
                AppSettingsLauncher.navigateToAppSettings((StoragePermissionActivity) this.activity);
                return;
            default:
                // Any variant other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public StoragePermissionClickListener(int variant, Object activity) {
        this.variant = variant;
        this.activity = activity;
    }
}
