/*
 * Keeps one process-wide wrapper around the default SharedPreferences. Each setter commits
 * synchronously through a fresh editor, and doubles are stored as the raw bits of a long.
 */
package knx.insidecontrol.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    private static PreferenceUtil mPreferenceInstance;

    /**
     * This is static and set only by the constructor, so it is bound to the context of the first
     * getInstance call.
     */
    private static SharedPreferences mSharedPreferences;

    private PreferenceUtil(Context context) {
        mSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Later calls ignore their context argument once the instance exists; synchronized prevents
     * two threads from each building one.
     */
    public static synchronized PreferenceUtil getInstance(Context context) {
        if (mPreferenceInstance == null) {
            mPreferenceInstance = new PreferenceUtil(context);
        }
        return mPreferenceInstance;
    }

    public String getString(String key,
            String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public void setString(String key,
            String value) {
        // commit writes to disk on the calling thread before returning, unlike apply.
        getEditor().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key,
            boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key,
            boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public void setInt(String key,
            int value) {
        getEditor().putInt(key, value).commit();
    }

    public void removeKey(String key) {
        getEditor().remove(key).commit();
    }

    public int getInt(String key,
            int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    public int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public void setDouble(String key,
            double value) {
        // A double is saved as its 64-bit pattern under a long key, so reading the key with
        // getLong returns the bit pattern, not the numeric value.
        getEditor().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public double getDouble(String key,
            double defValue) {
        return Double.longBitsToDouble(mSharedPreferences.getLong(key,
                Double.doubleToLongBits(defValue)));
    }

    public double getDouble(String key) {
        // A default of 0 bits decodes to 0.0, so a missing key reads as 0.0.
        return Double.longBitsToDouble(mSharedPreferences.getLong(key, 0));
    }

    public void setLong(String key,
            long value) {
        getEditor().putLong(key, value).commit();
    }

    public long getLong(String key,
            long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    public long getLong(String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    private SharedPreferences.Editor getEditor() {
        return mSharedPreferences.edit();
    }

}
