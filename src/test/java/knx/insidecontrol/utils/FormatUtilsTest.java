/*
 * Pins down which gateway IP and port strings FormatUtils accepts, with the boundary and malformed
 * inputs it must reject.
 */
package knx.insidecontrol.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormatUtilsTest {

    @Test
    public void gatewayAddressesMustBeDottedIpv4() {
        assertTrue(FormatUtils.validateIpAddress("192.168.1.10"));
        assertTrue(FormatUtils.validateIpAddress("127.0.0.1"));
        // Each bad input is also the assertion message, so a failure names it. Null is in the
        // list, so validateIpAddress must return false for it rather than throw.
        for (String bad : new String[]{"", "192.168.1", "192.168.1.256", "192.168.1.1.1", "a.b.c.d", "192.168..1", null}) {
            assertFalse(bad, FormatUtils.validateIpAddress(bad));
        }
    }

    @Test
    public void portsRunFromOneTo65535() {
        assertTrue(FormatUtils.validatePort("3671"));
        assertTrue(FormatUtils.validatePort("65535"));
        // 0 and 65536 sit just outside the accepted 1..65535 range. "36a", "None", the empty
        // string and null are non-numeric, and all must give false.
        for (String bad : new String[]{"0", "65536", "-1", "36a", "", "None", null}) {
            assertFalse(bad, FormatUtils.validatePort(bad));
        }
    }
}
