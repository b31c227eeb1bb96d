package knx.insidecontrol.knxstack.protocol;

/**
 * KNXnet/IP frames of an open connection: tunnelling requests carrying a cEMI L_Data.req, their
 * acknowledgements, and the device-management property read with its acknowledgement. Each body
 * starts with the connection header 04, channel, sequence counter, 00.
 */
public class DataEndpointFrames {

    /** cEMI message codes. */
    public static final byte MC_L_DATA_REQ = 0x11;
    public static final byte MC_L_DATA_CON = 0x2E;
    public static final byte MC_L_DATA_IND = 0x29;

    private static final byte MC_M_PROPREAD_REQ = (byte) 0xFC;

    /**
     * A GroupValueRead or GroupValueWrite to the group address gaHi/gaLo. dtpType is the NPDU
     * length: 1 puts the 6-bit value[3] inside the APCI byte, 2 to 5 send the last dtpType - 1
     * entries of value as data bytes. A read carries no value.
     */
    public static byte[] sendTunnelingRequest(String readOrWrite, int dtpType, int gaHi, int gaLo, int[] value, byte seq, byte channel) {
        boolean write = cEMIFrame.WRITE.equals(readOrWrite);
        int npduLength = write ? Math.max(dtpType, 1) : 1;
        byte[] cemi = new byte[10 + npduLength];
        cemi[0] = MC_L_DATA_REQ;
        cemi[1] = 0x00;                 // no additional information
        cemi[2] = (byte) 0xBC;          // standard frame, low priority
        cemi[3] = (byte) 0xE0;          // group address, hop count 6
        cemi[4] = 0x00;                 // source address: filled in by the gateway
        cemi[5] = 0x00;
        cemi[6] = (byte) gaHi;
        cemi[7] = (byte) gaLo;
        cemi[8] = (byte) npduLength;
        cemi[9] = 0x00;                 // TPCI, APCI high bits
        if (write) {
            cemi[10] = (byte) 0x80;     // GroupValueWrite
            if (npduLength == 1) {
                cemi[10] |= (byte) (value[3] & 0x3F);
            }
            for (int i = 1; i < npduLength; i++) {
                cemi[10 + i] = (byte) value[4 - npduLength + i];
            }
        }
        return ControlEndpointFrames.frame(MessageCode.TUNN_SERVICES_CODE, MessageCode.TUNNELING_REQUEST,
                new byte[]{0x04, channel, seq, 0x00}, cemi);
    }

    public static byte[] sendTunnelingAck(byte seq, byte channel) {
        return ControlEndpointFrames.frame(MessageCode.TUNN_SERVICES_CODE, MessageCode.TUNNELING_ACK,
                new byte[]{0x04, channel, seq, 0x00});
    }

    /**
     * M_PropRead.req of the device object's hardware type (object type 0, instance 1, property
     * 0x4E, one element from index 1).
     */
    public static byte[] sendDeviceConfigurationRequest(byte channel, byte seq) {
        return ControlEndpointFrames.frame(MessageCode.DEVICE_MANAGEMENT_CODE, MessageCode.DEVICE_CONFIG_REQUEST,
                new byte[]{0x04, channel, seq, 0x00}, new byte[]{MC_M_PROPREAD_REQ, 0x00, 0x00, 0x01, 0x4E, 0x10, 0x01});
    }

    public static byte[] sendConfigurationAcknowledge(byte seq, byte channel) {
        return ControlEndpointFrames.frame(MessageCode.DEVICE_MANAGEMENT_CODE, MessageCode.DEVICE_CONFIG_ACK,
                new byte[]{0x04, channel, seq, 0x00});
    }
}
