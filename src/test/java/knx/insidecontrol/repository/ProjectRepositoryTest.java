/*
 * Loads projects through ProjectRepository.getDataModel, as the app does, and checks the rooms,
 * devices, favourites and preferences that result. load(text) writes the text to a temporary file,
 * turns demo mode off and stores the file path in PreferenceUtil. The no-argument load then builds
 * a repository, idles the main looper so the LiveData gets its value, and returns that value.
 * Files are encrypted with ProjectFileEncoder and the key in Aes256Constants. The MAC written in a
 * file decides between a full load and a trial load.
 */
package knx.insidecontrol.repository;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import androidx.lifecycle.LiveData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import knx.insidecontrol.model.DeviceItem;
import knx.insidecontrol.model.ProjectItem;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.model.utils.DeviceUtils;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.ProjectFileEncoder;
import knx.insidecontrol.utils.security.Aes256Constants;

@RunWith(RobolectricTestRunner.class)
public class ProjectRepositoryTest {

    /**
     * Two rooms with two devices each: Dimmer is the only favourite, Blind has four write
     * addresses, and Setpoint reads from 20:5, which prints as 2/4/5.
     */
    private static final String PROJECT = "{MAC_ADDRESS=0011223344AB}{PROJECT_NAME=Casa}{BUILDER_VERSION=2.0}"
            + "{MIN_APP_VERSION=2.0}{INTEGRATOR_NAME=ACME}{INTEGRATOR_EMAIL=info@acme.example}"
            + "{INTEGRATOR_WEB=www.acme.example}{NUM_OF_ROOMS=2}{ROOMS="
            + "[ROOM_NAME=Salon][ROOM_ICON=livingroom][NUM_OF_DEVICES=2][DEVICES="
            + "<DEVICE_NAME=Lamp><DEVICE_TYPE=1><DEVICE_ISFAVOURITE=false><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>/>"
            + "<DEVICE_NAME=Dimmer><DEVICE_TYPE=2><DEVICE_ISFAVOURITE=true><DEVICE_READ_ADD1=0:4><DEVICE_WRITE_ADD1=0:3>"
            + "<DEVICE_READ_ADD2=0:6><DEVICE_WRITE_ADD2=0:5>/>]/]"
            + "[ROOM_NAME=Kitchen][ROOM_ICON=kitchen][NUM_OF_DEVICES=2][DEVICES="
            + "<DEVICE_NAME=Blind><DEVICE_TYPE=4><DEVICE_ISFAVOURITE=false><DEVICE_READ_ADD1=1:4><DEVICE_WRITE_ADD1=1:0>"
            + "<DEVICE_WRITE_ADD2=1:1><DEVICE_WRITE_ADD3=1:2><DEVICE_WRITE_ADD4=1:3>/>"
            + "<DEVICE_NAME=Setpoint><DEVICE_TYPE=10><DEVICE_ISFAVOURITE=false><DEVICE_READ_ADD1=20:5>"
            + "<DEVICE_WRITE_ADD1=20:4>/>]/]}/}";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The repository writes the integrator, MAC and activation into these same preferences during
     * a load.
     */
    private final PreferenceUtil prefs = PreferenceUtil.getInstance(context);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes the text as the project file and loads it as the app does, through the repository. */
    private ProjectItem load(String fileText) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), fileText.getBytes(UTF_8));
        // Demo mode must be off, or the repository loads the demo house instead of the file.
        prefs.setBoolean("DEMOMODE", false);
        prefs.setString("filepath", file.getPath());
        return load();
    }

    private ProjectItem load() {
        LiveData<ProjectItem> project = new ProjectRepository().getDataModel(context);
        // getValue returns only what has been set by then, so the main looper must be idled first.
        shadowOf(Looper.getMainLooper()).idle();
        return project.getValue();
    }

    private static List<String> rooms(ProjectItem project) {
        return project.getRooms().stream().map(RoomItem::getName).collect(toList());
    }

    private static List<String> devices(RoomItem room) {
        return room.getDevices().stream().map(DeviceItem::getName).collect(toList());
    }

    @Test
    public void aProjectFileGivesItsRoomsDevicesFavouritesAndIntegrator() throws Exception {
        ProjectItem project = load(ProjectFileEncoder.encode(PROJECT, Aes256Constants.key));

        // The repository appends a Favs room after the rooms in the file.
        assertEquals(Arrays.asList("Salon", "Kitchen", "Favs"), rooms(project));
        assertEquals(Arrays.asList("Lamp", "Dimmer"), devices(project.getRooms().get(0)));
        DeviceItem blind = project.getRooms().get(1).getDevices().get(0);
        assertEquals(4, blind.getDeviceType());
        assertEquals(4, blind.getWriteAddresses().size());
        assertEquals("2/4/5", project.getRooms().get(1).getDevices().get(1).getReadAddresses().get(0).toString());
        assertTrue(project.getRooms().get(2).isFavourite());
        // Favs holds only the devices marked DEVICE_ISFAVOURITE=true.
        assertEquals(Arrays.asList("Dimmer"), devices(project.getRooms().get(2)));

        assertEquals("ACME", prefs.getString("INTEGRATOR_NAME", ""));
        assertEquals("info@acme.example", prefs.getString("INTEGRATOR_EMAIL", ""));
        // The file's INTEGRATOR_WEB is stored under the key INTEGRATOR_WEBSITE.
        assertEquals("www.acme.example", prefs.getString("INTEGRATOR_WEBSITE", ""));
        assertEquals("0011223344AB", prefs.getString("MAC", ""));
        assertTrue(prefs.getBoolean("ACTIVATION", false));
    }

    @Test
    public void demoModeGivesTheDemoHouseWithRandomValues() {
        prefs.setBoolean("DEMOMODE", true);
        // No file path is needed, because demo mode is turned on before the load.
        ProjectItem project = load();

        assertEquals(Arrays.asList("Living room", "Kitchen", "Bedroom", "Office", "Garden", "Favs"), rooms(project));
        List<Integer> types = project.getRooms().stream().flatMap(r -> r.getDevices().stream())
                .map(DeviceItem::getDeviceType).collect(toList());
        // containsAll checks only that each listed type appears at least once, not how often or in
        // what order.
        assertTrue(types.containsAll(Arrays.asList(1, 2, 3, 4, 5, 6, 33, 12, 16, 17, 23, 10, 46, 13, 18, 25,
                48, 8, 7, 60, 64, 62, 38, 39, 40, 41, 42, 51)));
        assertEquals(Arrays.asList("Ceiling light", "Dimmer", "Movie scene", "Setpoint", "Smoke"),
                devices(project.getRooms().get(5)));
        assertEquals("GGGGGGGGGGGG", prefs.getString("MAC", ""));

        // the parser leaves every value at 0; demo mode fills in a dim level of 25 or more and a
        // setpoint of 10 to 26 degrees
        assertTrue(project.getRooms().get(0).getDevices().get(1).getStatusValues()[3] >= 25);
        // Room 2 is Bedroom, and its third device supplies the setpoint's two bytes.
        Integer[] setpoint = project.getRooms().get(2).getDevices().get(2).getStatusValues();
        float degrees = DeviceUtils.getTemp(setpoint[2], setpoint[3]);
        assertTrue(degrees >= 10 && degrees <= 26);
    }

    @Test
    public void aTrialProjectKeepsOneRoomWithOneDevice() throws Exception {
        // Replacing the MAC with ZZZZZZZZZZZZ makes the same file load as a trial.
        ProjectItem project = load(ProjectFileEncoder.encode(PROJECT.replace("0011223344AB", "ZZZZZZZZZZZZ"),
                Aes256Constants.key));

        // the favourite Dimmer is past the one-device limit, so there is no favourites room either
        assertEquals(Arrays.asList("Salon"), rooms(project));
        // Only the first device of the first room is kept.
        assertEquals(Arrays.asList("Lamp"), devices(project.getRooms().get(0)));
        // The default of true means the false read here must have been written by the load.
        assertFalse(prefs.getBoolean("ACTIVATION", true));
        assertEquals("ZZZZZZZZZZZZ", prefs.getString("MAC", ""));
    }

    @Test
    public void aFileThatDoesNotDecryptOrIsEmptyGivesNoProject() throws Exception {
        // a project encrypted with another key, a plain project that was never encrypted, an empty file
        for (String text : new String[] {
                "JJerXV7slp68Xc5LrjL5NzxqSLLlccVUBzNJArOPr12/eb3NADWw8VVnL8plnUkDbdjDciNTvBrOsJNYSkQXRg==", PROJECT, ""}) {
            // Each case writes a new temporary file through load, and the repository leaves the
            // LiveData value null for each.
            assertNull(load(text));
        }
    }
}
