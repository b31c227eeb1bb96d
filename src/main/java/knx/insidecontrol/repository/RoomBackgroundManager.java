/*
 * Saves, reads and removes a background string per room in preferences, under a key made of "RB_"
 * and the room id.
 */
package knx.insidecontrol.repository;

import android.content.Context;

import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.utils.PreferenceUtil;

public class RoomBackgroundManager {

    private static final String ROOMS_BACKGROUND_PREFIX = "RB_";

    public static void saveBackgroundForRoom(Context context, RoomItem roomItem, String bg) {

        PreferenceUtil prefs = PreferenceUtil.getInstance(context);
        prefs.setString(ROOMS_BACKGROUND_PREFIX + roomItem.getId(), bg);
    }

    public static String getBackgroundForRoom(Context context, RoomItem roomItem) {

        PreferenceUtil prefs = PreferenceUtil.getInstance(context);
        // Returns null when no background has been saved for this room id.
        return prefs.getString(ROOMS_BACKGROUND_PREFIX + roomItem.getId(), null);
    }

    public static void removeBackgroundFromRoom(Context context, RoomItem roomItem) {
        PreferenceUtil prefs = PreferenceUtil.getInstance(context);
        // The key is removed only when a value exists, so removing a room without a saved
        // background does nothing.
        if (prefs.getString(ROOMS_BACKGROUND_PREFIX + roomItem.getId(), null) != null) {
            prefs.removeKey(ROOMS_BACKGROUND_PREFIX + roomItem.getId());
        }
    }

}
