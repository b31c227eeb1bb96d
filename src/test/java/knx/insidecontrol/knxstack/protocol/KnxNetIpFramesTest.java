/*
 * Builds KNXnet/IP frames with ControlEndpointFrames and DataEndpointFrames and compares every
 * byte with the expected frame, printed as spaced upper-case hex. Each frame begins with the
 * header 06 10, then the two-byte service type and the two-byte total length.
 */
package knx.insidecontrol.knxstack.protocol;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import org.junit.Test;

/** Whole frames against the KNXnet/IP layouts, so that a wrong byte or a swapped argument shows. */
public class KnxNetIpFramesTest {

    private static String hex(byte[] frame) {
        StringBuilder text = new StringBuilder();
        // Formatter prints a negative byte as its unsigned value, so 0xC0 shows as C0, not
        // FFFFFFC0.
        for (byte b : frame) text.append(String.format("%02X ", b));
        return text.toString().trim();
    }

    @Test
    public void controlFramesCarryTheLocalEndpointOrZerosWhenRemote() throws Exception {
        InetAddress local = InetAddress.getByName("192.168.1.20");
        assertEquals("06 10 02 05 00 1A 08 01 C0 A8 01 14 27 04 08 01 C0 A8 01 14 27 04 04 04 02 00",
                hex(ControlEndpointFrames.sendConnectionRequest(false, local)));
        // With remote true, both HPAIs are zeros, and the management request ends with the
        // two-byte block 02 03.
        assertEquals("06 10 02 05 00 18 08 01 00 00 00 00 00 00 08 01 00 00 00 00 00 00 02 03",
                hex(ControlEndpointFrames.sendManagementConnectionRequest(true, local)));
        assertEquals("06 10 02 03 00 0E 08 01 C0 A8 01 14 27 04",
                hex(ControlEndpointFrames.sendDescriptionRequest(false, local)));
        assertEquals("06 10 02 07 00 10 15 00 08 01 C0 A8 01 14 27 04",
                hex(ControlEndpointFrames.sendConnectionStateRequest(false, local, (byte) 0x15)));
        // The disconnect response holds channel 15 and status 00.
        assertEquals("06 10 02 0A 00 08 15 00", hex(ControlEndpointFrames.sendDisconnectResponse((byte) 0x15, (byte) 0)));
    }

    @Test
    public void tunnellingFramesPutValueSequenceAndChannelInPlace() {
        // Total length 15 is 21 bytes: a 6-byte header, a 4-byte connection header (04, channel
        // 15, seq 07, 00) and 11 bytes of cEMI with message code 11, destination 01 02 and data
        // length 01.
        byte seq = 0x07;
        byte channel = 0x15;
        // With data length 1, the last value byte is ORed into the APCI, giving 81 for a write of
        // 1.
        assertEquals("06 10 04 20 00 15 04 15 07 00 11 00 BC E0 00 00 01 02 01 00 81",
                hex(DataEndpointFrames.sendTunnelingRequest("WRITE", 1, 1, 2, new int[]{0, 0, 0, 1}, seq, channel)));
        // With length 2 or 3, the APCI byte is 80 and the last one or two value bytes follow it,
        // here C8 for 200 and then 0C 33.
        assertEquals("06 10 04 20 00 16 04 15 07 00 11 00 BC E0 00 00 01 02 02 00 80 C8",
                hex(DataEndpointFrames.sendTunnelingRequest("WRITE", 2, 1, 2, new int[]{0, 0, 0, 200}, seq, channel)));
        assertEquals("06 10 04 20 00 17 04 15 07 00 11 00 BC E0 00 00 01 02 03 00 80 0C 33",
                hex(DataEndpointFrames.sendTunnelingRequest("WRITE", 3, 1, 2, new int[]{0, 0, 0x0C, 0x33}, seq, channel)));
        // A read sends 00 in that place and needs no value.
        assertEquals("06 10 04 20 00 15 04 15 07 00 11 00 BC E0 00 00 01 02 01 00 00",
                hex(DataEndpointFrames.sendTunnelingRequest("READ", 1, 1, 2, null, seq, channel)));
        assertEquals("06 10 04 21 00 0A 04 15 07 00", hex(DataEndpointFrames.sendTunnelingAck(seq, channel)));
        // This builder takes channel before seq, the reverse of the acknowledge builders, so the
        // argument order matters.
        assertEquals("06 10 03 10 00 11 04 15 07 00 FC 00 00 01 4E 10 01",
                hex(DataEndpointFrames.sendDeviceConfigurationRequest(channel, seq)));
        assertEquals("06 10 03 11 00 0A 04 15 07 00", hex(DataEndpointFrames.sendConfigurationAcknowledge(seq, channel)));
    }
}
