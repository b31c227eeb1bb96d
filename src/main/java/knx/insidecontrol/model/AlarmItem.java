package knx.insidecontrol.model;

/**
 * An alarm raised by an alarm device (types 38 to 42) whose status went from 0 to 1.
 */
public class AlarmItem {
    private String roomName;
    private String deviceName;
    private int deviceType;

    public AlarmItem(String roomName, String deviceName, int deviceType) {
        this.roomName = roomName;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
