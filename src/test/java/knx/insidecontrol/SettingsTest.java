/*
 * Checks the settings screen through AppDriver, mostly by opening Settings from the trial
 * project's room. Settings rows live in a RecyclerView that holds only the rows on screen. entry
 * therefore scrolls a row into view before it is read or tapped, and enter and passcode wrap the
 * dialogs' type-then-OK steps. Results are checked on screen, in the stored preferences read
 * through PreferenceUtil, and on the gateway side by counting connect requests.
 */
package knx.insidecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.KnxGatewayStandIn;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.view.MainActivity;

/**
 * The settings screen from the menu of the room screen: connection settings, the app passcode,
 * the app settings, demo mode, the licence line and the about dialog, on a phone, from the app's
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String LAMP = "<DEVICE_NAME=Lamp><DEVICE_TYPE=1><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>";
    /**
     * The KNXnet/IP service type of a connect request; counting frames of this type shows how
     * often the app tried to connect.
     */
    private static final int CONNECT_REQUEST = 0x0205;

    private AppDriver phone;
    private PreferenceUtil settings;

    @Before
    public void phoneWithReleaseBuildAndGateway() throws Exception {
        phone = new AppDriver();
        settings = PreferenceUtil.getInstance(phone.app);
    }

    @After
    public void closePhone() {
        phone.close();
    }

    /** Opens the settings from the trial project's room Hall, online at the stand-in. */
    private void openSettingsOnline() throws Exception {
        phone.openTrialRoom(LAMP, 10);
        phone.menu("Settings");
    }

    /** The settings entry showing this text, scrolled into view. */
    private View entry(String text) {
        View view = phone.row(androidx.preference.R.id.recycler_view, text);
        // Throwing with the texts on screen makes a missing or renamed entry plain, instead of a
        // later NullPointerException.
        if (view == null)
            throw new AssertionError(text + " is not in the settings:\n" + phone.texts());
        return view;
    }

    private void tapEntry(String text) {
        // The lookup scrolls the row on screen; only then can tap find its text.
        entry(text);
        phone.tap(text);
    }

    private void enter(String entry, String value) {
        tapEntry(entry);
        phone.type(value);
        phone.tap("OK");
    }

    private void passcode(String code) {
        phone.type(code);
        phone.tap("OK");
    }

    @Test
    public void aGatewayAddressIsCheckedStoredAndUsedByTheNextConnection() throws Exception {
        openSettingsOnline();
        assertNotNull(phone.find("Settings"));
        // "1.2.3" has only three parts, so it is refused and the shown address stays the same.
        enter("Gateway IP", "1.2.3");
        assertNotNull(phone.find("Not a valid IP address!"));
        assertNotNull(entry("Current IP: 127.0.0.1"));

        // Port 0 lets the system pick a free port, which getPort reads back for the setting.
        try (KnxGatewayStandIn other = new KnxGatewayStandIn(0, AppDriver.GATEWAY_MAC)) {
            enter("Gateway port", String.valueOf(other.getPort()));
            assertNotNull(entry("Current port: " + other.getPort()));
            // Leaving the settings reconnects with the new port. Exactly one request reaches the
            // other gateway, and the first one still counts only its initial request.
            phone.back();
            assertTrue(phone.await(() -> other.received(CONNECT_REQUEST) == 1 && phone.find("Online") != null, 10));
            assertEquals(1, phone.gateway.received(CONNECT_REQUEST));
        }
    }

    @Test
    public void theRemoteGatewayIsSetWithRemoteConnectionAndReachedWhenTheLocalOneIsSilent() throws Exception {
        openSettingsOnline();
        // Tapping the entry twice turns automatic search on and off again, and while it is on the
        // manual IP entry is disabled.
        tapEntry("Find the gateway automatically");
        assertFalse(entry("Gateway IP").isEnabled());
        tapEntry("Find the gateway automatically");
        assertTrue(entry("Gateway IP").isEnabled());

        assertFalse(entry("Remote IP").isEnabled());
        tapEntry("Remote connection");
        enter("Remote IP", "127.0.0.1");
        // 70000 is above 65535, the largest UDP port, so it is refused.
        enter("Remote port", "70000");
        assertNotNull(phone.find("Not a valid port!"));
        enter("Remote port", String.valueOf(phone.gateway.getPort()));
        // The socket reserves a free local port and is closed at the end of the block, so the
        // local gateway port then points where nothing answers.
        try (DatagramSocket silent = new DatagramSocket()) {
            enter("Gateway port", String.valueOf(silent.getLocalPort()));
        }
        int connects = phone.gateway.received(CONNECT_REQUEST);
        phone.back();
        // The limit of 150 gives the silent local attempt time to give up before the remote
        // gateway, the driver's one, is reached.
        assertTrue(phone.await(() -> phone.gateway.received(CONNECT_REQUEST) > connects && phone.find("Online") != null, 150));
    }

    @Test
    public void theAppPasscodeIsSetTwiceChangedAndTurnedOffWithTheCurrentOne() throws Exception {
        openSettingsOnline();
        tapEntry("Turn on the passcode");
        passcode("1234");
        passcode("4321");
        // After the mismatched second entry, this OK dismisses the message and the set-up starts
        // over.
        phone.tap("OK");
        assertNotNull("a mismatch starts over", phone.find("Enter a passcode"));
        passcode("1234");
        passcode("1234");
        assertNotNull(phone.find("The passcode is set"));
        phone.tap("OK");

        tapEntry("Change the passcode");
        passcode("1234");
        passcode("5555");
        passcode("6666");
        phone.tap("OK");
        // The default "NONE" tells a missing value apart from a stored one.
        assertEquals("a mismatch keeps the passcode", "1234", settings.getString("PASSCODE", "NONE"));
        passcode("5555");
        passcode("5555");
        assertNotNull(phone.find("The passcode is changed"));
        phone.tap("OK");
        assertEquals("5555", settings.getString("PASSCODE", "NONE"));

        tapEntry("Turn off the passcode");
        phone.tap("Turn off");
        passcode("5555");
        assertNotNull(phone.find("The passcode is now off"));
        phone.tap("OK");
        assertNotNull(entry("Turn on the passcode"));
        // The default of true means only a stored false passes; the same reasoning holds for
        // ALARM_CHECK and DEMOMODE below.
        assertFalse(settings.getBoolean("PASSCODE_ACTIVE", true));
    }

    @Test
    public void theAppPasscodeIsAskedOnEveryStartAndCancelClosesTheApp() throws Exception {
        settings.setBoolean("PASSCODE_ACTIVE", true);
        settings.setString("PASSCODE", "1234");
        phone.putProject(AppDriver.project("ZZZZZZZZZZZZ", LAMP));
        phone.launch();
        assertTrue(phone.await(() -> phone.find("App protection\nEnter your passcode") != null, 10));
        passcode("1111");
        assertNotNull(phone.find("App protection\nEnter your passcode"));
        passcode("1234");
        assertNull(phone.find("App protection\nEnter your passcode"));
        assertTrue(phone.await(() -> phone.find("Hall") != null, 5));

        phone.launch();
        assertTrue(phone.await(() -> phone.find("App protection\nEnter your passcode") != null, 10));
        phone.tap("Cancel");
        // Cancel on the start prompt must finish the activity.
        assertTrue(phone.activity().isFinishing());
    }

    @Test
    public void keepTheScreenOnAndAlarmPopupsAreKept() throws Exception {
        openSettingsOnline();
        tapEntry("Keep the screen on");
        // The flag must be on the current activity's window, so the setting takes effect at once.
        assertTrue((phone.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        tapEntry("Alarm popups");
        assertTrue(settings.getBoolean("ALARM_CHECK", false));
    }

    @Test
    public void theBlackSkinIsAppliedAtOnceAndToTheRoom() {
        phone.launchDemoHouse();
        phone.menu("Settings");
        tapEntry("Skin");
        phone.tap("Black");
        Configuration shown = phone.activity().getResources().getConfiguration();
        // The night bit of the shown configuration proves that the black skin was applied without
        // a restart.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, shown.uiMode & Configuration.UI_MODE_NIGHT_MASK);

        phone.back();
        assertTrue(phone.await(() -> phone.find("Garden") != null, 5));
        assertEquals("gardenwhite", roomIcon("Garden"));
    }


    @Test
    public void demoModeLocksTheConnectionSettingsAndStaysOnWithoutAProjectFile() throws Exception {
        openSettingsOnline();
        tapEntry("Demo mode");
        assertFalse(entry("Gateway IP").isEnabled());
        assertFalse(entry("Find the gateway automatically").isEnabled());
        phone.back();
        assertTrue(phone.await(() -> phone.find("Garden") != null, 10));

        // With no project path stored, turning demo mode off must be refused, and DEMOMODE must
        // stay true.
        settings.setString("filepath", "");
        phone.menu("Settings");
        tapEntry("Demo mode");
        assertNotNull(phone.find("There is no project file, so demo mode stays on!"));
        assertTrue(settings.getBoolean("DEMOMODE", false));
    }

    @Test
    public void theLicenceLineFollowsTheProjectsMac() throws Exception {
        openSettingsOnline();
        assertNotNull(entry("Not licensed"));

        // A project with the gateway's own MAC is licensed. Its launch raises a message with OK
        // that must be dismissed before Settings can open.
        phone.putProject(AppDriver.project(AppDriver.GATEWAY_MAC, LAMP));
        phone.launch();
        assertTrue(phone.await(() -> phone.find("OK") != null, 10));
        phone.tap("OK");
        phone.menu("Settings");
        assertNotNull(entry("Licensed"));
    }

    @Test
    public void aboutShowsTheVersionAndTheIntegratorsLinksOrTheDefaultText() throws Exception {
        openSettingsOnline();
        tapEntry("Information");
        assertNotNull(phone.find("Version 1.0"));
        assertNotNull(phone.find("Ask your KNX installer for help with your installation."));
        closeAbout();

        phone.launchDemoHouse();
        phone.menu("Settings");
        tapEntry("Information");
        // The screen is rebuilt, as on a rotation, while the dialog shows.
        phone.recreate();
        List<String> links = new ArrayList<>();
        // After the rebuild the fragment is looked up again by its tag, so the view read is the
        // restored one. Its contact text is a Spanned whose URLSpans hold the integrator's links.
        Spanned contact = (Spanned) ((TextView) about().findViewById(R.id.tv_contact_text)).getText();
        for (URLSpan link : contact.getSpans(0, contact.length(), URLSpan.class))
            links.add(link.getURL());
        assertTrue(contact.toString().contains("Demo Integrator"));
        assertEquals(List.of("http://www.example.com", "mailto:info@example.com"), links);
        closeAbout();
    }

    private String roomIcon(String room) {
        return phone.imageName(phone.row(R.id.rv_room_list, room).findViewById(R.id.icon_tv));
    }

    private View about() {
        // getView is null once the fragment is gone, so about is called only while the dialog
        // shows.
        return ((MainActivity) phone.activity()).getSupportFragmentManager().findFragmentByTag("FRAGMENT").getView();
    }

    private void closeAbout() {
        about().findViewById(R.id.iv_close).performClick();
        // Gives the close time to take effect before the check that the version line is gone.
        phone.run(100);
        assertNull(phone.find("Version 1.0"));
    }
}
