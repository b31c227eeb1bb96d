package knx.insidecontrol;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.function.BooleanSupplier;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The light rows of the room screen: refresh by the name, on/off lights and switches, the dimmer
 * and the RGB light with its colour picker, against the gateway stand-in and in demo mode.
 */
@RunWith(RobolectricTestRunner.class)
public class LightRowsTest {

    private AppDriver phone;

    @Before
    public void phoneWithReleaseBuildAndGateway() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void closePhone() {
        phone.close();
    }

    /** A trial project with this one device in Hall, started, connected and Hall opened. */
    private void openHall(String device) throws Exception {
        phone.openTrialRoom(device, 20);
        // The answers to the reads of the start and of the room's opening arrive.
        phone.run(1000);
    }

    /** The row of the room screen showing this device, looked up anew as rows are redrawn. */
    private View row(String name) {
        View row = phone.row(R.id.rv_devices, name);
        if (row == null)
            throw new AssertionError("no row " + name + ":\n" + phone.texts());
        return row;
    }

    private String image(String name, int id) {
        return phone.imageName(row(name).findViewById(id));
    }

    /** The row's icon shows the device switched on (light…yellow). */
    private boolean on(String name) {
        return image(name, R.id.iv_icon).endsWith("yellow");
    }

    private boolean updated(String name, boolean updated) {
        return image(name, R.id.iv_update_icon).equals(updated ? "ic_check" : "ic_close");
    }

    private int swatch(String name) {
        return ((ColorDrawable) row(name).findViewById(R.id.iv_color_picker).getBackground()).getColor();
    }


    /** Lets the app run until the condition holds, at most 10 s; fails with the screen's texts. */
    private void expect(BooleanSupplier condition) {
        boolean held = phone.await(condition, 10);
        assertTrue(phone.texts(), held);
    }

