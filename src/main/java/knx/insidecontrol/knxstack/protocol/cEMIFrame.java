/*
 * Holds the fields of one tunnelling frame. A request carries a read or write on a KnxAddress with
 * a type number and, for writes only, its values. An acknowledgement keeps only priority, sequence
 * counter and channel. cEMIFrameComparator orders frames by priority and then by sequence counter.
 */
package knx.insidecontrol.knxstack.protocol;

import java.util.Arrays;
import java.util.Comparator;

import knx.insidecontrol.model.KnxAddress;

public class cEMIFrame {
    /**
     * These are public, static and not final, so any code can reassign them; the constructor
     * compares against TUNNELING_ACK (false) as it stands at call time.
     */
    public static boolean TUNNELING_REQ = true;
    public static boolean TUNNELING_ACK = false;
    public static String READ = "READ";
    public static String WRITE = "WRITE";
    public static String NONE = "NONE";

    /**
     * Lower numbers sort earlier under cEMIFrameComparator when stored as priority, so TX_TUNNACK
     * (0) goes ahead of TX_USERINPUT (1), and TX_NONE (99) goes last.
     */
    public static int TX_USERINPUT = 1;
    public static int TX_ALARMS = 2;
    public static int TX_LIGHT_OF_ROOM = 3;
    public static int TX_DEVICES_OF_ROOM = 4;
    public static int TX_LIGHTS_OF_HOUSE = 5;
    public static int TX_REST_OF_HOUSE = 6;
    public static int TX_OTHER = 7;
    public static int TX_TUNNACK = 0;
    public static int TX_NONE = 99;

    public static int RX_UPDATES = 1;
    public static int RX_CONFIRMATION = 2;
    /**
     * Copied from TX_TUNNACK once, when the class is initialised, so it is 0 and does not follow
     * any later reassignment of TX_TUNNACK.
     */
    public static int RX_TUNNACK = TX_TUNNACK;


    private int priority;
    private boolean TUNNELING_TYPE;
    private String READ_WRITE;
    private int dtpType;
    private int[] value;
    private KnxAddress address;
    private byte seqCounter;
    private byte commChannel;

    /**
     * Orders by priority, then by sequence counter, read as unsigned: 0x80 (128) sorts after 0x7F
     * (127).
     */
    public static Comparator<cEMIFrame> cEMIFrameComparator = new Comparator<cEMIFrame>() {
        @Override
        public int compare(cEMIFrame o1, cEMIFrame o2) {
            // For example, priorities 2 and 5 give -3, so the priority-2 frame sorts first
            // whatever the sequence counters are.
            int resultPriority = o1.getPriority() - o2.getPriority();
            if (resultPriority == 0){
                return ((o1.getSeqcounter() & 0xFF) - (o2.getSeqcounter() & 0xFF));
            }
            return resultPriority;
        }
    };

    public cEMIFrame(int priority, boolean tunelingType, String readOrWrite, int dtpType, int[] value, KnxAddress address, byte senqCounter, byte commChannel) {
        this.priority = priority;
        this.TUNNELING_TYPE = tunelingType;
        // An acknowledgement leaves READ_WRITE null and dtpType 0, and drops the address and value
        // whatever was passed.
        if(tunelingType == TUNNELING_ACK){
            this.address = null;
            this.value = null;
        } else{
            // readOrWrite must be non-null for requests, since equals is called on it; any string
            // other than READ, including NONE, keeps the value array.
            this.READ_WRITE = readOrWrite;
            if(readOrWrite.equals(READ)){
                this.value = null;
            } else {
                this.value = value;
            }
            this.dtpType = dtpType;
            this.address = address;
        }
        // Stored for both kinds of frame, so acknowledgements still sort and print by these.
        this.seqCounter = senqCounter;
        this.commChannel = commChannel;
    }


    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean getTunneligType() {
        return TUNNELING_TYPE;
    }

    public void setTunnelingType(boolean tunnelingType) {
        this.TUNNELING_TYPE = tunnelingType;
    }

    public String getReadOrWrite() {
        return READ_WRITE;
    }

    public void setReadOrWrite(String readOrWrite) {
        this.READ_WRITE = readOrWrite;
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

    public KnxAddress getKnxAddress() {
        return address;
    }

    public void setAddress(KnxAddress address) {
        this.address = address;
    }

    public byte getSeqcounter() {
        return seqCounter;
    }

    public void setSeqcounter(byte seqcounter) {
        this.seqCounter = seqcounter;
    }

    public byte getCommChannel() {
        return commChannel;
    }

    public void setCommChannel(byte commChannel) {
        this.commChannel = commChannel;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a missing array, so acknowledgements and reads show
        // value=null.
        return "cEMIFrame{" +
                "priority=" + priority +
                ", TUNNELING_TYPE=" + TUNNELING_TYPE +
                ", READ_WRITE='" + READ_WRITE + '\'' +
                ", dtpType=" + dtpType +
                ", value=" + Arrays.toString(value) +
                ", address=" + address +
                ", seqCounter=" + seqCounter +
                ", commChannel=" + commChannel +
                '}';
    }
}
