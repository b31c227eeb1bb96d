/*
 * Holds one project's metadata (builder and minimum app versions, name, MAC address, integrator
 * name, website and email) together with its list of RoomItem objects. Rooms are added one at a
 * time through addRoom or replaced as a whole with setRooms. clearData and print both walk the
 * rooms in list order, and print goes on to each room's devices, calling their own print method.
 * The stored room count is kept apart from the list and is never checked against it here.
 */
package knx.insidecontrol.model;

import java.util.ArrayList;

import knx.insidecontrol.utils.debug.Print;

public class ProjectItem {
    private static final String TAG = ProjectItem.class.getSimpleName();

    private String builderVersion;

    private String minAppVersion;

    private String name;

    private String macAddress;

    /**
     * Stored as given; nothing here derives it from rooms.size() or checks it against that size.
     */
    private int numberOfRooms;

    private String integratorName;

    private String integratorWebsite;

    private String integratorEmail;

    /**
     * Null after the no-arg constructor until addRoom or setRooms runs, so callers of getRooms
     * must handle null.
     */
    private ArrayList<RoomItem> rooms;


    /**
     * Leaves every field at its default: null strings, a zero room count and no rooms list.
     */
    public ProjectItem() {
    }

    public ProjectItem(String builderVersion, String minAppVersion, String name, String macAddress, int numberOfRooms, String integratorName, String integratorWebsite, String integratorEmail, ArrayList<RoomItem> rooms) {
        this.builderVersion = builderVersion;
        this.minAppVersion = minAppVersion;
        this.name = name;
        this.macAddress = macAddress;
        this.numberOfRooms = numberOfRooms;
        this.integratorName = integratorName;
        this.integratorWebsite = integratorWebsite;
        this.integratorEmail = integratorEmail;
        this.rooms = rooms;
    }

    public String getBuilderVersion() {
        return builderVersion;
    }

    public void setBuilderVersion(String builderVersion) {
        this.builderVersion = builderVersion;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getNumberOfRooms() {
        return numberOfRooms;
    }

    public void setNumberOfRooms(int numberOfRooms) {
        this.numberOfRooms = numberOfRooms;
    }

    public String getIntegratorName() {
        return integratorName;
    }

    public void setIntegratorName(String integratorName) {
        this.integratorName = integratorName;
    }

    public String getIntegratorWebsite() {
        return integratorWebsite;
    }

    public void setIntegratorWebsite(String integratorWebsite) {
        this.integratorWebsite = integratorWebsite;
    }

    public String getIntegratorEmail() {
        return integratorEmail;
    }

    public void setIntegratorEmail(String integratorEmail) {
        this.integratorEmail = integratorEmail;
    }

    /**
     * Creates the list on first use; rooms are appended in call order and duplicates are kept.
     */
    public void addRoom(RoomItem room) {
        if (rooms != null) {
            rooms.add(room);
        }else{
            rooms = new ArrayList<>();
            rooms.add(room);
        }
    }

    /**
     * Returns the live list, so changes made through it affect this project.
     */
    public ArrayList<RoomItem> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<RoomItem> rooms) {
        this.rooms = rooms;
    }

    /**
     * Forwards clearData to each room in list order and does nothing when there is no rooms list;
     * the project's own fields are not touched.
     */
    public void clearData() {
        if(rooms != null){
            for (int i = 0 ; i < rooms.size(); i++) {
                rooms.get(i).clearData();
            }
        }
    }

    /**
     * Logs the project fields, then each room's fields, then each of that room's devices through
     * its own print method; a null rooms list skips the room section entirely.
     */
    public void print() {
        Print.debug (TAG, "---> Project name: " + getName());
        Print.debug (TAG, "---> Project mac address: " + getMacAddress());
        Print.debug (TAG, "---> Project min app version: " + getMinAppVersion());
        Print.debug (TAG, "---> Project builder version: " + getBuilderVersion());
        Print.debug (TAG, "---> Integrator name: " + getIntegratorName());
        Print.debug (TAG, "---> Integrator email: " + getIntegratorEmail());
        Print.debug (TAG, "---> Integrator website: " + getIntegratorWebsite());
        Print.debug (TAG, "---> Number of rooms: " + getNumberOfRooms());

        Print.debug (TAG, "------------------------ ROOMS ---------------------------");
        if(getRooms() != null) {
            for (int i = 0 ; i < getRooms().size(); i++) {
                Print.debug (TAG, "----> room name: " + getRooms().get(i).getName());
                Print.debug (TAG, "----> room icon: " + getRooms().get(i).getIcon());
                Print.debug (TAG, "----> room id: " + getRooms().get(i).getId());
                Print.debug (TAG, "----> room number of devices: " + getRooms().get(i).getNumberOfDevices());
                Print.debug (TAG, "----> is active: " + getRooms().get(i).isSelected());
                Print.debug (TAG, "----> is completely updated: " + getRooms().get(i).isCompletelyUpdated());
                Print.debug (TAG, "----> is favourite: " + getRooms().get(i).isFavourite());
                Print.debug (TAG, "----> has a light on: " + getRooms().get(i).isHasLightsOn());
                // A room without a devices list is logged without a device section.
                if (getRooms().get(i).getDevices() != null) {
                    Print.debug (TAG, "------------------------ DEVICES ---------------------------");
                    for (int j = 0; j < getRooms().get(i).getDevices().size(); j++) {
                        getRooms().get(i).getDevices().get(j).print();
                    }
                }

            }
        }
    }

}
