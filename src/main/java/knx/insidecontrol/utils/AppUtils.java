/*
 * Groups small static helpers: UIUtils for action bar visibility, vibration and a readable
 * connectivity label, and ThreadUtils for running a task on a new thread. None of them keeps state
 * between calls.
 */
package knx.insidecontrol.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.appcompat.app.ActionBar;

import knx.insidecontrol.constants.AppConstants;

public class AppUtils {

    public static class UIUtils {

        public static void showHideActionBar(ActionBar actionBar, boolean hide){
            if(actionBar != null) {
                if (hide)
                    actionBar.hide();
                else
                    actionBar.show();
            }
        }

        /**
         * Does nothing when the system returns no vibrator; from API 26 it uses a one-shot effect
         * at default amplitude, given as -1, and before that the older vibrate(long) call.
         */
        public static void vibrate(Context context, int milliseconds){

            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            if (v != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(milliseconds,-1));
                } else {
                    v.vibrate(milliseconds);
                }
            }
        }

        /**
         * Any status matching none of the four constants, such as -1, falls through to No update.
         */
        public static String getConnectivityStatus(int status){
            String message = "No update";

            switch (status){

                case AppConstants.Connectivity.CONNECTIVITY_NOINTERNET:message = "No Internet";break;
                case AppConstants.Connectivity.CONNECTIVITY_WIFI:message = "WiFi";break;
                case AppConstants.Connectivity.CONNECTIVITY_MOBILE:message = "Mobile";break;
                case AppConstants.Connectivity.CONNECTIVITY_VPN:message = "Vpn";break;
                default: message = "No update";
            }

            return message;
        }

    }

    public static class ThreadUtils {

        /**
         * Starts the thread before returning it, so the caller can join or interrupt it but not
         * configure it first.
         */
        public static Thread performOnBackgroundThread(final Runnable runnable) {
            final Thread t = new Thread() {
                @Override
                public void run() {
                    runnable.run();
                }
            };

            t.start();
            return t;
        }
    }
}
