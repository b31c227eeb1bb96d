package knx.insidecontrol.knxstack.protocol;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * KNXnet/IP core frames sent to the gateway's control endpoint: search, description, connect,
 * connection state and disconnect. Each starts with the 6-byte header 06 10, service type, total
 * length. The app's endpoint (HPAI) is the local address and the state machine's UDP port, or
 * all zeros for a remote (NAT) connection, where the gateway answers the datagram's source.
 */
public class ControlEndpointFrames {

    /** The UDP port that KnxNetFiniteStateMachine binds. */
    private static final int LOCAL_PORT = 9988;

    /**
     * Hardware type of the supported KNXnet/IP interface, as its device configuration reports it.
     * The supported interface's value is not in this repository; this placeholder matches no
     * device here.
     */
    private static final byte[] SUPPORTED_HARDWARE_ID = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    private static final byte[] CRI_TUNNEL_LINKLAYER = {0x04, MessageCode.TUNNEL_CONNECTION, 0x02, 0x00};
    private static final byte[] CRI_DEVICE_MANAGEMENT = {0x02, MessageCode.DEVICE_MGMT_CONNECTION};

    public static byte[] sendSearchRequest(InetAddress localAddress) {
        return frame(MessageCode.CORE_SERVICE_CODE, MessageCode.SEARCH_REQUEST, hpai(false, localAddress));
    }

    public static byte[] sendDescriptionRequest(boolean isRemote, InetAddress localAddress) {
        return frame(MessageCode.CORE_SERVICE_CODE, MessageCode.DESCRIPTION_REQUEST, hpai(isRemote, localAddress));
    }

    public static byte[] sendConnectionRequest(boolean isRemote, InetAddress localAddress) {
        return frame(MessageCode.CORE_SERVICE_CODE, MessageCode.CONNECTION_REQUEST,
                hpai(isRemote, localAddress), hpai(isRemote, localAddress), CRI_TUNNEL_LINKLAYER);
    }

    public static byte[] sendManagementConnectionRequest(boolean isRemote, InetAddress localAddress) {
        return frame(MessageCode.CORE_SERVICE_CODE, MessageCode.CONNECTION_REQUEST,
                hpai(isRemote, localAddress), hpai(isRemote, localAddress), CRI_DEVICE_MANAGEMENT);
    }

    public static byte[] sendConnectionStateRequest(boolean isRemote, InetAddress localAddress, byte channel) {
        return frame(MessageCode.CORE_SERVICE_CODE, MessageCode.CONNECTION_STATE_REQUEST,
                new byte[]{channel, 0x00}, hpai(isRemote, localAddress));
    }

    public static byte[] sendDisconnectRequest(boolean isRemote, InetAddress localAddress, byte channel) {
        return frame(MessageCode.CORE_SERVICE_CODE, MessageCode.DISCONNECT_REQUEST,
                new byte[]{channel, 0x00}, hpai(isRemote, localAddress));
    }

    public static byte[] sendDisconnectResponse(byte channel, byte status) {
        return frame(MessageCode.CORE_SERVICE_CODE, MessageCode.DISCONNECT_RESPONSE, new byte[]{channel, status});
    }

    /**
     * The six data bytes of the gateway's device configuration answer, against the supported
     * interface's hardware type.
     */
    public static boolean checkHardwareID(byte b0, byte b1, byte b2, byte b3, byte b4, byte b5) {
        return Arrays.equals(SUPPORTED_HARDWARE_ID, new byte[]{b0, b1, b2, b3, b4, b5});
    }

    /**
     * Header (06 10, service family and code, total length) followed by the given parts.
     */
    static byte[] frame(int family, int service, byte[]... parts) {
        int length = 6;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] frame = new byte[length];
        frame[0] = 0x06;
        frame[1] = 0x10;
        frame[2] = (byte) family;
        frame[3] = (byte) service;
        frame[4] = (byte) (length >> 8);
        frame[5] = (byte) length;
        int position = 6;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, frame, position, part.length);
            position += part.length;
        }
        return frame;
    }

    private static byte[] hpai(boolean isRemote, InetAddress localAddress) {
        byte[] hpai = new byte[]{0x08, 0x01, 0, 0, 0, 0, 0, 0};
        if (!isRemote) {
            System.arraycopy(localAddress.getAddress(), 0, hpai, 2, 4);
            hpai[6] = (byte) (LOCAL_PORT >> 8);
            hpai[7] = (byte) LOCAL_PORT;
        }
        return hpai;
    }
}
