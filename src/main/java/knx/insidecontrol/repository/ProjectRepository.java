/*
 * Loads the active project through ProcessKNXFile, choosing the source from two stored
 * preferences, keeps it as the active item and hands it out wrapped in a fresh LiveData. In demo
 * mode every device of the loaded project gets random status values, written into or replacing its
 * status array, and each room then re-evaluates its lights. getActiveProjectItem returns whatever
 * the last getDataModel call loaded, so it stays null until getDataModel has run once.
 */
package knx.insidecontrol.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import javax.inject.Singleton;

import knx.insidecontrol.model.Constants;
import knx.insidecontrol.model.ProjectItem;
import knx.insidecontrol.model.utils.DeviceUtils;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.ProcessKNXFile;

@Singleton
public class ProjectRepository {

    private static final String TAG = ProjectRepository.class.getSimpleName();

    /**
     * Replaced on every getDataModel call; shared by the demo value generator and
     * getActiveProjectItem.
     */
    private ProjectItem mProjectItem;

    public LiveData<ProjectItem> getDataModel(Context context) {

        // A new LiveData is made on each call, so observers of an earlier instance do not see
        // later loads.
        MutableLiveData<ProjectItem> mutableLiveData = new MutableLiveData<>();

        PreferenceUtil sharedPrefs = PreferenceUtil.getInstance(context);

        boolean demoMode = sharedPrefs.getBoolean("DEMOMODE", false);

        String fileName = sharedPrefs.getString("filepath", "");

        // Demo mode is checked first, so with DEMOMODE set the stored filepath is ignored and
        // readFile receives the same argument as the no-file branch.
        if (demoMode) {

            mProjectItem = ProcessKNXFile.readFile(context, "");

            generateFakeValuesForDemoMode(mProjectItem);

            mutableLiveData.postValue(mProjectItem);

        } else if(fileName.equals("")) {

            // This branch loads exactly as the demo branch does, only without the random values.
            mProjectItem = ProcessKNXFile.readFile(context, "");

            mutableLiveData.postValue(mProjectItem);

        } else {

            mProjectItem = ProcessKNXFile.readFile(context, fileName);

            mutableLiveData.postValue(mProjectItem);

        }

        return mutableLiveData;
    }