    /** A finger put down on the view, moved to the other points and lifted at the last one. */
    private static void drag(View view, float[]... points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void aLightSwitchesAtTheStandInFollowsItAndANameTapReadsItAgain() throws Exception {
        phone.gateway.setValue("0/0/2", (byte) 0);
        openHall("<DEVICE_NAME=Lamp><DEVICE_TYPE=1><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>");
        expect(() -> !on("Lamp") && updated("Lamp", true));

        // A wall switch turns it on.
        phone.gateway.setValue("0/0/2", (byte) 1);
        expect(() -> on("Lamp"));

        row("Lamp").findViewById(R.id.iv_icon).performClick();
        expect(() -> phone.gatewayHolds("0/0/1", 0));
        // No status came back, so the row waits for one until its name is tapped.
        expect(() -> updated("Lamp", false));
        row("Lamp").findViewById(R.id.cl_device_name_container).performClick();
        expect(() -> updated("Lamp", true));
    }

    @Test
    public void aSwitchWithReadBackReadsItsStateAfterTheWrite() throws Exception {
        phone.gateway.setValue("0/0/2", (byte) 0);
        openHall("<DEVICE_NAME=Spots><DEVICE_TYPE=44><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>");
        expect(() -> updated("Spots", true));

        row("Spots").findViewById(R.id.iv_icon).performClick();
        expect(() -> phone.gatewayHolds("0/0/1", 1) && updated("Spots", false));
        // No status comes back by itself: the row reads it 2 s after the write.
        expect(() -> updated("Spots", true));
    }

    @Test
    public void aDimmerTogglesAndItsBarSendsTheLevelOnRelease() throws Exception {
        phone.gateway.link("0/0/2", "0/0/5");
        phone.gateway.setValue("0/0/5", (byte) 0, (byte) 0);
        openHall("<DEVICE_NAME=Dimmer><DEVICE_TYPE=2><DEVICE_READ_ADD1=0:4><DEVICE_WRITE_ADD1=0:1>"
                + "<DEVICE_READ_ADD2=0:5><DEVICE_WRITE_ADD2=0:2>");
        expect(() -> updated("Dimmer", true) && !on("Dimmer"));

        row("Dimmer").findViewById(R.id.iv_icon).performClick();
        expect(() -> phone.gatewayHolds("0/0/1", 1));
        // The dimmer reports the level it switched on to.
        phone.gateway.setValue("0/0/5", (byte) 0, (byte) 200);
        expect(() -> on("Dimmer") && level() == 200);

        SeekBar bar = row("Dimmer").findViewById(R.id.sb_dimmer);
        float y = bar.getHeight() / 2f;
        drag(bar, new float[]{0, y}, new float[]{bar.getWidth() / 2f, y}, new float[]{bar.getWidth(), y});
        expect(() -> phone.gatewayHolds("0/0/2", 0, 255) && updated("Dimmer", true) && level() == 255);

        row("Dimmer").findViewById(R.id.iv_icon).performClick();
        expect(() -> phone.gatewayHolds("0/0/1", 0));
    }

    private int level() {
        return ((SeekBar) row("Dimmer").findViewById(R.id.sb_dimmer)).getProgress();
    }

    @Test
    public void anRgbLightTakesThePickersColourOnOkAndTapsOffAndWhite() throws Exception {
        for (int channel = 1; channel <= 3; channel++) {
            phone.gateway.link("0/0/" + channel, "0/0/" + (channel + 3));
            phone.gateway.setValue("0/0/" + (channel + 3), (byte) 0, (byte) (channel == 3 ? 255 : 0));
        }
        openHall("<DEVICE_NAME=Strip><DEVICE_TYPE=3><DEVICE_READ_ADD1=0:4><DEVICE_WRITE_ADD1=0:1>"
                + "<DEVICE_READ_ADD2=0:5><DEVICE_WRITE_ADD2=0:2><DEVICE_READ_ADD3=0:6><DEVICE_WRITE_ADD3=0:3>");
        expect(() -> updated("Strip", true) && swatch("Strip") == Color.BLUE);

        row("Strip").findViewById(R.id.iv_color_picker).performClick();
        ColorPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.picker);
        phone.run(200); // the dialog is laid out
        // A touch on the wheel's ring at its right, where it is red (the ring's radius is the
        // picker's half width less the wheel's thickness, 8 dp, and the pointer's halo, 18 dp).
        float density = phone.app.getResources().getDisplayMetrics().density;
        float centre = picker.getWidth() / 2f;
        float[] red = {2 * centre - 26 * density, centre};
        drag(picker, red, red, red);
        phone.tap("OK");
        expect(() -> phone.gatewayHolds("0/0/1", 0, 255) && phone.gatewayHolds("0/0/2", 0, 0) && phone.gatewayHolds("0/0/3", 0, 0)
                && swatch("Strip") == Color.RED && on("Strip"));

        row("Strip").findViewById(R.id.iv_icon).performClick();
        expect(() -> phone.gatewayHolds("0/0/1", 0, 0) && swatch("Strip") == Color.BLACK && !on("Strip"));
        row("Strip").findViewById(R.id.iv_icon).performClick();
        expect(() -> phone.gatewayHolds("0/0/1", 0, 255) && phone.gatewayHolds("0/0/2", 0, 255) && phone.gatewayHolds("0/0/3", 0, 255)
                && swatch("Strip") == Color.WHITE && on("Strip"));
    }

    @Test
    public void inDemoModeAnRgbLightTapsOnAndOff() {
        phone.launchDemoHouse();
        phone.tap("Living room");
        expect(() -> phone.find("RGB strip") != null);

        for (int tap = 0; tap < 2; tap++) {
            boolean wasOn = on("RGB strip");
            row("RGB strip").findViewById(R.id.iv_icon).performClick();
            int colour = wasOn ? Color.BLACK : Color.WHITE;
            expect(() -> on("RGB strip") != wasOn && swatch("RGB strip") == colour);
        }
    }
}
