package knx.insidecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.ProjectFileEncoder;
import knx.insidecontrol.utils.security.Aes256Constants;
import knx.insidecontrol.view.MainActivity;
import knx.insidecontrol.view.importfile.ImportFileActivity;

/**
 * The app's start as a user meets it: launcher, storage permission, demo screen, splash, rooms and
 * a room, a project of one's own against the gateway stand-in, import, and a rooted device.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static final String TRIAL_PROJECT = AppDriver.project("ZZZZZZZZZZZZ", "<DEVICE_NAME=Hall light><DEVICE_TYPE=1>"
            + "<DEVICE_ISFAVOURITE=false><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>");

    /**
     * Created anew in the setup of each test and closed after it.
     */
    private AppDriver phone;

    @Before
    public void phoneWithReleaseBuildAndGateway() throws Exception {
        phone = new AppDriver();
        // These settings are written before any launch, so the app reads them at its start: demo
        // mode off, passcode off, and the storage question marked as not yet asked, so that the
        // first start asks it.
        PreferenceUtil settings = PreferenceUtil.getInstance(phone.app);
        settings.setBoolean("DEMOMODE", false);
        settings.setString("filepath", "");
        settings.setString("MAC", "SN");
        settings.setBoolean("PASSCODE_ACTIVE", false);
        settings.setBoolean("write_read_storage_asked", false);
    }

    @After
    public void closePhone() {
        phone.close();
    }

    @Test
    public void firstStartAsksForStorageAndItsDemoButtonOpensTheDemoHouse() {
        phone.launch();
        // The storage dialog and the demo screen may show in either order, so the wait ends at
        // whichever shows first.
        assertTrue(phone.await(() -> phone.find("Start demo mode") != null || phone.find("OK") != null, 5));
        assertEquals(PackageManager.PERMISSION_GRANTED,
                phone.app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        phone.tap("OK");
        phone.tap("Start demo mode");

        assertTrue(phone.await(() -> phone.find("Garden") != null, 10));
        assertTrue(phone.activity() instanceof MainActivity);
        assertNotNull(phone.find("Living room"));
        assertTrue(phone.await(() -> phone.find("Online") != null, 5));
        assertEquals(phone.app.getColor(R.color.spruce_green),
                ((ColorDrawable) phone.activity().findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void ownProjectConnectsToTheGatewayAndItsRoomListsItsDevices() throws Exception {
        phone.putProject(TRIAL_PROJECT);
        List<String> topBar = new ArrayList<>();
        // The hook runs as each activity is created, so the watch on the connection label is in
        // place before its first text is set; set after launch, it could miss Connecting….
        phone.created = activity -> {
            if (activity instanceof MainActivity)
                AppDriver.watch(activity.findViewById(R.id.tv_network_connection), topBar);
        };
        phone.launch();
        assertTrue(phone.await(() -> phone.find("Hall") != null, 10));
        assertTrue(phone.await(() -> phone.find("Online") != null, 10));
        // The label's texts are recorded in order: a Connecting… must come before the last Online,
        // and the whole list is the failure message.
        assertTrue(topBar.toString(), topBar.indexOf("Connecting…") >= 0
                && topBar.indexOf("Connecting…") < topBar.lastIndexOf("Online"));

        phone.tap("Hall");
        assertTrue(phone.await(() -> phone.find("Hall light") != null, 5));
    }

    @Test
    public void importAsksThenCopiesTheFileAndTheLauncherOpensIt() throws Exception {
        Intent view = projectFileIntent();
        // The intent names ImportFileActivity, which asks before copying; Import copies the file
        // into the app's folder, and the project's Hall room then shows.
        phone.start(view);
        phone.tap("Import");

        assertTrue(phone.await(() -> phone.find("Hall") != null, 10));
        assertTrue(new File(phone.app.getExternalFilesDir(null), "InSideControl/flat.knx").exists());
    }

    @Test
    public void cancelledImportLeavesEverythingAsItWas() throws Exception {
        phone.start(projectFileIntent());
        phone.tap("Cancel");
        phone.run(500);

        // Cancel only closes the import screen: it finishes, no flat.knx is copied and no other
        // activity is started.
        assertTrue(phone.activity().isFinishing());
        assertFalse(new File(phone.app.getExternalFilesDir(null), "InSideControl/flat.knx").exists());
        assertNull(shadowOf(phone.app).getNextStartedActivity());
    }

    @Test
    public void rootedDeviceGetsTheDialogAndNothingStarts() throws Exception {
        // The build tags now read test-keys, which the app takes as a rooted device.
        ShadowBuild.setTags("test-keys");
        phone.putProject(TRIAL_PROJECT);
        phone.launch();
        phone.run(5000);

        assertTrue(phone.activity() instanceof MainActivity);
        assertNotNull(phone.find("This app does not run on a rooted device."));
        assertNull(phone.find("Hall"));
        assertEquals(0, phone.gateway.received(0x0205));
        // OK on the dialog finishes the activity.
        phone.tap("OK");
        assertTrue(phone.activity().isFinishing());
    }

    /** A VIEW intent on a .knx file, as a file manager sends it, resolved through the manifest. */
    private Intent projectFileIntent() throws Exception {
        File file = new File(phone.app.getCacheDir(), "flat.knx");
        // The file holds the trial project encoded with the app's key, as a .knx file is stored.
        Files.writeString(file.toPath(), ProjectFileEncoder.encode(TRIAL_PROJECT, Aes256Constants.key));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream");
        // Resolution goes through the manifest's intent filters, so the next assert fails if
        // ImportFileActivity no longer takes this type; the class is then set explicitly so that
        // start opens exactly that activity.
        ResolveInfo handler = phone.app.getPackageManager().resolveActivity(view, 0);
        assertEquals(ImportFileActivity.class.getName(), handler.activityInfo.name);
        return view.setClassName(phone.app, handler.activityInfo.name);
    }
}
