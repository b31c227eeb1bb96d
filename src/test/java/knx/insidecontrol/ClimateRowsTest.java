package knx.insidecontrol;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The climate rows of the room screen: HVAC mode (types 11, 12), AC mode (16, 17), heat/cool
 * (23) and the temperature set point (10, 46), against the gateway stand-in and in the demo house.
 */
@RunWith(RobolectricTestRunner.class)
public class ClimateRowsTest {

    private AppDriver phone;

    @Before
    public void phoneWithReleaseBuildAndGateway() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void closePhone() {
        phone.close();
    }

    /** A trial project whose one device has these fields after its name and type; opens its room. */
    private void openOwnDevice(String name, int type, String fields) throws Exception {
        // The name, type and favourite flag come first and the addresses follow; each call opens a
        // trial room holding only this device.
        phone.openTrialRoom("<DEVICE_NAME=" + name + "><DEVICE_TYPE=" + type + "><DEVICE_ISFAVOURITE=false>" + fields, 30);
    }

    /**
     * Waiting for the room's first device makes sure its list is shown before any row is looked
     * up.
     */
    private void openDemoRoom(String room, String firstDevice) {
        phone.launchDemoHouse();
        phone.tap(room);
        assertTrue(phone.await(() -> phone.find(firstDevice) != null, 10));
    }

    /** The list row of the device with this name, scrolled into view. */
    private View row(String name) {
        View row = phone.row(R.id.rv_devices, name);
        // A missing row fails with every text on the screen, which shows what the app showed
        // instead.
        if (row == null)
            throw new AssertionError(name + " is not on the screen:\n" + phone.texts());
        return row;
    }

    private void press(String device, int button) {
        // Each press clicks the button in a freshly found row and then runs 100 ms, so the click
        // is handled before the next check.
        row(device).findViewById(button).performClick();
        phone.run(100);
    }

    private String icon(String device, int button) {
        // The name of the image on the button; the tests check that a lit button's name ends in
        // green.
        return phone.imageName(row(device).findViewById(button));
    }

    private String shown(String device) {
        // The status text, such as 21 ºC for a set point.
        return ((TextView) row(device).findViewById(R.id.tv_status)).getText().toString();
    }


    @Test
    public void hvacModeButtonsWriteOneToFourAndTheStatusBitLightsTheButton() throws Exception {
        openOwnDevice("Mode", 12, "<DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>");
        int[] buttons = {R.id.iv_comfort, R.id.iv_standby, R.id.iv_night, R.id.iv_protection};
        String[] names = {"comfort", "standby", "night", "protection"};
        // Button i writes code i + 1, held as a zero byte followed by the code, and status bit i
        // lights it. For night, i = 2: the write holds 0, 3, and the status 1 << 2 = 4 must show
        // nightgreen.
        for (int i = 0; i < 4; i++) {
            // The values used in the lambdas are copied to locals because lambdas take only
            // effectively final variables.
            int code = i + 1;
            press("Mode", buttons[i]);
            assertTrue(names[i], phone.await(() -> phone.gatewayHolds("0/0/1", 0, code), 30));
            // Setting the status address by hand stands for the device's report, since nothing
            // links the two addresses here.
            phone.gateway.setValue("0/0/2", (byte) 0, (byte) (1 << i));
            String lit = names[i] + "green";
            int button = buttons[i];
            assertTrue(lit, phone.await(() -> icon("Mode", button).equals(lit), 30));
        }
    }

    @Test
    public void acModeButtonsWriteTheCodesOfTheirTypeAndTheEchoLightsTheButton() throws Exception {
        int[] buttons = {R.id.iv_auto, R.id.iv_heat, R.id.iv_cool, R.id.iv_dry, R.id.iv_fan};
        String[] names = {"auto", "heatplus", "cool", "dry", "fanbig"};
        // Codes per type, indexed by type - 16 and then by button: dry writes 14 for type 16 and 4
        // for type 17, and fan writes 9 and 3.
        int[][] codes = {{0, 1, 3, 14, 9}, {0, 1, 2, 4, 3}};
        for (int type = 16; type <= 17; type++) {
            openOwnDevice("AC", type, "<DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>");
            // The link makes a write to 0/0/1 come back on 0/0/2, so the button lights from the
            // write alone.
            phone.gateway.link("0/0/1", "0/0/2");
            for (int i = 0; i < 5; i++) {
                int code = codes[type - 16][i];
                press("AC", buttons[i]);
                assertTrue(type + " " + names[i], phone.await(() -> phone.gatewayHolds("0/0/1", 0, code), 30));
                String lit = names[i] + "green";
                int button = buttons[i];
                assertTrue(type + " " + lit, phone.await(() -> icon("AC", button).equals(lit), 30));
            }
        }
    }

