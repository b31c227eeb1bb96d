/*
 * Drives the app through AppDriver and checks the room list, the room strip, room passcodes, the
 * top bar's connection label, the gateway's refusals and alarm popups. Most tests start from
 * launchOwnProject, which puts one device in the room Hall, reading 0/0/2 and writing 0/0/1. The
 * tests then act on the gateway side by setting 0/0/2, or count the connect requests it received.
 * 0x0205 is the KNXnet/IP connect request, the code that SettingsTest names CONNECT_REQUEST. Room
 * icons are read back by drawable name, so lit and offline states show as changes in that name.
 */
package knx.insidecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import knx.insidecontrol.knxstack.protocol.ControlEndpointFrames;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.repository.RoomPasswordManager;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.view.MainActivity;

/**
 * The rooms screen, the room screen's room strip, room passcodes, the top bar, the gateway's
 * service messages and alarm popups, on a phone, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsAndTopBarTest {

    private AppDriver phone;
    private PreferenceUtil settings;

    @Before
    public void phoneWithReleaseBuildAndGateway() throws Exception {
        phone = new AppDriver();
        // Uses the same preference store the app reads, so flags such as ALARM_CHECK can be set
        // before launch.
        settings = PreferenceUtil.getInstance(phone.app);
    }

    @After
    public void closePhone() {
        phone.close();
    }

    private void launchOwnProject(String mac, String device, int type) throws Exception {
        // The device is marked as a favourite so the first test can show that no Favs room appears
        // for it.
        phone.putProject(AppDriver.project(mac, "<DEVICE_NAME=" + device + "><DEVICE_TYPE=" + type
                + "><DEVICE_ISFAVOURITE=true><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>"));
        phone.launch();
        // Waits only for the main screen; whether the connection succeeds depends on the MAC and
        // is checked by each test.
        assertTrue(phone.await(() -> phone.activity() instanceof MainActivity, 10));
    }


    private String roomIcon(String room) {
        // Finds the room's row in the room list and returns the name of the image its icon view
        // shows.
        return phone.imageName(phone.row(R.id.rv_room_list, room).findViewById(R.id.icon_tv));
    }

    private CharSequence title() {
        return ((Toolbar) phone.activity().findViewById(R.id.toolbar)).getTitle();
    }

    @Test
    public void roomsAreListedWithoutTheFavouritesAndALightSwitchedOnLightsTheRoomIcon() throws Exception {
        launchOwnProject("ZZZZZZZZZZZZ", "Hall light", 1);
        assertTrue(phone.await(() -> phone.find("Online") != null, 10));
        assertNull(phone.find("Favs"));
        assertTrue(phone.await(() -> roomIcon("Hall").equals("livingroomdarkgray"), 5));

        // Setting the lamp's read address to 1 must reach the app and turn the room icon to its
        // lit name.
        phone.gateway.setValue("0/0/2", (byte) 1);
        assertTrue(phone.await(() -> roomIcon("Hall").equals("livingroomdarkgrayyellow"), 5));
    }

    @Test
    public void aTappedRoomOpensWithItsDevicesTheStripSwitchesRoomsAndUpLeadsBack() {
        phone.launchDemoHouse();
        phone.tap("Garden");
        assertTrue(phone.await(() -> "Garden".contentEquals(title()), 5));
        // Smoke belongs to Garden in the demo house, so its absence after switching shows that the
        // device list changed with the room.
        assertNotNull(phone.find("Smoke"));

        phone.tap("Living room");
        assertTrue(phone.await(() -> "Living room".contentEquals(title()), 5));
        assertNull(phone.find("Smoke"));

        Toolbar toolbar = phone.activity().findViewById(R.id.toolbar);
        ArrayList<View> up = new ArrayList<>();
        // The up button has no text or id to find it by, so it is found through the toolbar's
        // navigation content description.
        toolbar.findViewsWithText(up, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        // The room list exists only on the rooms screen, so finding it proves that up left the
        // room screen.
        assertTrue(phone.await(() -> phone.activity().findViewById(R.id.rv_room_list) != null, 5));
    }

    @Test
    public void aRoomPasscodeIsSetTwiceAskedOnOpeningAndRemovedWithTheCurrentOne() throws Exception {
        launchOwnProject("ZZZZZZZZZZZZ", "Hall light", 1);
        assertTrue(phone.await(() -> phone.find("Hall") != null, 5));
        phone.longPress("Hall");
        phone.tap("Add a passcode");
        phone.type("1234");
        phone.tap("OK");
        // A confirmation that differs from the first entry, 4321 after 1234, must restart the
        // set-up.
        phone.type("4321");
        phone.tap("OK");
        assertNotNull("a mismatch starts over", phone.find("Enter a passcode"));
        phone.type("1234");
        phone.tap("OK");
        phone.type("1234");
        phone.tap("OK");

        phone.tap("Hall");
        assertNotNull(phone.find("Hall:\nEnter your passcode"));
        phone.type("1111");
        // The first OK submits the wrong code and the second dismisses what follows; the room's
        // devices must stay hidden.
        phone.tap("OK");
        phone.tap("OK");
        assertNull(phone.find("Hall light"));
        phone.type("1234");
        phone.tap("OK");
        assertTrue(phone.await(() -> phone.find("Hall light") != null, 5));

        phone.longPress("Hall");
        phone.tap("Remove the passcode");
        phone.type("1234");
        phone.tap("OK");
        assertNotNull(phone.find("The passcode is now off"));
        // A RoomItem carrying only the name is enough for the lookup, and null shows that the
        // passcode was deleted from storage.
        RoomItem hall = new RoomItem();
        hall.setName("Hall");
        assertNull(RoomPasswordManager.getPasswordForRoom(phone.app, hall));
    }

    @Test
    public void demoModeNeitherAsksNorOffersARoomPasscode() {
        RoomItem livingRoom = new RoomItem();
        livingRoom.setName("Living room");
        // A passcode is stored before launch, so the test shows that demo mode ignores it.
        RoomPasswordManager.savePasswordForRoom(phone.app, livingRoom, "1234");
        phone.launchDemoHouse();

        phone.longPress("Garden");
        assertNull(phone.find("Add a passcode"));
        phone.longPress("Living room");
        assertNull(phone.find("Remove the passcode"));
        phone.tap("Living room");
        assertTrue(phone.await(() -> "Living room".contentEquals(title()), 5));
    }

    @Test
    public void theTopBarDisconnectsForGoodAndConnectsAgain() throws Exception {
        launchOwnProject("ZZZZZZZZZZZZ", "Hall light", 1);
        assertTrue(phone.await(() -> phone.find("Online") != null, 10));
        phone.tap("Online");
        phone.tap("Disconnect");
        assertTrue(phone.await(() -> phone.find("Offline") != null, 5));
        // Three seconds pass without a reconnection: the label stays Offline and the gateway still
        // counts one connect request.
        phone.run(3000);
        assertNotNull(phone.find("Offline"));
        assertEquals(1, phone.gateway.received(0x0205));
        assertEquals("livingroomlightgray", roomIcon("Hall"));

        List<String> topBar = new ArrayList<>();
        // Each text the label takes is recorded, so the passing "Connecting…" can be checked after
        // Online has replaced it.
        AppDriver.watch(phone.activity().findViewById(R.id.tv_network_connection), topBar);
        phone.tap("Offline");
        phone.tap("Connect");
        assertTrue(phone.await(() -> phone.find("Online") != null, 10));
        assertEquals("Connecting…", topBar.get(0));
        assertEquals(2, phone.gateway.received(0x0205));
    }

    @Test
    public void withoutANetworkTheTopBarSaysNoWifiAndOffersTheWifiSettings() throws Exception {
        launchOwnProject("ZZZZZZZZZZZZ", "Hall light", 1);
        assertTrue(phone.await(() -> phone.find("Online") != null, 10));
        phone.tap("Online");
        phone.tap("Disconnect");
        ConnectivityManager connectivity = phone.app.getSystemService(ConnectivityManager.class);
        // The app is disconnected first. Then the active network loses its capabilities, the Wi-Fi
        // info is emptied, and a sticky connectivity broadcast tells the app about the change.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), null);
        shadowOf(phone.app.getSystemService(WifiManager.class)).setConnectionInfo(ShadowWifiInfo.newInstance());
        phone.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(phone.texts(), phone.await(() -> phone.find("No Wi-Fi") != null, 5));
        phone.tap("No Wi-Fi");
        phone.tap("OK");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, phone.outside.get(phone.outside.size() - 1).getAction());
    }

    @Test
    public void theGatewaysRefusalsShowTheirMessages() throws Exception {
        // Three refusals in turn: a MAC that does not match the licence, the gateway's own MAC
        // with a model the licence refuses, and a gateway whose connection is already taken.
        launchOwnProject("AABBCCDDEEFF", "Hall light", 1);
        assertTrue(phone.await(() -> phone.find("The gateway's MAC address does not match the project's licence.") != null, 10));
        phone.tap("OK");

        launchOwnProject(AppDriver.GATEWAY_MAC, "Hall light", 1);
        assertTrue(phone.await(() -> phone.find("This gateway model is not supported by the project's licence.") != null, 10));
        phone.tap("OK");

        // The count is read before the other client sends, so the await waits for exactly its one
        // extra request.
        int connects = phone.gateway.received(0x0205);
        try (DatagramSocket otherClient = new DatagramSocket()) {
            byte[] connect = ControlEndpointFrames.sendConnectionRequest(true, InetAddress.getLoopbackAddress());
            // A second client takes the gateway's connection, and its socket stays open until the
            // check below, so the next launch is refused.
            otherClient.send(new DatagramPacket(connect, connect.length, InetAddress.getLoopbackAddress(), phone.gateway.getPort()));
            assertTrue(phone.await(() -> phone.gateway.received(0x0205) == connects + 1, 5));
            launchOwnProject("ZZZZZZZZZZZZ", "Hall light", 1);
            assertTrue(phone.await(() -> phone.find("The gateway has no free connection. Try again later.") != null, 10));
        }
    }

    @Test
    public void anAlarmPopsUpOnlyWhileAlarmPopupsAreOn() throws Exception {
        settings.setBoolean("ALARM_CHECK", true);
        launchOwnProject("ZZZZZZZZZZZZ", "Smoke detector", 38);
        assertTrue(phone.await(() -> phone.find("Online") != null, 10));

        phone.gateway.setValue("0/0/2", (byte) 1);
        assertTrue(phone.await(() -> phone.find("Fire alarm") != null, 5));
        assertNotNull(phone.find("Alarm from \"Smoke detector\" in \"Hall\".\n"));
        phone.tap("OK");

        settings.setBoolean("ALARM_CHECK", false);
        // The value falls to 0 and rises to 1 again, so a fresh alarm arrives while popups are
        // off; no popup may appear in the 2 s after it.
        phone.gateway.setValue("0/0/2", (byte) 0);
        phone.run(1500);
        phone.gateway.setValue("0/0/2", (byte) 1);
        phone.run(2000);
        assertNull(phone.find("Fire alarm"));
    }
}
