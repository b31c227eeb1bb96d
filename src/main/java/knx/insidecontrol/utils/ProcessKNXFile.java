package knx.insidecontrol.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import knx.insidecontrol.R;
import knx.insidecontrol.model.Constants;
import knx.insidecontrol.model.DeviceItem;
import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.model.ProjectItem;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.utils.security.AES256Cipher;
import knx.insidecontrol.utils.security.Aes256Constants;

public class ProcessKNXFile {

    private static final String TAG = ProcessKNXFile.class.getSimpleName();

    private static final String CHARSET = "UTF8";
    private static final String PATH_EMPTY = "";

    private static final String LINE_TYPE_INTEGRATORDATA = "%";
    private static final char LINE_TYPE_INTEGRATORDATA_SEPARATOR = '<';

    private static final String LINE_TYPE_PROJECTNAME = "#";
    private static final String LINE_TYPE_ROOMNAME = "@";
    private static final String LINE_TYPE_DEVICE = "$";
    private static final String LINE_TYPE_SEPARATOR = "_";

    private static final String ROOM_FAVOURITES = "Favs";

    private static final int FILEFORMAT_OLD = 0; // Old Inside Control Format
    private static final int FILEFORMAT_CURRENT = 1; // Current Format

    private static final int FILEFORMAT_NONE = 99;

    public static ProjectItem readFile(Context context, String filePath) {

        ProjectItem project = null;

        int fileFormat = FILEFORMAT_OLD;

        // Path not empty -> proceed
        // Path empty -> DemoMode, read from the bundled demo file in current format
        if (!filePath.equals(PATH_EMPTY)) {

            // Make sure we have proper format
            fileFormat = detectFileFormat(filePath);

            // Based on file format, process it differently
            switch (fileFormat) {
                case FILEFORMAT_OLD: {
                    // ---------- Read old Inside Control Project File Setup Format ----------
                    project = readOldFileFormat(context, filePath);
                    break;
                }
                case FILEFORMAT_CURRENT: {
                    // ---------- Read current format ----------
                    project = readNewFile(context, filePath);
                    break;
                }
                default: {
                    // Unknown format, no project
                    break;
                }
            }

        }
        else
            project = readNewFile(context, filePath);

        // Return new ProjectItem
        return project;
    }

    private static int detectFileFormat(String filePath) {

        // We need to read first line and determine if it's a # or % line
        // If so, then file is of FILEFORMAT_OLD

        // Guess the file format if not set
        int format = FILEFORMAT_NONE;

        String extension = filePath.substring(filePath.length()-3);
        String line;

        // Read from file
        try (InputStream inputStream = new FileInputStream(filePath)) {

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, CHARSET));
            line = reader.readLine();

            // An empty file has no format
            if (line == null)
                return FILEFORMAT_NONE;

            // Get the one we care about here
            String lineParamType = line.substring(0, 1);