    @Test
    public void heatAndCoolWriteOppositeBitsOnTheirTwoAddressesAndTheStateLightsOne() throws Exception {
        openOwnDevice("Heat cool", 23, "<DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1><DEVICE_READ_ADD2=0:4><DEVICE_WRITE_ADD2=0:3>");
        // Linked the same way, and the start value 1 on 0/0/2 lights heat before any press.
        phone.gateway.link("0/0/1", "0/0/2");
        phone.gateway.setValue("0/0/2", (byte) 1);
        assertTrue(phone.await(() -> icon("Heat cool", R.id.iv_heat).equals("heatplusgreen"), 30));

        press("Heat cool", R.id.iv_cool);
        // Cool writes 0 to the first write address and 1 to the second; the heat press below
        // writes the opposite pair.
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0) && phone.gatewayHolds("0/0/3", 1), 30));
        assertTrue(phone.await(() -> icon("Heat cool", R.id.iv_cool).equals("coolgreen"), 30));

        press("Heat cool", R.id.iv_heat);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 1) && phone.gatewayHolds("0/0/3", 0), 30));
        assertTrue(phone.await(() -> icon("Heat cool", R.id.iv_heat).equals("heatplusgreen"), 30));
    }

    @Test
    public void theSetPointStepsByHalfOrWholeDegreesAndShowsTheValue() throws Exception {
        openOwnDevice("Setpoint", 10, "<DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>");
        phone.gateway.link("0/0/1", "0/0/2");
        // The set point uses the two-byte float of KNX: 0x0C1A has exponent 1 and mantissa 0x41A =
        // 1050, so 0.01 × 1050 × 2 = 21, shown as 21 ºC.
        phone.gateway.setValue("0/0/2", (byte) 0, (byte) 0x0C, (byte) 0x1A);
        assertTrue(phone.await(() -> shown("Setpoint").equals("21 \u00baC"), 30));
        press("Setpoint", R.id.iv_temp_up);
        // Type 10 steps half a degree: 21.5 is mantissa 1075 with exponent 1, which is 0x0C33.
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0, 0x0C, 0x33), 30));
        assertTrue(phone.await(() -> shown("Setpoint").equals("21.5 \u00baC"), 30));

        // Type 46 steps a whole degree, as its next write shows.
        openOwnDevice("Floor", 46, "<DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>");
        phone.gateway.setValue("0/0/2", (byte) 0, (byte) 0x0C, (byte) 0x1A);
        assertTrue(phone.await(() -> shown("Floor").equals("21 \u00baC"), 30));
        press("Floor", R.id.iv_temp_down);
        // 20 fits with exponent 0: mantissa 2000 = 0x7D0, so the bytes are 0x07, 0xD0.
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0, 0x07, 0xD0), 30));
        assertTrue(phone.await(() -> shown("Floor").equals("20 \u00baC"), 30));
    }

    @Test
    public void inTheDemoHouseATappedAcModeLightsThatMode() {
        // The Office room of the demo house has the AC mode row, which is also the device waited
        // for.
        openDemoRoom("Office", "AC mode");
        int[] buttons = {R.id.iv_auto, R.id.iv_heat, R.id.iv_cool, R.id.iv_dry, R.id.iv_fan};
        String[] names = {"auto", "heatplus", "cool", "dry", "fanbig"};
        // The random start may light auto already: fan first, so every check sees a change.
        press("AC mode", R.id.iv_fan);
        for (int i = 0; i < 5; i++) {
            press("AC mode", buttons[i]);
            String lit = names[i] + "green";
            int button = buttons[i];
            assertTrue(lit, phone.await(() -> icon("AC mode", button).equals(lit), 10));
        }
    }

    @Test
    public void inTheDemoHouseTheBedroomsClimateRowsFollowTheirButtons() {
        openDemoRoom("Bedroom", "HVAC mode");
        int[] buttons = {R.id.iv_comfort, R.id.iv_standby, R.id.iv_night, R.id.iv_protection};
        String[] names = {"comfort", "standby", "night", "protection"};
        // Protection is pressed first, so the comfort check that follows sees the image change
        // whatever mode the demo started in.
        press("HVAC mode", R.id.iv_protection);
        for (int i = 0; i < 4; i++) {
            press("HVAC mode", buttons[i]);
            String lit = names[i] + "green";
            int button = buttons[i];
            assertTrue(lit, phone.await(() -> icon("HVAC mode", button).equals(lit), 10));
        }

        // The set point shown beforehand, with its unit stripped: 21 becomes 21.0, so one press up
        // must show String.valueOf(21.5), that is 21.5 ºC.
        float before = Float.parseFloat(shown("Setpoint").replace(" \u00baC", ""));
        press("Setpoint", R.id.iv_temp_up);
        assertTrue(phone.await(() -> shown("Setpoint").equals(String.valueOf(before + 0.5f) + " \u00baC"), 10));

        // The demo's heat/cool row lights whichever of its two buttons was pressed last.
        press("Heat cool", R.id.iv_cool);
        assertTrue(phone.await(() -> icon("Heat cool", R.id.iv_cool).equals("coolgreen"), 10));
        press("Heat cool", R.id.iv_heat);
        assertTrue(phone.await(() -> icon("Heat cool", R.id.iv_heat).equals("heatplusgreen"), 10));
    }
}
