package knx.insidecontrol.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import javax.inject.Singleton;

import knx.insidecontrol.model.ProjectItem;
import knx.insidecontrol.model.utils.DeviceUtils;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.ProcessKNXFile;

@Singleton
public class ProjectRepository {

    private static final String TAG = ProjectRepository.class.getSimpleName();

    private ProjectItem mProjectItem;

    /**
     * Returns a new LiveData on every call and also keeps the loaded item for
     * getActiveProjectItem. Demo mode takes precedence over a saved file path.
     */
    public LiveData<ProjectItem> getDataModel(Context context) {

        MutableLiveData<ProjectItem> mutableLiveData = new MutableLiveData<>();

        PreferenceUtil sharedPrefs = PreferenceUtil.getInstance(context);

        boolean demoMode = sharedPrefs.getBoolean("DEMOMODE", false);

        String fileName = sharedPrefs.getString("filepath", "");

        if (demoMode) {

            // Demo mode loads with an empty path, as in the no-file case, then fills in random
            // status values.
            mProjectItem = ProcessKNXFile.readFile(context, "");

            generateFakeValuesForDemoMode(mProjectItem);

            // postValue delivers later on the main thread, but mProjectItem is already set when
            // this method returns.
            mutableLiveData.postValue(mProjectItem);

        } else if(fileName.equals("")) {

            mProjectItem = ProcessKNXFile.readFile(context, "");

            mutableLiveData.postValue(mProjectItem);

        } else {

            mProjectItem = ProcessKNXFile.readFile(context, fileName);

            mutableLiveData.postValue(mProjectItem);

        }

        return mutableLiveData;
    }

    /**
     * Writes random status values in place, room by room. Each fixed-index write expects
     * statusValues to have at least four entries. Devices with null arrays are skipped.
     */
    private void generateFakeValuesForDemoMode(ProjectItem projectItem) {
        Integer[] statusValues = null;
        for (int i = 0; i < projectItem.getRooms().size(); i++) {
            for (int k = 0; k < projectItem.getRooms().get(i).getDevices().size(); k++) {
                statusValues = projectItem.getRooms().get(i).getDevices().get(k).getStatusValues();
                if (statusValues != null) {
                    // the device type decides which kind of random status value is generated
                    switch (projectItem.getRooms().get(i).getDevices().get(k).getDeviceType()) {
                        case 2:
                        case 6:
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 47:
                        case 61:
                            // Yields a value from 25 to 255.
                            statusValues[3] = (int) Math.round(Math.random() * 230 + 25);
                            break;
                        case 1:
                        case 7:
                        case 8:
                        case 19:
                        case 20:
                        case 23:
                        case 24:
                        case 32:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 42:
                        case 44:
                        case 60:
                        case 67:
                            // Yields 0 or 1.
                            statusValues[3] = (int) Math.round(Math.random());
                            break;
                        case 5:
                            statusValues[3] = (int) Math.round(Math.random() * 255);
                            statusValues[2] = (int) Math.round(Math.random() * 255);
                            break;
                        case 3:
                            statusValues[3] = (int) Math.round(Math.random() * 255);
                            statusValues[2] = (int) Math.round(Math.random() * 255);
                            statusValues[1] = (int) Math.round(Math.random() * 255);
                            break;
                        case 13:
                        case 14:
                        case 15:
                        case 18:
                        case 29:
                        case 30:
                        case 31:
                        case 48:
                            // Yields 0 to 3.
                            statusValues[3] = (int) Math.round(Math.random() * 3);
                            break;
                        case 9:
                        case 10:
                        case 46:
                            // Replaces the array instead of writing into it; the input is a whole
                            // number from 10 to 26.
                            statusValues = DeviceUtils.calculateTempBytes(10 + Math.round(Math.random() * 16));
                            break;
                        case 21:
                        case 22:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 45:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                        case 66:
                        case 68:
                        case 69:
                            // Also replaces the array, here with a fractional value from 10 up to
                            // 26.
                            statusValues = DeviceUtils.calculateTempBytes((float) (Math.random() * 16) + 10.0F);
                            break;
                        case 16:
                        case 17:
                            Integer[] statusValuesKombi = {0, 1, 2, 3, 4};
                            // Index 0 to 4 fits the five entries. Math.round makes 0 and 4 half as
                            // likely as the middle indices, e.g. 0 only when random is below
                            // 0.125.
                            statusValues[3] = statusValuesKombi[(int) Math.round(Math.random() * 4)];
                            break;
                        case 11:
                        case 12:
                            Integer[] statusValuesAbsolutDt2 = {1, 2, 4, 8};
                            // Index 0 to 3 covers the four entries.
                            statusValues[3] = statusValuesAbsolutDt2[(int) Math.round(Math.random() * 3)];
                            break;
                        default:
                            break;
                    }
                }
                // Stores the array back even when it is null or was only changed in place, because
                // the temperature cases create a new array.
                projectItem.getRooms().get(i).getDevices().get(k).setStatusValues(statusValues);
            }
            // Runs after every device in the room has its values, so the check sees the final
            // state.
            projectItem.getRooms().get(i).checkForLightsOnRoomForDemoMode();
        }
    }

    public ProjectItem getActiveProjectItem() {
        return mProjectItem;
    }

}