    /**
     * Walks each room and each device in it, picks a random status according to the device type,
     * and stores the array back on the device.
     */
    private void generateFakeValuesForDemoMode(ProjectItem projectItem) {
        // Reassigned for every device from its own status array, so no value carries over from the
        // previous device.
        Integer[] statusValues = null;
        for (int i = 0; i < projectItem.getRooms().size(); i++) {
            for (int k = 0; k < projectItem.getRooms().get(i).getDevices().size(); k++) {
                statusValues = projectItem.getRooms().get(i).getDevices().get(k).getStatusValues();
                // Devices without a status array are skipped here and get null written back below.
                if (statusValues != null) {
                    // the device type decides which kind of random status value is generated
                    switch (projectItem.getRooms().get(i).getDevices().get(k).getDeviceType()) {
                        case Constants.DeviceType.TYPE_LIGHT_REGULABLE:
                        case Constants.DeviceType.TYPE_BLIND_REGULABLE:
                        case Constants.DeviceType.TYPE_SLIDER_3STEPS:
                        case Constants.DeviceType.TYPE_SLIDER_4STEPS:
                        case Constants.DeviceType.TYPE_SLIDER_5STEPS:
                        case Constants.DeviceType.TYPE_SLIDER_GENERIC:
                        case Constants.DeviceType.TYPE_HUMIDITY_1BYTE:
                        case Constants.DeviceType.TYPE_PERCENT_IND:
                            // Yields a value from 25 to 255.
                            statusValues[3] = (int) Math.round(Math.random() * 230 + 25);
                            break;
                        case Constants.DeviceType.TYPE_LIGHT_ONOFF:
                        case Constants.DeviceType.TYPE_SCENE_1BIT:
                        case Constants.DeviceType.TYPE_SCENE_8BIT:
                        case Constants.DeviceType.TYPE_DAYNIGHT:
                        case Constants.DeviceType.TYPE_ONOFF:
                        case Constants.DeviceType.TYPE_HOT_COLD:
                        case Constants.DeviceType.TYPE_RAIN:
                        case Constants.DeviceType.TYPE_ONOFF_FREAD:
                        case Constants.DeviceType.TYPE_FIRE:
                        case Constants.DeviceType.TYPE_FLOOD:
                        case Constants.DeviceType.TYPE_GAS:
                        case Constants.DeviceType.TYPE_WINDALARM:
                        case Constants.DeviceType.TYPE_PRESENCE:
                        case Constants.DeviceType.TYPE_LIGHT_ONOFF_FUPDATE:
                        case Constants.DeviceType.TYPE_ONOFF_NOFEEDBACK:
                        case Constants.DeviceType.TYPE_CUSTOMICONS:
                            // Rounding a value in [0, 1) gives 0 below 0.5 and 1 otherwise, an
                            // even on/off choice.
                            statusValues[3] = (int) Math.round(Math.random());
                            break;
                        case Constants.DeviceType.TYPE_BLIND_VENETIAN:
                            // Elements 3 and 2 each get an independent value from 0 to 255.
                            statusValues[3] = (int) Math.round(Math.random() * 255);
                            statusValues[2] = (int) Math.round(Math.random() * 255);
                            break;
                        case Constants.DeviceType.TYPE_RGB:
                            // Elements 3, 2 and 1 each get an independent value from 0 to 255.
                            statusValues[3] = (int) Math.round(Math.random() * 255);
                            statusValues[2] = (int) Math.round(Math.random() * 255);
                            statusValues[1] = (int) Math.round(Math.random() * 255);
                            break;
                        case Constants.DeviceType.TYPE_FAN_3STEPS:
                        case Constants.DeviceType.TYPE_FAN_4STEPS:
                        case Constants.DeviceType.TYPE_FAN_5STEPS:
                        case Constants.DeviceType.TYPE_VANES_6STEPS:
                        case Constants.DeviceType.TYPE_FAN_3STEPS_0255:
                        case Constants.DeviceType.TYPE_FAN_4STEPS_0255:
                        case Constants.DeviceType.TYPE_FAN_5STEPS_0255:
                        case Constants.DeviceType.TYPE_FANCOIL:
                            // Gives 0 to 3; for example a random 0.9 becomes 2.7 and rounds to 3.
                            statusValues[3] = (int) Math.round(Math.random() * 3);
                            break;
                        case Constants.DeviceType.TYPE_READ_TEMPERATURE:
                        case Constants.DeviceType.TYPE_WRITE_TEMPERARTURE:
                        case Constants.DeviceType.TYPE_WRITE_TEMPERATURE_1DEGREE:
                            // These cases replace the whole array with a new one from
                            // calculateTempBytes; the input is a whole number from 10 to 26, for
                            // example random 0.5 gives 10 + 8 = 18.
                            statusValues = DeviceUtils.calculateTempBytes(10 + Math.round(Math.random() * 16));
                            break;
                        case Constants.DeviceType.TYPE_LUMINOSITY:
                        case Constants.DeviceType.TYPE_WIND:
                        case Constants.DeviceType.TYPE_CURRENT_METER:
                        case Constants.DeviceType.TYPE_VOLTAGE_METER:
                        case Constants.DeviceType.TYPE_HUMIDITY:
                        case Constants.DeviceType.TYPE_CO2:
                        case Constants.DeviceType.TYPE_POWERMETER:
                        case Constants.DeviceType.TYPE_TEXTDISPLAY:
                        case Constants.DeviceType.TYPE_DTP7:
                        case Constants.DeviceType.TYPE_DTP9:
                        case Constants.DeviceType.TYPE_DTP12:
                        case Constants.DeviceType.TYPE_DTP14:
                        case Constants.DeviceType.TYPE_DTP8:
                        case Constants.DeviceType.TYPE_DTP13:
                            // Unlike the temperature cases above, the value here is not rounded,
                            // so it is any float from 10 up to below 26.
                            statusValues = DeviceUtils.calculateTempBytes((float) (Math.random() * 16) + 10.0F);
                            break;
                        case Constants.DeviceType.TYPE_AC_CONTROL_DTP:
                        case Constants.DeviceType.TYPE_AC_CONTROL_INT:
                            Integer[] statusValuesKombi = {0, 1, 2, 3, 4};
                            // The rounded index runs 0 to 4, but 0 and 4 are half as likely as the
                            // middle values, for example only random below 0.125 gives 0.
                            statusValues[3] = statusValuesKombi[(int) Math.round(Math.random() * 4)];
                            break;
                        case Constants.DeviceType.TYPE_MODE_CONTROL_OLD:
                        case Constants.DeviceType.TYPE_MODE_CONTROL_NEW:
                            Integer[] statusValuesAbsolutDt2 = {1, 2, 4, 8};
                            // The index runs 0 to 3 and picks one of the values 1, 2, 4 or 8.
                            statusValues[3] = statusValuesAbsolutDt2[(int) Math.round(Math.random() * 3)];
                            break;
                        default:
                            break;
                    }
                }
                // Runs for every device, including the default case and the arrays replaced by
                // calculateTempBytes, which is how those new arrays reach the device.
                projectItem.getRooms().get(i).getDevices().get(k).setStatusValues(statusValues);
            }
            // Runs once per room, after all its devices have their new values.
            projectItem.getRooms().get(i).checkForLightsOnRoomForDemoMode();
        }
    }

    public ProjectItem getActiveProjectItem() {
        // Null if getDataModel has not been called yet.
        return mProjectItem;
    }

}
