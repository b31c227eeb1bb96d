/*
 * Opens the trial room with one shutter device and checks what its buttons and bars write to the
 * gateway and how the bars follow reports. Bar and bus values are mirrored: a report of 55 shows
 * as 200, and a bar let go at 30 writes 225, that is 255 minus the bar. press clicks a button and
 * lets 100 ms pass. drag plays a whole finger gesture, so the bar's own touch handling sets the
 * progress and fires the release. Type 33 has no bars: its buttons pulse, and a held button keeps
 * its 1.
 */
package knx.insidecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shutter rows (types 4, 5, 6 and 33) on a phone, from the app's start: their buttons and
 * bars write to the gateway, the bars show the values reported back, and in the demo house a
 * bar stays where it was let go.
 */
@RunWith(RobolectricTestRunner.class)
public class ShutterRowsTest {

    private AppDriver phone;

    @Before
    public void phoneWithReleaseBuildAndGateway() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void closePhone() {
        phone.close();
    }

    private void openHallWith(String device, int type, String addresses) throws Exception {
        phone.openTrialRoom("<DEVICE_NAME=" + device + "><DEVICE_TYPE=" + type + "><DEVICE_ISFAVOURITE=false>" + addresses, 20);
    }

    /** The row of the room's device list that shows this device. */
    private View row(String device) {
        return phone.row(R.id.rv_devices, device);
    }

    private SeekBar bar(String device, int id) {
        return row(device).findViewById(id);
    }

    private void press(String device, int id) {
        row(device).findViewById(id).performClick();
        // Lets the click's posted work run before the gateway is checked.
        phone.run(100);
    }