            // Switch based on type and store corresponding value
            switch(lineParamType){
                case LINE_TYPE_PROJECTNAME:
                case LINE_TYPE_INTEGRATORDATA:
                    format = FILEFORMAT_OLD;
                    break;

                default:
                    // Everything else is the CURRENT (encrypted) version
                    format = FILEFORMAT_CURRENT;
                    break;
            }
        }
        catch (IOException e) {
            format = FILEFORMAT_NONE;
            e.printStackTrace();
        }

        // Return detected format
        return format;
    }

    private static ProjectItem readNewFile(Context context, String filePath){

        ProjectItem projectItem = new ProjectItem();
        BufferedReader reader;
        String buffer;
        StringBuilder sb = new StringBuilder();

        try {

            if (filePath.equals(PATH_EMPTY)){
                // Read data stream from raw resource file
                reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.demomode_new), CHARSET));
            } else {
                // Read data stream from provided file
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), CHARSET));
            }

            try {
                buffer = reader.readLine();

                while (buffer != null) {
                    sb.append(buffer);
                    buffer = reader.readLine();
                }
            } finally {
                reader.close();
            }

            // Decrypt file content and split it into data lines
            buffer = sb.toString();

            buffer = AES256Cipher.AES_Decode(buffer, Aes256Constants.key);
            String[] dataLines = buffer.split("/\\}");

            // ---------- Project profile: KEY=VALUE entries ----------

            for(String line:dataLines){

                String[] profile = line.substring(1).split("\\}");

                for(int i=0; i<profile.length; i++) {

                    // Profile value removes leading separator
                    if (i != 0)
                        profile[i] = profile[i].substring(1);

                    // Pairs in format [0] - parameter [1] - value
                    String[] pairs = profile[i].split("=");

                    switch (pairs[0]) {

                        case "MAC_ADDRESS": {

                            projectItem.setMacAddress(pairs[1]);

                            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);

                            if (pairs[1].equals("ZZZZZZZZZZZZ")) {
                                preferenceUtil.setBoolean("ACTIVATION", false);
                                preferenceUtil.setString("MAC", "ZZZZZZZZZZZZ");
                            } else {
                                preferenceUtil.setBoolean("ACTIVATION", true);
                                preferenceUtil.setString("MAC", pairs[1]);
                            }
                            break;
                        }

                        case "PROJECT_NAME": {
                            projectItem.setName(pairs[1]);
                            break;
                        }

                        case "BUILDER_VERSION": {
                            projectItem.setBuilderVersion(pairs[1]);
                            break;
                        }

                        case "MIN_APP_VERSION": {
                            projectItem.setMinAppVersion(pairs[1]);
                            break;
                        }

                        case "INTEGRATOR_NAME": {
                            if (pairs.length == 2)
                            {
                                projectItem.setIntegratorName(pairs[1]);
                                // Shared Preferences Section - It is used at Settings Fragment
                                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
                                preferenceUtil.setString("INTEGRATOR_NAME", pairs[1]);
                            }
                            else projectItem.setIntegratorName("");
                            break;
                        }

                        case "INTEGRATOR_EMAIL": {
                            if (pairs.length == 2)
                            {
                                projectItem.setIntegratorEmail(pairs[1]);
                                // Shared Preferences Section - It is used at Settings Fragment
                                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
                                preferenceUtil.setString("INTEGRATOR_EMAIL", pairs[1]);
                            }
                            else projectItem.setIntegratorEmail("");
                            break;
                        }

                        case "INTEGRATOR_WEB": {
                            if (pairs.length == 2)
                            {
                                projectItem.setIntegratorWebsite(pairs[1]);
                                // Shared Preferences Section - It is used at Settings Fragment
                                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
                                preferenceUtil.setString("INTEGRATOR_WEBSITE", pairs[1]);
                            }
                            else projectItem.setIntegratorWebsite("");
                            break;
                        }

                        default:
                            break;
                    }
                }

                // ---------- Room list ----------

                // Get Room data according to the presence of SETTINGS data
                String[] rooms;
                if(((projectItem.getIntegratorWebsite()!=null) || (projectItem.getIntegratorName()!=null) || (projectItem.getIntegratorEmail()!=null)))
                    rooms = profile[8].split("/]");
                else
                    rooms = profile[5].split("/]");

                // Favourites Room
                // We need a favourites room to drop devices on it
                // It will retrieve all favourite devices from rooms
                RoomItem roomFavouritesItem = new RoomItem();
                roomFavouritesItem.setName(ROOM_FAVOURITES);
                roomFavouritesItem.setFavourite(true);
                roomFavouritesItem.setIcon("scene");

                for (int i = 0; i < rooms.length; i++) {

                    // First room entry carries a 7-char prefix, the others a 1-char separator
                    if (i == 0)
                        rooms[i] = rooms[i].substring(7);
                    else
                        rooms[i] = rooms[i].substring(1);

                    String[] roomParams = rooms[i].split("]");

                    RoomItem roomItem = new RoomItem();
                    roomItem.setId(i);

                    for (int j = 0; j < roomParams.length; j++) {

                        // Every room setup value (parameter) except the first is prepended by a separator
                        if (j != 0)
                            roomParams[j] = roomParams[j].substring(1);

                        // Pairs in format [0] - parameter [1] - value
                        String[] roomPair = roomParams[j].split("=");

                        switch (roomPair[0]) {
                            case "ROOM_NAME":
                                roomItem.setName(roomPair[1]);
                                break;

                            case "ROOM_ICON":
                                roomItem.setIcon(roomPair[1]);
                                break;

                            case "NUM_OF_DEVICES":
                                roomItem.setNumberOfDevices(Integer.valueOf(roomPair[1]));
                                break;

                            default:
                                break;

                        }
                    }

                    // ---------- Process Devices from Room ----------
                    // Get Devices from current Room data
                    String[] devices = roomParams[3].split("/>");

                    for (int k = 0; k < devices.length; k++) {

                        // First device entry carries a 9-char prefix, the others a 1-char separator
                        if (k == 0)
                            devices[k] = devices[k].substring(9);
                        else
                            devices[k] = devices[k].substring(1);

                        String[] deviceParams = devices[k].split(">");

                        DeviceItem deviceItem = new DeviceItem();

                        for (int l = 0; l < deviceParams.length; l++) {

                            // Every device setup value (parameter) except the first is prepended by a separator
                            if (l != 0)
                                deviceParams[l] = deviceParams[l].substring(1);

                            // Pairs in format [0] - parameter [1] - value
                            String[] devicePair = deviceParams[l].split("=");

                            // Process Basic Device parameters used as Level0 parameters
                            switch (devicePair[0]) {
                                case "DEVICE_NAME":
                                    deviceItem.setName(devicePair[1]);
                                    break;
                                case "DEVICE_TYPE":
                                    deviceItem.setDeviceType(Integer.valueOf(devicePair[1]));
                                    break;
                                case "DEVICE_ISFAVOURITE":
                                    deviceItem.setFavourite(Boolean.valueOf(devicePair[1]));
                                    break;
                                default:
                                    // Process Configuration Parameters used as Level1 parameters
                                    processDeviceItemParam(deviceItem, devicePair[0], devicePair[1]);
                                    break;
                            }
                        }

                        processDeviceItemAndInitParams(deviceItem);

                        if(deviceTypeIsDeprecated(deviceItem.getDeviceType()))
                        {
                            processDeprecatedDevice(deviceItem);
                        }

                        // Partial Demo Mode -> only one device per room
                        if(!(roomItem.getDevices() == null) && (roomItem.getDevices().size() >= 1) && projectItem.getMacAddress().equals("ZZZZZZZZZZZZ")){
                            // It is PARTIAL DEMO MODE
                            break;
                        } else {

                            // Add Device
                            roomItem.addDevice(deviceItem);
                        }

                        // Group FAVOURITES into own room (only devices kept above)
                        if (deviceItem.isFavourite())
                            roomFavouritesItem.addDevice(deviceItem);
                    }
                    // ---------- END Process Devices from Room ----------

                    // Number of devices is taken from the devices actually added
                    roomItem.setNumberOfDevices(roomItem.getDevices().size());
                    roomItem.setFavourite(false);

                    // Add Room
                    projectItem.addRoom(roomItem);

                    // Partial Demo Mode -> stop after the first room with devices
                    if((roomItem.getDevices().size() >= 1) && projectItem.getMacAddress().equals("ZZZZZZZZZZZZ"))
                    {
                        // It is PARTIAL DEMO MODE
                        break;
                    }
                }

                // If we have favourite room, let's append it to the list of room
                if (roomFavouritesItem.getDevices()!=null) {
                    // Set Room Favourites ID and number of devices
                    roomFavouritesItem.setId(projectItem.getRooms().size());
                    roomFavouritesItem.setNumberOfDevices(roomFavouritesItem.getDevices().size());
                    projectItem.addRoom(roomFavouritesItem);
                }
            }

        } catch (Exception e) {
            // A file that can't be read, decrypted or parsed gives no project
            e.printStackTrace();
            return null;
        }

        return projectItem;
    }

    private static ProjectItem readOldFileFormat(Context context, String filePath){

        try {

            InputStreamReader is = null;

            // Boolean to store if it is demo mode or not
            boolean demo = false;

            if (filePath.equals(PATH_EMPTY)){

                // DemoMode is active.
                is = new InputStreamReader(context.getResources().openRawResource(R.raw.demomode), CHARSET);

                demo = true;
            }

            /*******************
             * Read List of Data from the Demo File
             ********************/
            if (is != null)
            {
                BufferedReader reader = new BufferedReader(is);

                String line = reader.readLine();
                String lineParamType = line.substring(0, 1);
                String resX_Name = null;
                String resX_Type = null;
                String read_ADD = null;
                int numDevicesReadFile = 0;
                boolean activationComplete = false;

                while (line != null)
                {
                    // Based on line read, we will process it
                    if (lineParamType.equals(LINE_TYPE_INTEGRATORDATA))
                    {
                        // Integrator data fields are separated by '<'
                        int index1 = line.indexOf(LINE_TYPE_INTEGRATORDATA_SEPARATOR, 1);
                        resX_Name = line.substring(1, index1);

                        int index2 = line.indexOf(LINE_TYPE_INTEGRATORDATA_SEPARATOR, index1 + 1);
                        resX_Type = line.substring(index1 + 1, index2);

                        read_ADD = line.substring(index2 + 2);

                        line = reader.readLine();
                        lineParamType = line.substring(0, 1);
                    }
                    else if (lineParamType.equals(LINE_TYPE_PROJECTNAME))
                    {

                        String[] r = line.split(LINE_TYPE_SEPARATOR);

                        if (r[0]!=null)
                            r[0].substring(1);

                        String macAddress;

                        if (r[2]!=null)
                            macAddress = r[2];
                        else{
                            macAddress = "ZZZZZZZZZZZZ";
                        }


                        // Shared Preferences Section - Start
                        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);

                        if(macAddress.equals("ZZZZZZZZZZZZ") && demo == false){
                            preferenceUtil.setBoolean("ACTIVATION", false);
                            preferenceUtil.setString("MAC", macAddress);
                        }
                        else if(!macAddress.equals("ZZZZZZZZZZZZ") && demo == false){
                            preferenceUtil.setBoolean("ACTIVATION", true);
                            preferenceUtil.setString("MAC", macAddress);
                        }else if(demo == true){
                            preferenceUtil.setString("MAC", "GGGGGGGGGGGG");
                        }

                        // Shared Preferences Section - End

                        line = reader.readLine();
                        lineParamType = line.substring(0, 1);
                    }
                    else if (lineParamType.equals(LINE_TYPE_ROOMNAME) && activationComplete == false)
                    {
                        String[] r = line.split(LINE_TYPE_SEPARATOR);

                        //Favourites room icon
                        if(r.equals(ROOM_FAVOURITES))
                        {
                            int favicon= Integer.parseInt(r[3]);
                        }

                        line = reader.readLine();
                        lineParamType = line.substring(0, 1);

                        ArrayList<DeviceItem> deviceList = new ArrayList<>();

                        // Device lines: order_name_type...
                        while (line != null && lineParamType.equals(LINE_TYPE_DEVICE) && activationComplete == false)
                        {
                            String[] dp = line.split(LINE_TYPE_SEPARATOR);
                            Integer deviceOrder1 = Integer.parseInt(dp[0].substring(1));
                            String deviceName = dp[1];

                            int deviceType = Integer.parseInt(dp[2]);
                            if (deviceType != 50)
                            {
                            }
                            numDevicesReadFile++;

                            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
                            if (demo == false && preferenceUtil.getBoolean("ACTIVATION", false) && numDevicesReadFile > 0)
                            {
                                activationComplete = true;
                            }

                            line = reader.readLine();
                            if (line != null)
                                lineParamType = line.substring(0, 1);
                        }
                    }
                    else
                    {
                        // Any other line is skipped
                        line = reader.readLine();
                        if (line != null)
                            lineParamType = line.substring(0, 1);
                    }
                }

                return null;
            }
        }catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean deviceTypeIsDeprecated(int deviceType){

        boolean isDeprecatedDevice = false;
        for(int z = 0; z < Constants.DeviceType.TYPE_DEPRECATED.length; z++) {
            if(Constants.DeviceType.TYPE_DEPRECATED[z] == deviceType){
                isDeprecatedDevice = true;
            }
        }
        return isDeprecatedDevice;
    }

    private static void processDeprecatedDevice(DeviceItem deviceItem){
        switch (deviceItem.getDeviceType()){
            case Constants.DeviceType.TYPE_READ_TEMPERATURE:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_DTP9);
                deviceItem.addParam("DEVICE_VAL1", "");
                deviceItem.addParam("DEVICE_VAL2", "ºC");
                break;
            }
            case Constants.DeviceType.TYPE_LUMINOSITY:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_DTP9);
                deviceItem.addParam("DEVICE_VAL1", "");
                deviceItem.addParam("DEVICE_VAL2", "Lux");
                break;
            }
            case Constants.DeviceType.TYPE_CURRENT_METER:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_DTP9);
                deviceItem.addParam("DEVICE_VAL1", "");
                deviceItem.addParam("DEVICE_VAL2", "A");
                break;
            }
            case Constants.DeviceType.TYPE_VOLTAGE_METER:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_DTP9);
                deviceItem.addParam("DEVICE_VAL1", "");
                deviceItem.addParam("DEVICE_VAL2", "V");
                break;
            }
            case Constants.DeviceType.TYPE_HUMIDITY:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_DTP9);
                deviceItem.addParam("DEVICE_VAL1", "");
                deviceItem.addParam("DEVICE_VAL2", "%");
                break;
            }
            case Constants.DeviceType.TYPE_CO2:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_DTP9);
                deviceItem.addParam("DEVICE_VAL1", "");
                deviceItem.addParam("DEVICE_VAL2", "ppm");
                break;
            }
            case Constants.DeviceType.TYPE_POWERMETER:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_DTP14);
                deviceItem.addParam("DEVICE_VAL1", "");
                deviceItem.addParam("DEVICE_VAL2", "kWh");
                break;
            }
            case Constants.DeviceType.TYPE_RAIN:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_CUSTOMICONS);
                deviceItem.addParam("DEVICE_ICON_0", "sun");
                deviceItem.addParam("DEVICE_ICON_1", "rain");
                break;
            }
            case Constants.DeviceType.TYPE_DAYNIGHT:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_CUSTOMICONS);
                deviceItem.addParam("DEVICE_ICON_0", "sun");
                deviceItem.addParam("DEVICE_ICON_1", "night");
                break;
            }
            case Constants.DeviceType.TYPE_WIND:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_DTP9);
                deviceItem.addParam("DEVICE_VAL1", "");
                deviceItem.addParam("DEVICE_VAL2", "m/s");
                break;
            }
            case Constants.DeviceType.TYPE_HUMIDITY_1BYTE:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_PERCENT_IND);
                break;
            }
            case Constants.DeviceType.TYPE_MODE_CONTROL_OLD:{
                deviceItem.setDeviceType(Constants.DeviceType.TYPE_MODE_CONTROL_NEW);
                break;
            }
            default: break;
        }
    }

    private static void processDeviceItemParam(DeviceItem dev, String pairName, String pairValue) {

        for (String[] typeParams : Constants.DeviceParameters.DEVICE_PARAMETERS) {

            // Found corresponding Device
            if (Integer.valueOf(typeParams[0]) == dev.getDeviceType()) {

                // Set once the parameter has been stored
                boolean isParam = false;
                for (int i = 0; i < typeParams.length; i++) {

                    if (i != 0) {

                        // Switch to get either Read or Write address
                        switch (pairName) {
                            case "DEVICE_READ_ADD1":
                            case "DEVICE_READ_ADD2":
                            case "DEVICE_READ_ADD3":
                            case "DEVICE_READ_ADD4":
                            case "DEVICE_READ_ADD5": {
                                // Address goes to Read Addresses and its corresponding flag set to TRUE
                                dev.addReadAddress(KnxAddress.processKnxAddress(pairValue));
                                isParam = true;
                                break;
                            }
                            case "DEVICE_WRITE_ADD1":
                            case "DEVICE_WRITE_ADD2":
                            case "DEVICE_WRITE_ADD3":
                            case "DEVICE_WRITE_ADD4":
                            case "DEVICE_WRITE_ADD5": {
                                // Address goes to Write Addresses and its corresponding flag set to TRUE
                                dev.addWriteAddress(KnxAddress.processKnxAddress(pairValue));
                                isParam = true;
                                break;
                            }
                            case "DEVICE_VAL1":
                            case "DEVICE_VAL2":
                            case "DEVICE_VAL3":
                            case "DEVICE_PORT":
                            case "DEVICE_IPADDRESS":
                            case "DEVICE_URL":
                            case "DEVICE_USER":
                            case "DEVICE_PASSWORD":
                            case "DEVICE_RESOLUTION":
                            case "DEVICE_ICON":
                            case "DEVICE_ICON_0":
                            case "DEVICE_ICON_1": {
                                // Parameter to be added as it is without converting or anything else
                                dev.addParam(pairName, pairValue);
                                isParam = true;
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    // Parameter stored, no need to go through loop any more
                    if (isParam)
                        break;
                }
            }
        }
    }

    private static void processDeviceItemAndInitParams(DeviceItem deviceItem) {

        // Process DeviceItem based on its type
        switch (deviceItem.getDeviceType()) {
            case Constants.DeviceType.TYPE_LIGHT_REGULABLE: {

                // Set INIT flags initStatusStaticArray and initUpdatedStaticArray
                deviceItem.initStatusStaticArray(4);
                deviceItem.initUpdatedStaticArray(1);

                // Only the second read address is updatable
                ArrayList<KnxAddress> knxAddresses = new ArrayList<>();
                knxAddresses.add(deviceItem.getReadAddresses().get(1));

                deviceItem.setUpdatableAddresses(knxAddresses);
                break;
            }
            case Constants.DeviceType.TYPE_HOT_COLD: {

                // Set INIT flags initStatusStaticArray and initUpdatedStaticArray
                deviceItem.initStatusStaticArray(4);
                deviceItem.initUpdatedStaticArray(1);

                // All read addresses are updatable
                deviceItem.setUpdatableAddresses(deviceItem.getReadAddresses());
                break;
            }
            default: {

                // Any other device that needs status update uses this section
                if (deviceItem.getReadAddresses().size()>0)
                {

                    // Set INIT flags initStatusStaticArray and initUpdatedStaticArray
                    deviceItem.initUpdatedStaticArray(deviceItem.getReadAddresses().size());
                    deviceItem.initStatusStaticArray(4);

                    // All addresses are updateable for most of types of device
                    deviceItem.setUpdatableAddresses(deviceItem.getReadAddresses());
                }

                break;
            }
        }
    }


}
