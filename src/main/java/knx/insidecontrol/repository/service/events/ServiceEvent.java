/*
 * Holds one request for the service layer: an action string plus, for read and write requests, the
 * telegram data. The one-argument constructor leaves priority and dtpType at 0 and readWrite,
 * value and address at null, so code reading those fields must know the event came from the
 * six-argument constructor. All fields stay mutable through setters.
 */
package knx.insidecontrol.repository.service.events;

import knx.insidecontrol.model.KnxAddress;

/**
 *
 * Event fired on each service process step (connect, disconnect, read/write request)
 */
public class ServiceEvent {

    /**
     * Plain string codes; the constructors accept any string, so a receiver has to compare against
     * these exact values with equals.
     */
    public static final String SERVICE_ACTION_CONNECT = "connect";
    public static final String SERVICE_ACTION_DICONNECT = "disconnect";
    public static final String SERVICE_ACTION_READREQUEST = "readrequest";
    public static final String SERVICE_ACTION_WRITEREQUEST = "writerequest";
    public static final String SERVICE_ACTION_CONNECTIVITYREQUEST = "connectivityrequest";

    private String mAction;
    private int priority;
    private String readWrite;
    private int dtpType;
    /**
     * The caller's array is kept as is, not copied, so later changes to it show through getValue.
     */
    private int[] value;
    private KnxAddress address;


    public ServiceEvent(String action){
        this.mAction = action;
    }

    public ServiceEvent(String action,int priority, String readWrite, int dtpType, int[] value, KnxAddress address) {
        this.mAction = action;
        this.priority = priority;
        this.readWrite = readWrite;
        this.dtpType = dtpType;
        this.value = value;
        this.address = address;
    }

    public String getAction() {
        return mAction;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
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

}
