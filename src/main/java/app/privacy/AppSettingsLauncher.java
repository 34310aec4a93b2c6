/*
 * Opens the system details screen for the calling app's package, and shows any exception's message
 * in a short toast instead of letting it propagate.
 */
package app.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class AppSettingsLauncher {
    public static final void navigateToAppSettings(Context context) {
        try {
            Intent data = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", context.getApplicationInfo().packageName, null));
            context.startActivity(data);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
