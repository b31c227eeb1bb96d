package knx.insidecontrol.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import knx.insidecontrol.R;

/**
 * Centralized theme preference + utility methods.
 */
public final class ThemeHelper {

    // Preference key and values
    public static final String PREF_THEME = "VISUAL_STYLE";
    public static final int THEME_BLACK = 0;
    public static final int THEME_WHITE = 1;

    /** Apply night mode based on theme */
    public static void applyTheme(int theme) {
        switch (theme) {
            case THEME_WHITE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case THEME_BLACK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
    }

    /** Read the saved theme, default WHITE */
    public static int getSkin(Context context) {
        return PreferenceUtil.getInstance(context).getInt(PREF_THEME, THEME_WHITE); // default WHITE
    }

    // ===== Public helpers =====

    public static boolean isDemoModeActive(Context context) {
        PreferenceUtil prefs = PreferenceUtil.getInstance(context);
        return prefs.getBoolean("DEMOMODE", false);
    }

    /** Text color: white when dark theme, dark gray when light theme */
    public static int getTextColor(Context context) {
        int skin = getSkin(context);
        return (skin == THEME_WHITE) ? R.color.dark_gray : R.color.white;
    }

    /** Background color: black when dark theme, white when light theme */
    public static int getBackgroundColor(Context context) {
        int skin = getSkin(context);
        return (skin == THEME_WHITE) ? R.color.white : R.color.black;
    }

    /** Demo init fragment logo: green vs white variant */
    public static int getDemoInitFragmentLogo(Context context) {
        int skin = getSkin(context);
        return (skin == THEME_WHITE) ? R.drawable.insidecontrolgreen : R.drawable.insidecontrolwhite;
    }

    /** Splash screen logo: green vs white variant */
    public static int getSplashScreenLogo(Context context) {
        int skin = getSkin(context);
        return (skin == THEME_WHITE) ? R.drawable.schneiderlogogreen : R.drawable.schneiderlogowhite;
    }
}
