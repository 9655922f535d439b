/*
 * Reports whether a package is installed by asking the PackageManager for its info.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageChecker {

    private PackageChecker() {
    }

    public static final boolean isPackageInstalled(Context contexto, String paquete) {
        PackageManager packageManager = contexto.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo(paquete, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
