/*
 * Checks that RoomPasswordManager keeps a passcode for a room until it is removed, and gives null
 * for a room without one. Rooms are always rebuilt fresh from an id and a name rather than reused.
 */
package knx.insidecontrol.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import knx.insidecontrol.model.RoomItem;

@RunWith(RobolectricTestRunner.class)
public class RoomPasswordManagerTest {

    /**
     * Robolectric's application context, used for both saving and reading the passcodes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the id and the name vary between the rooms built here; every other constructor argument
     * is the same fixed value each time.
     */
    private static RoomItem room(int id, String name) {
        return new RoomItem(id, name, "livingroom", 0, new ArrayList<>(), false, false, false, false);
    }

    @Test
    public void aRoomKeepsItsOwnPasscodeUntilRemoved() {
        RoomPasswordManager.savePasswordForRoom(context, room(1, "Salon"), "1234");
        // A new RoomItem with the same id and name finds the passcode, so the lookup does not need
        // the same object that was saved.
        assertEquals("1234", RoomPasswordManager.getPasswordForRoom(context, room(1, "Salon")));
        assertNull(RoomPasswordManager.getPasswordForRoom(context, room(2, "Kitchen")));
        // the passcode belongs to the id and the name together
        assertNull(RoomPasswordManager.getPasswordForRoom(context, room(1, "Kitchen")));

        // Removal also takes a freshly built room with the saved id and name.
        RoomPasswordManager.removePasswordFromRoom(context, room(1, "Salon"));
        assertNull(RoomPasswordManager.getPasswordForRoom(context, room(1, "Salon")));
    }
}
