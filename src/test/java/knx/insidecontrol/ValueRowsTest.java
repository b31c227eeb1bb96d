/*
 * Checks how a single-device row on the room screen turns touches into gateway writes, and gateway
 * values into what the row shows. Each test opens a trial project with one device in Hall, so
 * row() can always take adapter position 0. drag and press send raw MotionEvents to the slider or
 * the icon and then run the main loop. slider, status and icon read the row back for await to
 * poll. Values are set on and read from phone.gateway with group addresses written as
 * main/middle/sub, so the project address 0:1 appears as 0/0/1.
 */
package knx.insidecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xw.repo.BubbleSeekBar;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The room screen's fan, vane and slider rows, scenes and pulses, and read-only values and state
 * icons, on a phone with the gateway stand-in, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueRowsTest {

    private AppDriver phone;

    @Before
    public void phoneWithReleaseBuildAndGateway() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void closePhone() {
        phone.close();
    }

    /** Starts a trial project whose room Hall holds this one device, and opens Hall online. */
    private void open(String name, String fields) throws Exception {
        // The last argument bounds how long the driver waits for the room to open.
        phone.openTrialRoom("<DEVICE_NAME=" + name + ">" + fields, 20);
    }

    private View row() {
        RecyclerView devices = phone.activity().findViewById(R.id.rv_devices);
        // Position 0 is the only row, since the project holds one device. RecyclerView gives a
        // null holder for a position that has not been laid out.
        return devices.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Touches the row's slider and moves to this share of its width, letting go if asked. */
    private void drag(float share, boolean letGo) {
        View slider = row().findViewById(R.id.slider);
        long down = SystemClock.uptimeMillis();
        // The x is a share of the slider's width, so 0.7 lands 70 % of the way across, whatever
        // width the layout gives the slider.
        float x = slider.getWidth() * share;
        // Down always starts at x 0, so only the move places the thumb.
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 4, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, 4, 0));
        // Without ACTION_UP the finger stays down; the first fan test relies on this to check that
        // nothing is written until release.
        if (letGo)
            slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, 4, 0));
        phone.run(100);
    }

    /** Where the row's slider thumb stands (the stand-in has no getter). */
    private float slider() {
        try {
            // Any lookup or access failure becomes an AssertionError, so the test fails instead of
            // ending with an error.
            Field progress = BubbleSeekBar.class.getDeclaredField("progress");
            progress.setAccessible(true);
            return progress.getFloat(row().findViewById(R.id.slider));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts a finger on the row's icon for this long, then lifts it. */
    private void press(long millis) {
        // A condition that is already true makes the hold last just the given millis.
        press(millis, () -> true);
    }

    /** Puts a finger on the row's icon for this long and until the condition holds, then lifts it. */
    private void press(long millis, BooleanSupplier beforeLifting) {
        View icon = row().findViewById(R.id.iv_icon);
        long down = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The tests use 100 for a tap and 1000 for a long press.
        phone.run(millis);
        // The finger stays down until the condition holds, so a long-press write can be checked
        // before lifting. If the condition never holds, the test fails with the finger still down.
        assertTrue(phone.await(beforeLifting, 5));
        // The up event is stamped with the current time, so its duration covers the whole hold.
        icon.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        phone.run(100);
    }


    private String status() {
        return ((TextView) row().findViewById(R.id.tv_status)).getText().toString();
    }

    private String icon() {
        return phone.imageName(row().findViewById(R.id.iv_icon));
    }

    @Test
    public void aFanSendsItsStepWhenLetGoAndShowsTheStepThatComesBack() throws Exception {
        open("Fan", "<DEVICE_TYPE=13><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>");
        // The first drag keeps the finger down.
        drag(0.7f, false);
        phone.run(300);
        // Nothing has been written while the finger stays down, even after 300 ms more.
        assertNull(phone.gateway.getValue("0/0/1"));
        // The second drag lets go at 70 %, and the fan writes step 2.
        drag(0.7f, true);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0, 2), 5));

        // A read value of 1 moves the thumb to step 1, so the row follows the gateway rather than
        // the last drag.
        phone.gateway.setValue("0/0/2", (byte) 0, (byte) 1);
        assertTrue(phone.await(() -> slider() == 1, 5));
    }

    @Test
    public void aZeroTo255FanSendsItsStepAsAShareOf255AndShowsTheStepOfTheValueThatComesBack() throws Exception {
        open("Fan", "<DEVICE_TYPE=30><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>");
        // Linking copies each write on 0/0/1 to 0/0/2, so the row gets its own value back.
        phone.gateway.link("0/0/1", "0/0/2");
        drag(0.75f, true);
        // 75 % of 255 is 191.25, written as 191.
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0, 191), 5));
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/2", 0, 191), 5));
        phone.run(500);
        // With 191 read back, the thumb shows step 3.
        assertEquals(3, slider(), 0);

        phone.gateway.setValue("0/0/2", (byte) 0, (byte) 64);
        // A read of 64 moves the thumb to step 1.
        assertTrue(phone.await(() -> slider() == 1, 5));
    }

    @Test
    public void aPercentSliderSendsAShareOf255AndShowsTheNearestPercentOfTheValueThatComesBack() throws Exception {
        open("Awning", "<DEVICE_TYPE=28><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>");
        // Half the width writes 127, which is half of 255 rounded down.
        drag(0.5f, true);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0, 127), 5));

        phone.gateway.setValue("0/0/2", (byte) 0, (byte) 191);
        // 191 is 74.9 % of 255, shown as the nearest whole percent, 75.
        assertTrue(phone.await(() -> slider() == 75, 5));
    }

    @Test
    public void theFancoilSendsTheValueOfTheChosenSpeedAndShowsTheSpeedOfTheValueThatComesBack() throws Exception {
        // DEVICE_VAL1 to VAL3 are the values sent for speeds 1 to 3.
        open("Fancoil", "<DEVICE_TYPE=48><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1><DEVICE_VAL1=60><DEVICE_VAL2=120><DEVICE_VAL3=200>");
        // 0.67 of the width selects speed 2, so its value 120 is written.
        drag(0.67f, true);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0, 120), 5));

        phone.gateway.setValue("0/0/2", (byte) 0, (byte) 210);
        // 210 lies above VAL3, 200, and the test expects the thumb on speed 3.
        assertTrue(phone.await(() -> slider() == 3, 5));
    }

    @Test
    public void aSceneTapRecallsTheSceneAndALongPressStoresIt() throws Exception {
        // The scene row writes its DEVICE_VAL1, 5, to its only write address.
        open("Movie", "<DEVICE_TYPE=8><DEVICE_WRITE_ADD1=0:1><DEVICE_VAL1=5>");
        press(100);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 0, 5), 5));

        // A long press writes 133, which is 5 with bit 128 set; the check runs while the finger is
        // still down.
        press(1000, () -> phone.gatewayHolds("0/0/1", 0, 133));
    }

    @Test
    public void aPulseTapAndAOneBitSceneLongPressWriteTheirValues() throws Exception {
        // Type 60 writes its VAL1 on a tap, checked in the one-value form of gatewayHolds.
        open("Bell", "<DEVICE_TYPE=60><DEVICE_WRITE_ADD1=0:1><DEVICE_VAL1=1>");
        press(100);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/1", 1), 5));

        // Gate has two write addresses and no VAL1. After a long press the first holds 1 and the
        // second 0.
        open("Gate", "<DEVICE_TYPE=7><DEVICE_WRITE_ADD1=0:3><DEVICE_WRITE_ADD2=0:4>");
        press(1000);
        assertTrue(phone.await(() -> phone.gatewayHolds("0/0/3", 1) && phone.gatewayHolds("0/0/4", 0), 5));
    }

    @Test
    public void readOnlyValuesShowWhatTheStandInReportsWithoutATap() throws Exception {
        open("Temperature", "<DEVICE_TYPE=9><DEVICE_READ_ADD1=0:2>");
        // 0C 1A is the two-byte float for 21, as traced in DeviceUtilsTest.
        phone.gateway.setValue("0/0/2", (byte) 0, (byte) 0x0C, (byte) 0x1A);
        assertTrue(phone.await(() -> status().equals("21 ºC"), 5));

        open("Window", "<DEVICE_TYPE=62><DEVICE_READ_ADD1=0:2><DEVICE_VAL1=Closed><DEVICE_VAL2=Open>");
        // A 1 selects DEVICE_VAL2.
        phone.gateway.setValue("0/0/2", (byte) 1);
        assertTrue(phone.await(() -> status().equals("Open"), 5));

        open("Meter", "<DEVICE_TYPE=45><DEVICE_READ_ADD1=0:2>");
        // 41 20 00 00 is the IEEE 754 single-precision bit pattern of 10.0.
        phone.gateway.setValue("0/0/2", (byte) 0, (byte) 0x41, (byte) 0x20, (byte) 0, (byte) 0);
        assertTrue(phone.await(() -> status().equals("10 kWh"), 5));
    }

    @Test
    public void stateIconsFollowWhatTheStandInReportsWithoutATap() throws Exception {
        open("Rain", "<DEVICE_TYPE=24><DEVICE_READ_ADD1=0:2>");
        // Before any value arrives, rain shows the sun icon and smoke shows houseok; a read of 1
        // turns them to rain and fire.
        assertTrue(icon().startsWith("sun"));
        phone.gateway.setValue("0/0/2", (byte) 1);
        assertTrue(phone.await(() -> icon().startsWith("rain"), 5));

        open("Smoke", "<DEVICE_TYPE=38><DEVICE_READ_ADD1=0:2>");
        assertTrue(icon().startsWith("houseok"));
        phone.gateway.setValue("0/0/2", (byte) 1);
        assertTrue(phone.await(() -> icon().startsWith("fire"), 5));
    }
}
