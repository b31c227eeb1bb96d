/*
 * Describes one user interaction as a mutable value: which action was asked for and, depending on
 * the constructor used, the data for a read or write on an address, the room and device it belongs
 * to, or the selected room. Constructors fill only the fields their case needs and leave the rest
 * at Java defaults, so the same type serves actions keyed by the constants below and read or write
 * requests that carry no action string at all. demoMode and clickedRoom are set only through
 * setters.
 */
package knx.insidecontrol.repository.service.events;

import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.model.RoomItem;

/**
 *
 * Event fired on each user interaction
 *
 */
public class UserEvent {


    /**
     * Action codes are plain strings compared by the receiver; nothing ties them to userAction,
     * which accepts any string.
     */
    public static final String USER_ACTION_UPDATETITLE_REQUEST = "user_updatetitle_request";
    public static final String USER_ACTION_UPDATECONNECTIVITY_REQUEST = "user_updateconnectivity_request";
    public static final String USER_ACTION_READLOOP_ROOMS_REQUEST = "user_readloop_rooms_request";
    public static final String USER_ACTION_READLOOP_ROOM_REQUEST = "user_readloop_room_request";
    public static final String USER_ACTION_CLICK_ROOM = "user_action_click_room";
    public static final String USER_ACTION_READ_REQUEST = "user_read_request_knx";
    public static final String USER_ACTION_WRITE_REQUEST = "user_write_request_knx";
    public static final String USER_ACTION_WRITE_DEMO_REQUEST = "user_demo_write_request_knx";

    public static final String USER_ACTION_CONNECT_KNX = "user_action_connect_knx";
    public static final String USER_ACTION_DISCONNECT_KNX = "user_action_disconnect_knx";

    private int roomSelectedIndex;
    private RoomItem roomSelected;
    private String userAction;
    private int priority;
    private String readWrite;
    private int dtpType;
    private int[] value;
    private KnxAddress address;
    private int roomIndex;
    private int deviceIndex;
    /**
     * Boxed Booleans, so single entries can be null as well as true or false; the array is stored
     * without copying.
     */
    private Boolean[] isUpdatedValues;
    private boolean demoMode;

    public boolean isClickedRoom() {
        return clickedRoom;
    }

    public void setClickedRoom(boolean clickedRoom) {
        this.clickedRoom = clickedRoom;
    }

    /**
     * Declared below its accessors; defaults to false and no constructor sets it.
     */
    private boolean clickedRoom;

    /**
     * Leaves every field at its default, so roomIndex and deviceIndex read 0 rather than the -1
     * that the five-argument constructor uses for no device.
     */
    public UserEvent(){};

    /**
     * Sets only the position and value; userAction and address stay null.
     */
    public UserEvent(int deviceIndex,int roomIndex,int[] value){
        this.deviceIndex = deviceIndex;
        this.roomIndex = roomIndex;
        this.value = value;
    }

    public UserEvent(int priority, String readWrite, int dtpType, int[] value, KnxAddress address,int deviceIndex,int roomIndex,Boolean[] isUpdated) {
        this.priority = priority;
        this.readWrite = readWrite;
        this.dtpType = dtpType;
        this.value = value;
        this.address = address;
        this.deviceIndex = deviceIndex;
        this.roomIndex = roomIndex;
        this.isUpdatedValues = isUpdated;
        this.roomSelected = null;
    }

    /**
     * Sets deviceIndex and roomIndex to -1 to mark a request not tied to any room or device slot;
     * roomSelected is null here and in the eight-argument form.
     */
    public UserEvent(int priority, String readWrite, int dtpType, int[] value, KnxAddress address) {
        this.priority = priority;
        this.readWrite = readWrite;
        this.dtpType = dtpType;
        this.value = value;
        this.address = address;
        this.deviceIndex = -1;
        this.roomIndex = -1;
        this.roomSelected = null;
    }

    /**
     * All other fields keep their defaults, including indices of 0.
     */
    public UserEvent(String userAction) {
        this.userAction = userAction;
    }

    public String getUserAction() {
        return userAction;
    }

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }

    public int getRoomSelectedIndex() {
        return roomSelectedIndex;
    }

    public void setRoomSelectedIndex(int roomSelectedIndex) {
        this.roomSelectedIndex = roomSelectedIndex;
    }

    public RoomItem getRoomSelected() {
        return roomSelected;
    }

    public void setRoomSelected(RoomItem roomSelected) {
        this.roomSelected = roomSelected;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getReadWrite() {
        return readWrite;
    }

    public void setReadWrite(String readWrite) {
        this.readWrite = readWrite;
    }

    public int getDtpType() {
        return dtpType;
    }

    public void setDtpType(int dtpType) {
        this.dtpType = dtpType;
    }

    public int[] getValue() {
        return value;
    }

    public void setValue(int[] value) {
        this.value = value;
    }

    public KnxAddress getAddress() {
        return address;
    }

    public void setAddress(KnxAddress address) {
        this.address = address;
    }

    public int getRoomIndex() {
        return roomIndex;
    }

    public void setRoomIndex(int roomIndex) {
        this.roomIndex = roomIndex;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public Boolean[] getIsUpdatedValues() {
        return isUpdatedValues;
    }

    public void setIsUpdatedValues(Boolean[] isUpdatedValues) {
        this.isUpdatedValues = isUpdatedValues;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }
}
