package knx.insidecontrol.viewmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import gateway.KnxGatewayStandIn;
import knx.insidecontrol.knxstack.protocol.SystemData;
import knx.insidecontrol.knxstack.protocol.cEMIFrame;
import knx.insidecontrol.model.ConnectionModel;
import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.model.utils.DeviceUtils;
import knx.insidecontrol.repository.KnxServiceRepository;
import knx.insidecontrol.repository.ProjectRepository;
import knx.insidecontrol.repository.service.KnxBackgroundService;
import knx.insidecontrol.utils.PreferenceUtil;

/**
 * The app's KNXnet/IP jobs, from SharedMainViewModel through the repository, the bound service and
 * the state machine to the gateway stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class KnxConnectionTest {

    private static final String GATEWAY_MAC = "0011223344AB";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceUtil settings = PreferenceUtil.getInstance(app);
    private final KnxServiceRepository repository = new KnxServiceRepository();
    private final SharedMainViewModel viewModel = new SharedMainViewModel(repository, new ProjectRepository());
    /**
     * Every emission is appended by observeForever, so last() reads the newest state. The lists
     * grow on the main thread while await idles the looper.
     */
    private final List<Integer> connectivity = new ArrayList<>();
    private final List<SystemData> updates = new ArrayList<>();
    private KnxGatewayStandIn gateway;

    @Before
    public void startServiceAgainstStandIn() throws IOException {
        // Port 0 lets the system pick a free port, which is then written to AUTO_PORT below.
        gateway = new KnxGatewayStandIn(0, GATEWAY_MAC);
        settings.setString("MAC", "SN");
        settings.setBoolean("ACTIVATION", false);
        settings.setBoolean("AUTO_CHECK", false);
        settings.setString("AUTO_IP", "127.0.0.1");
        settings.setString("AUTO_PORT", String.valueOf(gateway.getPort()));
        settings.setBoolean("AUTOCONNECTION", false);
        settings.setString("DISCOVERY_ADDRESS", "127.0.0.1");

        // The service is created and started here, before the view model binds to it.
        Intent intent = new Intent(app, KnxBackgroundService.class);
        KnxBackgroundService service = Robolectric.buildService(KnxBackgroundService.class, intent).create().startCommand(0, 1).get();
        // The shadow makes a bindService for this intent connect to this exact service instance
        // and the binder its onBind returns.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, KnxBackgroundService.class), service.onBind(intent));
        viewModel.startService(app);
        viewModel.getTopBarItem().observeForever(item -> { });
        repository.getConnectivityObservable().observeForever(connectivity::add);
        repository.getDataUpdateObservable().observeForever(updates::add);
        viewModel.setConnectionStatus(new ConnectionModel(1, "127.0.0.1"));
        // Runs the work posted by the steps above, so each test starts from a settled state.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void disconnectAndStopGateway() throws InterruptedException {
        disconnect();
        gateway.close();
    }

    @Test
    public void fixedAddressOpensTheTunnel() throws InterruptedException {
        viewModel.connectKnx(app);
        await(() -> last(connectivity) == 10, 15);
    }

    @Test
    public void secondaryAddressIsTriedWhenThePrimaryDoesNotAnswer() throws Exception {
        settings.setString("AUTO_PORT", String.valueOf(unusedPort()));
        settings.setBoolean("AUTOCONNECTION", true);
        settings.setString("REMOTE_IP", "127.0.0.1");
        settings.setString("REMOTE_PORT", String.valueOf(gateway.getPort()));
        viewModel.connectKnx(app);
        await(() -> last(connectivity) == 10, 25);
    }

    @Test
    public void discoveryFindsTheGatewayAtTheConfiguredAddress() throws Exception {
        try (KnxGatewayStandIn discoverable = new KnxGatewayStandIn(3671, GATEWAY_MAC)) {
            settings.setBoolean("AUTO_CHECK", true);
            viewModel.connectKnx(app);
            await(() -> last(connectivity) == 10, 15);
            assertEquals(1, discoverable.received(0x0201));
            assertEquals(1, discoverable.received(0x0205));
        }
    }

    @Test
    public void keepAliveIsAnsweredAndASilentGatewayIsReconnectedOnceBack() throws Exception {
        viewModel.connectKnx(app);
        await(() -> last(connectivity) == 10, 15);
        // Waits up to 50 s for the first CONNECTIONSTATE_REQUEST (0x0207). The check after the
        // sleep shows an answered one leaves the app connected.
        await(() -> gateway.received(0x0207) == 1, 50);
        Thread.sleep(500);
        assertEquals(Integer.valueOf(10), last(connectivity));

        int port = gateway.getPort();
        gateway.close();
        // With the socket closed, no heartbeat is answered, and the app must go offline within 130
        // s.
        await(() -> last(connectivity) == 20, 130);
        gateway = new KnxGatewayStandIn(port, GATEWAY_MAC);
        await(() -> last(connectivity) == 10, 25);
    }

    @Test
    public void writesReachTheGatewayAndTheLinkedStatusComesBack() throws Exception {
        gateway.link("0/0/1", "0/0/2");
        gateway.link("0/1/0", "0/1/1");
        gateway.link("0/2/0", "0/2/1");
        connected();

        // The group address goes as two bytes of the 16-bit form main<<11 | middle<<8 | sub. For
        // example 0/0/1 gives {0, 1}, 0/1/0 gives 256 = {1, 0} and 0/2/0 gives 512 = {2, 0}.
        write(1, new int[]{0, 0, 0, 1}, 0, 1);
        awaitUpdate("0/0/2", new int[]{0, 0, 0, 1});
        assertArrayEquals(new byte[]{1}, gateway.getValue("0/0/1"));

        write(2, new int[]{0, 0, 0, 200}, 1, 0);
        awaitUpdate("0/1/1", new int[]{0, 0, 0, 200});
        assertArrayEquals(new byte[]{0, (byte) 200}, gateway.getValue("0/1/0"));

        // The expected bytes 0x0C 0x33 are the KNX 2-octet float with exponent 1 and mantissa
        // 0x433 = 1075: 0.01 × 1075 × 2 = 21.5.
        write(3, DeviceUtils.calculateIntTempBytes(21.5f), 2, 0);
        awaitUpdate("0/2/1", new int[]{0, 0, 0x0C, 0x33});
        assertArrayEquals(new byte[]{0, 0x0C, 0x33}, gateway.getValue("0/2/0"));
    }

    @Test
    public void readsAreAnsweredAndOutsideChangesReachTheApp() throws Exception {
        gateway.setValue("1/0/5", (byte) 0, (byte) 0x7F);
        connected();

        viewModel.sendReadWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.READ, 1, new int[]{0, 0, 0, 0}, new KnxAddress(new int[]{8, 5}), -1, null, false);
        awaitUpdate("1/0/5", new int[]{0, 0, 0, 0x7F});

        // Now the tunnel is open, so the outside change is indicated to the app as a group write.
        gateway.setValue("1/0/5", (byte) 0, (byte) 0x10);
        awaitUpdate("1/0/5", new int[]{0, 0, 0, 0x10});
    }

    @Test
    public void disconnectSendsADisconnectRequestAndGoesOffline() throws Exception {
        connected();
        viewModel.disconnectKnx();
        await(() -> last(connectivity) == 20 && gateway.received(0x0209) == 1, 10);
    }

    /** Offline, and the state machine's reset after it (on the disconnect thread) is done. */
    private void disconnect() throws InterruptedException {
        viewModel.disconnectKnx();
        await(() -> last(connectivity) == 20, 15);
        Thread.sleep(300);
    }

    private void connected() throws InterruptedException {
        viewModel.connectKnx(app);
        await(() -> last(connectivity) == 10, 15);
        // Besides the connectivity value, the view model's own status must also turn true.
        await(viewModel::isKnxStatus, 5);
    }

    private void write(int dtp, int[] value, int gaHi, int gaLo) {
        viewModel.sendReadWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, dtp, value, new KnxAddress(new int[]{gaHi, gaLo}), -1, null, false);
    }

    private void awaitUpdate(String address, int[] value) throws InterruptedException {
        // Only the newest update is compared, so an earlier matching update does not satisfy the
        // wait.
        await(() -> !updates.isEmpty() && updates.get(updates.size() - 1).getAddress().toString().equals(address)
                && Arrays.equals(value, updates.get(updates.size() - 1).getValue()), 15);
    }

    private static Integer last(List<Integer> values) {
        // 0 for an empty list, which matches neither 10 nor 20, so waits keep going.
        return values.isEmpty() ? Integer.valueOf(0) : values.get(values.size() - 1);
    }

    private static int unusedPort() throws IOException {
        // The socket is closed on return, so nothing listens at the returned port when the app
        // tries it.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Runs the main looper (the state machine's 100 ms polling timers, LiveData) until done. */
    private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The timeout runs on wall-clock time; 1000L keeps the multiplication in long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass advances the main looper's clock by 100 ms and runs what falls due. The
            // short sleep gives the service and socket threads real time to progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
