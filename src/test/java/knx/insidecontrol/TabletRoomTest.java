/*
 * Drives the app through AppDriver on a large landscape screen and checks the room screen it lands
 * on. Each test gets a new driver in setup and closes it afterwards. launchHallAndOffice loads a
 * two-room project and dismisses the licence message. The small helpers read the toolbar title and
 * the views of a favourites row, so lambdas passed to await can poll them. Passcodes are saved
 * through RoomPasswordManager before launch, and the room list asks for one only when a room with
 * a saved passcode is selected.
 */
package knx.insidecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.repository.RoomPasswordManager;
import knx.insidecontrol.view.rooms.RoomsVerticalListAdapter;

/**
 * The room screen of a tablet, from the app's start: straight to the first room, the vertical
 * room list with its passcodes, and the favourites panel, with a project and in demo mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletRoomTest {

    /**
     * A new driver is made before each test and closed after it, so gateway values set in one test
     * are not seen by the next.
     */
    private AppDriver phone;

    @Before
    public void phoneWithReleaseBuildAndGateway() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void closePhone() {
        phone.close();
    }

    /**
     * Launches a project of two rooms, Hall with a lamp and Office with a desk lamp, whose licence
     * the gateway refuses: its message is closed.
     */
    private void launchHallAndOffice() throws Exception {
        // Each room's device has its own read and write addresses (0:2/0:1 in Hall, 0:4/0:3 in
        // Office), so the rows found in rv_devices show which room's devices are loaded.
        phone.putProject("{MAC_ADDRESS=AABBCCDDEEFF}{PROJECT_NAME=Flat}{BUILDER_VERSION=2.0}{MIN_APP_VERSION=2.0}"
                + "{INTEGRATOR_NAME=}{INTEGRATOR_EMAIL=}{INTEGRATOR_WEB=}{NUM_OF_ROOMS=2}{ROOMS="
                + "[ROOM_NAME=Hall][ROOM_ICON=livingroom][NUM_OF_DEVICES=1][DEVICES="
                + "<DEVICE_NAME=Lamp><DEVICE_TYPE=1><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>/>]/]\n"
                + "[ROOM_NAME=Office][ROOM_ICON=livingroom][NUM_OF_DEVICES=1][DEVICES="
                + "<DEVICE_NAME=Desk lamp><DEVICE_TYPE=1><DEVICE_READ_ADD1=0:4><DEVICE_WRITE_ADD1=0:3>/>]/]}/}");
        phone.launch();
        // If the message never appears within the wait, the test fails here rather than later on a
        // missing room.
        assertTrue(phone.await(() -> phone.find("The gateway's MAC address does not match the project's licence.") != null, 10));
        phone.tap("OK");
    }

    private CharSequence title() {
        // Reads the toolbar anew on each call, so a lambda passed to await sees the title change
        // after a room switch.
        return ((Toolbar) phone.activity().findViewById(R.id.toolbar)).getTitle();
    }

    private String favouriteImage(String name, int id) {
        // Finds the favourites row by device name and returns the image name of the given child
        // view; callers compare it with names such as ic_check or a suffix such as yellow.
        return phone.imageName(phone.row(R.id.rv_fav_devices, name).findViewById(id));
    }

    private int favouriteSwatch(String name) {
        // Casts the swatch background to ColorDrawable and returns its ARGB int, so it can be
        // compared with Color.BLUE or Color.BLACK.
        return ((ColorDrawable) phone.row(R.id.rv_fav_devices, name).findViewById(R.id.iv_color_picker).getBackground()).getColor();
    }

    @Test
    public void theSplashGoesStraightToTheFirstRoomTitledWithTheProject() throws Exception {
        launchHallAndOffice();
        // Hall, the first room, opens without any tap, and the title joins project and room name
        // with " - ". The driver's visible texts are the failure message, so a failure shows what
        // was on screen.
        assertTrue(phone.texts(), phone.await(() -> "Flat - Hall".contentEquals(title()) && phone.row(R.id.rv_devices, "Lamp") != null, 10));
        // Desk lamp belongs to Office, so its absence shows that only Hall's devices are listed.
        assertNull(phone.row(R.id.rv_devices, "Desk lamp"));
    }

    @Test
    public void theVerticalRoomListSelectsARoomAfterItsPasscode() throws Exception {
        // Office gets id 1 and a passcode before launch. Hall gets none, which is why switching
        // back to Hall later needs no passcode.
        RoomItem office = new RoomItem();
        office.setId(1);
        office.setName("Office");
        RoomPasswordManager.savePasswordForRoom(phone.app, office, "1234");
        launchHallAndOffice();
        assertTrue(phone.await(() -> phone.row(R.id.rv_rooms, "Office") != null, 5));
        RecyclerView rooms = phone.activity().findViewById(R.id.rv_rooms);
        // The tablet layout lists rooms through RoomsVerticalListAdapter with a vertical
        // LinearLayoutManager.
        assertTrue(rooms.getAdapter() instanceof RoomsVerticalListAdapter);
        assertEquals(RecyclerView.VERTICAL, ((LinearLayoutManager) rooms.getLayoutManager()).getOrientation());

        phone.row(R.id.rv_rooms, "Office").performClick();
        // Lets the passcode dialog appear before its prompt is looked for.
        phone.run(100);
        assertNotNull(phone.find("Office:\nEnter your passcode"));
        phone.type("1234");
        phone.tap("OK");
        // The switch happens only after the passcode and OK; the title then names Office and Desk
        // lamp is listed.
        assertTrue(phone.await(() -> "Flat - Office".contentEquals(title()) && phone.row(R.id.rv_devices, "Desk lamp") != null, 5));

        // Hall has no saved passcode, so a single click switches back without a dialog.
        phone.row(R.id.rv_rooms, "Hall").performClick();
        assertTrue(phone.await(() -> "Flat - Hall".contentEquals(title()) && phone.row(R.id.rv_devices, "Lamp") != null, 5));
    }

    @Test
    public void aFavouriteRgbLightShowsItsColourAndSwitchesFromTheFavouritesPanel() throws Exception {
        // Before launch, read addresses 0/0/4 and 0/0/5 are set to 0 and 0/0/6 to 255, so the
        // strip reads red 0, green 0, blue 255.
        for (int channel = 4; channel <= 6; channel++)
            phone.gateway.setValue("0/0/" + channel, (byte) 0, (byte) (channel == 6 ? 255 : 0));
        // With the trial MAC only one device is kept, so the project holds the strip alone.
        // DEVICE_ISFAVOURITE puts it in the favourites panel.
        phone.putProject(AppDriver.project("ZZZZZZZZZZZZ", "<DEVICE_NAME=Strip><DEVICE_TYPE=3><DEVICE_ISFAVOURITE=true>"
                + "<DEVICE_READ_ADD1=0:4><DEVICE_WRITE_ADD1=0:1><DEVICE_READ_ADD2=0:5><DEVICE_WRITE_ADD2=0:2>"
                + "<DEVICE_READ_ADD3=0:6><DEVICE_WRITE_ADD3=0:3>"));
        phone.launch();
        // The blue channel reports last.
        assertTrue(phone.texts(), phone.await(() -> phone.row(R.id.rv_fav_devices, "Strip") != null
                && favouriteImage("Strip", R.id.iv_update_icon).equals("ic_check") && favouriteSwatch("Strip") == Color.BLUE, 30));
        // A lit colour shows an icon whose name ends in yellow.
        assertTrue(favouriteImage("Strip", R.id.iv_icon).endsWith("yellow"));

        // Tapping the favourite's icon switches the strip off by writing 0 to each of its write
        // addresses 0/0/1 to 0/0/3.
        phone.row(R.id.rv_fav_devices, "Strip").findViewById(R.id.iv_icon).performClick();
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0, 0) && phone.gatewayHolds("0/0/2", 0, 0)
                && phone.gatewayHolds("0/0/3", 0, 0), 5));
        // No write address is linked to a read address in this test, so the test sets blue to 0
        // itself. Only then does the row show off with a black swatch.
        phone.gateway.setValue("0/0/6", (byte) 0, (byte) 0);
        assertTrue(phone.await(() -> !favouriteImage("Strip", R.id.iv_icon).endsWith("yellow") && favouriteSwatch("Strip") == Color.BLACK, 5));
    }

    @Test
    public void inDemoModeTheTabletOpensTheFirstRoomWithTheFavouritesAndAsksNoPasscode() {
        // Garden, id 4, gets a passcode, yet in demo mode clicking it opens the room directly.
        RoomItem garden = new RoomItem();
        garden.setId(4);
        garden.setName("Garden");
        RoomPasswordManager.savePasswordForRoom(phone.app, garden, "1234");
        phone.launchDemoHouse();
        // The demo house opens its first room, Living room, and the favourites panel lists Smoke.
        assertTrue(phone.await(() -> "Demo House - Living room".contentEquals(title()) && phone.row(R.id.rv_fav_devices, "Smoke") != null, 5));

        phone.row(R.id.rv_rooms, "Garden").performClick();
        assertTrue(phone.await(() -> "Demo House - Garden".contentEquals(title()) && phone.row(R.id.rv_devices, "Smoke") != null, 5));

        phone.row(R.id.rv_fav_devices, "Ceiling light").findViewById(R.id.iv_icon).performClick();
        // One tap on the favourite's icon leaves it showing an icon that does not end in yellow
        // within the wait.
        assertTrue(phone.await(() -> !favouriteImage("Ceiling light", R.id.iv_icon).endsWith("yellow"), 5));
    }
}
