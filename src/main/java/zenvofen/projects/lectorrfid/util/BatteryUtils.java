package zenvofen.projects.lectorrfid.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Battery optimisation keeps the reading service from running with the screen off.
 */
public class BatteryUtils {

    /**
     * With onlyCheck, tells whether the app is still under battery optimisation and the system
     * screen to change that exists; otherwise opens that screen, and tells whether it could.
     */
    public static boolean startPowerSaverActivity(Context context, boolean onlyCheck) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String packageName = context.getPackageName();
        if (powerManager == null || powerManager.isIgnoringBatteryOptimizations(packageName)) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (!onlyCheck) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }
}