    /** Drags the bar with a finger from the end away from its thumb to the given progress and lets it go. */
    private void drag(SeekBar bar, int progress) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // The finger goes down at the end away from the thumb, so the gesture crosses the track:
        // below half the maximum it starts at the right edge, otherwise at x = 1.
        float from = bar.getProgress() < bar.getMax() / 2 ? bar.getWidth() - 1 : 1;
        // For example, with a left padding of 16, a track of 200 and a maximum of 255, progress 30
        // lands at 16 + 6000 / 255 ≈ 39.5.
        float to = bar.getPaddingLeft() + width * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, to, y, 0));
        // Checking here makes a gesture that missed the wanted progress fail at once.
        assertEquals(progress, bar.getProgress());
    }


    /** Down writes 1 and up 0 on the second write address (0/0/2), stop 0 on the third (0/0/3). */
    private void upDownAndStopWrite(String device) {
        // Down goes first, so the 0 from up is a change the gateway shows and not a value it may
        // already hold.
        press(device, R.id.iv_down);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/2", 1), 5));
        press(device, R.id.iv_up);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/2", 0), 5));
        press(device, R.id.iv_stop);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/3", 0), 5));
    }

    @Test
    public void aBlindHasNoBarsAndItsButtonsWriteUpDownAndStop() throws Exception {
        openHallWith("Blind", 4, "<DEVICE_READ_ADD1=0:10><DEVICE_WRITE_ADD1=0:1><DEVICE_WRITE_ADD2=0:2>"
                + "<DEVICE_WRITE_ADD3=0:3><DEVICE_WRITE_ADD4=0:4>");
        assertEquals(View.GONE, bar("Blind", R.id.sb_height_adjust).getVisibility());
        assertEquals(View.GONE, bar("Blind", R.id.sb_position_adjust).getVisibility());
        upDownAndStopWrite("Blind");
    }

    @Test
    public void aVenetianBlindsBarsShowTheReportsAndSend255MinusWhereTheyAreLetGo() throws Exception {
        // The reports are set before launch, so the bars open at 255 − 55 = 200 and 255 − 155 =
        // 100.
        phone.gateway.setValue("0/0/10", (byte) 0, (byte) 55);
        phone.gateway.setValue("0/0/11", (byte) 0, (byte) 155);
        // Each bar's write address is linked to its read address, so the bar's own writes come
        // back as reports.
        phone.gateway.link("0/0/4", "0/0/10");
        phone.gateway.link("0/0/5", "0/0/11");
        openHallWith("Venetian blind", 5, "<DEVICE_READ_ADD1=0:10><DEVICE_READ_ADD2=0:11><DEVICE_WRITE_ADD1=0:1>"
                + "<DEVICE_WRITE_ADD2=0:2><DEVICE_WRITE_ADD3=0:3><DEVICE_WRITE_ADD4=0:4><DEVICE_WRITE_ADD5=0:5>");
        assertTrue(phone.await(() -> bar("Venetian blind", R.id.sb_height_adjust).getProgress() == 200
                && bar("Venetian blind", R.id.sb_position_adjust).getProgress() == 100, 5));

        drag(bar("Venetian blind", R.id.sb_height_adjust), 30);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/4", 0, 225), 5));
        drag(bar("Venetian blind", R.id.sb_position_adjust), 240);
        // 240 writes 255 − 240 = 15; a second later both bars must still sit where they were let
        // go.
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/5", 0, 15), 5));
        phone.run(1000);
        assertEquals(30, bar("Venetian blind", R.id.sb_height_adjust).getProgress());
        assertEquals(240, bar("Venetian blind", R.id.sb_position_adjust).getProgress());

        upDownAndStopWrite("Venetian blind");
    }

    @Test
    public void anAwningsHeightBarShowsTheReportAndSends255MinusWhereItIsLetGo() throws Exception {
        phone.gateway.setValue("0/0/10", (byte) 0, (byte) 55);
        phone.gateway.link("0/0/4", "0/0/10");
        openHallWith("Awning", 6, "<DEVICE_READ_ADD1=0:10><DEVICE_WRITE_ADD1=0:1><DEVICE_WRITE_ADD2=0:2>"
                + "<DEVICE_WRITE_ADD3=0:3><DEVICE_WRITE_ADD4=0:4>");
        assertEquals(View.GONE, bar("Awning", R.id.sb_position_adjust).getVisibility());
        assertTrue(phone.await(() -> bar("Awning", R.id.sb_height_adjust).getProgress() == 200, 5));

        drag(bar("Awning", R.id.sb_height_adjust), 30);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/4", 0, 225), 5));
        phone.run(1000);
        assertEquals(30, bar("Awning", R.id.sb_height_adjust).getProgress());

        upDownAndStopWrite("Awning");
    }

    @Test
    public void aSkylightsButtonsPulseAndAHeldButtonHolds1ForSevenSeconds() throws Exception {
        openHallWith("Skylight", 33, "<DEVICE_WRITE_ADD1=0:1><DEVICE_WRITE_ADD2=0:2>");

        // Each press is a pulse of 1 and then 0 on the button's address; stop pulses both
        // addresses together.
        press("Skylight", R.id.iv_up);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 1), 5));
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0), 5));
        press("Skylight", R.id.iv_down);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/2", 1), 5));
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/2", 0), 5));
        press("Skylight", R.id.iv_stop);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 1) && phone.gatewayHolds("0/0/2", 1), 5));
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0) && phone.gatewayHolds("0/0/2", 0), 5));

        View up = row("Skylight").findViewById(R.id.iv_up);
        long down = SystemClock.uptimeMillis();
        // A held touch instead of a click: down, 1 s, up.
        up.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        phone.run(1000);
        up.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 1), 5));
        // 1 s held plus 4 s makes 5 s after the press with 1 still held; the 0 must then come
        // within 4 more seconds.
        phone.run(4000);
        assertArrayEquals("still held 5 s after the press", new byte[] {1}, phone.gateway.getValue("0/0/1"));
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0), 4));
    }

    @Test
    public void inTheDemoHouseAShutterBarStaysWhereItIsLetGo() {
        phone.launchDemoHouse();
        phone.tap("Kitchen");
        assertTrue(phone.await(() -> phone.find("Venetian blind") != null, 5));

        drag(bar("Venetian blind", R.id.sb_height_adjust), 200);
        phone.run(500);
        // The bar must not spring back after it is let go.
        assertEquals(200, bar("Venetian blind", R.id.sb_height_adjust).getProgress());
        drag(bar("Venetian blind", R.id.sb_position_adjust), 40);
        phone.run(500);
        assertEquals(40, bar("Venetian blind", R.id.sb_position_adjust).getProgress());
        // Moving the position bar leaves the height bar unchanged.
        assertEquals(200, bar("Venetian blind", R.id.sb_height_adjust).getProgress());
    }
}
