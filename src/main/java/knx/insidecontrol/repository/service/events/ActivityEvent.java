/*
 * Carries one status update as a mutable value object, built in one of three shapes: a
 * connectivity status with a flag for whether it came from the server, a system message paired
 * with a connectivity status, or a block of SystemData. Each constructor puts -1 or null in the
 * fields its shape does not use, so a reader can tell the shapes apart by those markers.
 */
package knx.insidecontrol.repository.service.events;

import knx.insidecontrol.knxstack.protocol.SystemData;

public class ActivityEvent {

    private int systemMessage;
    private int systemConnectivityStatus;
    private SystemData systemData;
    private boolean fromServer;

    public ActivityEvent(int systemConnectivityStatus, boolean fromServer) {
        this.systemConnectivityStatus = systemConnectivityStatus;
        this.systemMessage = -1;
        this.systemData = null;
        this.fromServer = fromServer;
    }

    /**
     * fromServer is not set here and stays false.
     */
    public ActivityEvent(int systemMessage, int systemConnectivityStatus) {
        this.systemMessage = systemMessage;
        this.systemConnectivityStatus = systemConnectivityStatus;
        this.systemData = null;
    }

    /**
     * Both int fields become -1 here and fromServer stays false.
     */
    public ActivityEvent(SystemData systemData) {
        this.systemData = systemData;
        this.systemConnectivityStatus = -1;
        this.systemMessage = -1;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public int getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(int systemMessage) {
        this.systemMessage = systemMessage;
    }

    public SystemData getSystemData() {
        return systemData;
    }

    public void setSystemData(SystemData systemData) {
        this.systemData = systemData;
    }

    public int getSystemConnectivityStatus() {
        return systemConnectivityStatus;
    }

    public void setSystemConnectivityStatus(int systemConnectivityStatus) {
        this.systemConnectivityStatus = systemConnectivityStatus;
    }
}
