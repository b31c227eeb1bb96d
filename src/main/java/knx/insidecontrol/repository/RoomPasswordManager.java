/*
 * Saves, reads and removes a password string per room in preferences, under a key made of "RP_",
 * the room id, a slash and the room name.
 */
package knx.insidecontrol.repository;

import android.content.Context;

import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.utils.PreferenceUtil;

public class RoomPasswordManager {

    private static final String ROOMS_PASSWORD_PREFIX = "RP_";

    public static void savePasswordForRoom(Context context, RoomItem roomItem, String password) {

        PreferenceUtil prefs = PreferenceUtil.getInstance(context);
        // The room name is part of the key, so after a room is renamed its saved password is no
        // longer found.
        prefs.setString(ROOMS_PASSWORD_PREFIX + roomItem.getId() + "/" + roomItem.getName(), password);
    }

    public static String getPasswordForRoom(Context context, RoomItem roomItem) {

        PreferenceUtil prefs = PreferenceUtil.getInstance(context);
        // Returns null when no password has been saved under this id and name.
        return prefs.getString(ROOMS_PASSWORD_PREFIX + roomItem.getId() + "/" + roomItem.getName(), null);
    }

    public static void removePasswordFromRoom(Context context, RoomItem roomItem) {

        PreferenceUtil prefs = PreferenceUtil.getInstance(context);
        // The same key is rebuilt here; removal happens only when a value is stored under it.
        if (prefs.getString(ROOMS_PASSWORD_PREFIX + roomItem.getId() + "/" + roomItem.getName(), null) != null) {
            prefs.removeKey(ROOMS_PASSWORD_PREFIX + roomItem.getId() + "/" + roomItem.getName());
        }
    }

}
