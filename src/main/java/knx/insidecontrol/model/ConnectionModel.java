package knx.insidecontrol.model;

/**
 * The network the device is on: type 0 none, 1 Wi-Fi, 2 mobile, 3 VPN, and the device's own address.
 */
public class ConnectionModel {
    private int type;
    private String ipAddress;

    public ConnectionModel(int type, String ipAddress) {
        this.type = type;
        this.ipAddress = ipAddress;
    }

    public int getType() {
        return type;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String toString() {
        return "ConnectionModel{type=" + type + ", ipAddress=" + ipAddress + "}";
    }
}
