/*
 * Builds a trial room whose one device is a camera of a given type, taps the row's icon and checks
 * the CameraFragmentDialog that opens on a tablet in landscape. For types 50, 51 and 53 a web view
 * shows the camera's page, and for type 70 a media player on a surface plays the stream. pageOf
 * and the recorded player shadows give the address each of them got. The tests also close the
 * view, recreate the screen, switch the phone to mobile data and try the demo house, where the
 * icon opens nothing.
 */
package knx.insidecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.view.room.CameraFragmentDialog;

/**
 * The camera view: a tap on a camera's icon opens it full screen with the camera's address, in
 * the web view or the media player as its type says, on a tablet, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CameraViewTest {

    /**
     * Fields of an Axis camera; type 51 uses them with admin in place of each !, and the expected
     * local address is the same either way.
     */
    private static final String AXIS = "<DEVICE_IPADDRESS=192.168.1.50><DEVICE_PORT=8050><DEVICE_USER=!><DEVICE_PASSWORD=!><DEVICE_RESOLUTION=640x480>";

    private AppDriver phone;

    @Before
    public void phoneWithReleaseBuildAndGateway() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void closePhone() {
        phone.close();
    }

    /** Opens the trial room holding this camera, taps its icon and returns the camera view. */
    private View openCamera(int type, String fields) throws Exception {
        // The device string is its name, type and favourite flag, followed by the camera's own
        // fields.
        phone.openTrialRoom("<DEVICE_NAME=Camera><DEVICE_TYPE=" + type + "><DEVICE_ISFAVOURITE=false>" + fields, 20);
        tapIcon("Camera");
        // The dialog's view exists only once the fragment has created it, so the wait checks both;
        // the screen's texts are the failure message.
        assertTrue(phone.texts(), phone.await(() -> camera() != null && camera().getView() != null, 10));
        View view = camera().getView();
        // Full screen: the view fills the screen.
        View screen = phone.activity().getWindow().getDecorView();
        assertEquals(screen.getWidth(), view.getRootView().getWidth());
        assertEquals(screen.getHeight(), view.getRootView().getHeight());
        return view;
    }

    /** Taps the icon of the device's row, scrolled into view. */
    private void tapIcon(String device) {
        phone.row(R.id.rv_devices, device).findViewById(R.id.iv_icon).performClick();
        // The 100 ms run lets the click's handlers run and show their results before the caller
        // looks.
        phone.run(100);
    }

    private Fragment camera() {
        // The camera view is the first CameraFragmentDialog among the screen's fragments; null
        // means it was closed or never opened.
        for (Fragment fragment : ((FragmentActivity) phone.activity()).getSupportFragmentManager().getFragments())
            if (fragment instanceof CameraFragmentDialog)
                return fragment;
        return null;
    }

    private String pageOf(View view) {
        // A page camera shows only the web view while the player surface stays gone; the URL
        // returned is the last one the shadow saw loaded.
        assertEquals(View.GONE, view.findViewById(R.id.sv_camera_player).getVisibility());
        WebView page = view.findViewById(R.id.wv_camera_view);
        assertEquals(View.VISIBLE, page.getVisibility());
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void axisAndWebCamerasShowTheirLocalPageAndTheArrowClosesIt() throws Exception {
        String[][] cameras = {
                {"50", AXIS, "http://192.168.1.50:80/axis-cgi/mjpg/video.cgi?resolution=640x480&compression=10"},
                {"51", AXIS.replace("!", "admin"), "http://192.168.1.50:80/axis-cgi/mjpg/video.cgi?resolution=640x480&compression=10"},
                {"53", "<DEVICE_IPADDRESS=192.168.1.53><DEVICE_PORT=8053>", "http://192.168.1.53:80/liveview/viewer"}};
        for (String[] camera : cameras) {
            View view = openCamera(Integer.parseInt(camera[0]), camera[1]);
            assertEquals(camera[0], camera[2], pageOf(view));
            view.findViewById(R.id.iv_close).performClick();
            // Closed means the fragment is gone and the Camera row shows again.
            assertTrue(camera[0], phone.await(() -> camera() == null && phone.find("Camera") != null, 10));
        }
    }

    @Test
    public void aHikvisionCameraPlaysItsLocalStreamOnTheSurface() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before the room opens, so every player the app creates is recorded;
        // exactly one must be.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The camera: any stream the player asks for is there, a minute long, and takes 3 s to open.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 3000));
        View view = openCamera(70, "<DEVICE_IPADDRESS=192.168.1.70><DEVICE_PORT=8554><DEVICE_VAL1=554><DEVICE_URL=/Streaming/Channels/101>");
        assertEquals(View.VISIBLE, view.findViewById(R.id.sv_camera_player).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.wv_camera_view).getVisibility());
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource("rtsp://192.168.1.70:554/Streaming/Channels/101"), players.get(0).getDataSource());
        // The view shows while the stream opens, and the stream plays once open.
        assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
        // The three seconds of opening pass inside this wait, after which the app has started the
        // player.
        assertTrue(phone.await(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5));
    }

    @Test
    public void anOpenCameraShowsAgainWhenTheSystemRecreatesTheScreen() throws Exception {
        openCamera(50, AXIS);
        // After the activity is recreated, the fragment manager brings the dialog back, and it
        // loads the same local page again.
        phone.recreate();
        assertTrue(phone.await(() -> camera() != null && camera().getView() != null, 10));
        assertEquals("http://192.168.1.50:80/axis-cgi/mjpg/video.cgi?resolution=640x480&compression=10", pageOf(camera().getView()));
    }

    @Test
    public void onMobileDataTheCameraIsReachedAtTheRemoteAddressAndItsPort() throws Exception {
        // The phone is on mobile data: the app goes to the remote gateway first.
        ConnectivityManager connectivity = phone.app.getSystemService(ConnectivityManager.class);
        // The active network gets the cellular transport, so the phone reports mobile data.
        NetworkCapabilities mobile = ShadowNetworkCapabilities.newInstance();
        shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), mobile);
        PreferenceUtil settings = PreferenceUtil.getInstance(phone.app);
        settings.setBoolean("AUTOCONNECTION", true);
        settings.setString("REMOTE_IP", "127.0.0.1");
        settings.setString("REMOTE_PORT", String.valueOf(phone.gateway.getPort()));

        View view = openCamera(51, AXIS);
        assertTrue(settings.getBoolean("LASTCONNECTION_WASREMOTE", false));
        assertEquals("http://127.0.0.1:8050/axis-cgi/mjpg/video.cgi?resolution=640x480&compression=10", pageOf(view));
    }

    @Test
    public void inTheDemoHouseTheCameraIconOpensNothing() {
        // The demo house's Garden holds a Gate camera; after its icon is tapped and 500 ms pass,
        // no camera dialog may be present.
        phone.launchDemoHouse();
        phone.tap("Garden");
        tapIcon("Gate camera");
        phone.run(500);
        assertNull(camera());
    }
}
