package knx.insidecontrol.utils;

import android.os.Build;

import java.io.File;

public class RootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su",
            "/system/app/Superuser.apk"};

    /**
     * A device counts as rooted when its build is signed with test keys or an su binary is installed.
     */
    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
