/*
 * Checks the order that cEMIFrame.cEMIFrameComparator and SystemData.dataSystemComparator give a
 * PriorityQueue, and which fields cEMIFrame keeps for read, write and acknowledge frames. The
 * request helper varies only priority, read or write, and the sequence byte.
 */
package knx.insidecontrol.knxstack.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.PriorityQueue;

import org.junit.Test;

import knx.insidecontrol.model.KnxAddress;

public class FrameQueueTest {

    private static cEMIFrame request(int priority, String readOrWrite, int seq) {
        // Value {0,0,0,1}, address 0:1 and channel 7 stay fixed. seq is cast to a byte, so 128 is
        // stored as -128 and read back with & 0xFF.
        return new cEMIFrame(priority, cEMIFrame.TUNNELING_REQ, readOrWrite, 1, new int[]{0, 0, 0, 1},
                KnxAddress.processKnxAddress("0:1"), (byte) seq, (byte) 7);
    }

    @Test
    public void acknowledgesLeaveFirstThenUserInputThenByCounter() {
        // 11 is only the initial capacity; the comparator alone sets the order.
        PriorityQueue<cEMIFrame> queue = new PriorityQueue<>(11, cEMIFrame.cEMIFrameComparator);
        queue.add(request(cEMIFrame.TX_REST_OF_HOUSE, cEMIFrame.READ, 1));
        queue.add(request(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 128));
        queue.add(request(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 127));
        // The acknowledge passes no read or write kind, no value and no address.
        queue.add(new cEMIFrame(cEMIFrame.TX_TUNNACK, cEMIFrame.TUNNELING_ACK, null, 0, null, null, (byte) 9, (byte) 7));

        // The acknowledge leaves first, though it was added last.
        assertEquals(cEMIFrame.TUNNELING_ACK, queue.poll().getTunneligType());
        // Of the two user-input frames, 127 comes out before 128, although 128 is -128 as a signed
        // byte.
        assertEquals(127, queue.poll().getSeqcounter() & 0xFF);
        assertEquals(128, queue.poll().getSeqcounter() & 0xFF);
        // The rest-of-house read comes out last, after all user input.
        assertEquals(cEMIFrame.TX_REST_OF_HOUSE, queue.poll().getPriority());
    }

    @Test
    public void readsCarryNoValueAndAcknowledgesNoAddress() {
        assertNull(request(cEMIFrame.TX_USERINPUT, cEMIFrame.READ, 1).getValue());
        assertEquals(1, request(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1).getValue()[3]);
        // Value and address are passed here, yet an acknowledge keeps neither.
        cEMIFrame ack = new cEMIFrame(cEMIFrame.TX_TUNNACK, cEMIFrame.TUNNELING_ACK, cEMIFrame.WRITE, 1,
                new int[]{1}, KnxAddress.processKnxAddress("0:1"), (byte) 1, (byte) 7);
        assertNull(ack.getKnxAddress());
        assertNull(ack.getValue());
    }

    @Test
    public void receivedDataIsHandledByPriority() {
        PriorityQueue<SystemData> queue = new PriorityQueue<>(11, SystemData.dataSystemComparator);
        // The frames are not added in the order polled, so the polls show the comparator's order
        // rather than insertion order.
        queue.add(new SystemData(cEMIFrame.RX_CONFIRMATION, 1, new int[]{0, 0, 0, 1}, null));
        queue.add(new SystemData(cEMIFrame.RX_TUNNACK, 1, new int[]{0, 0, 0, 0}, null));
        queue.add(new SystemData(cEMIFrame.RX_UPDATES, 1, new int[]{0, 0, 0, 2}, null));
        assertEquals(cEMIFrame.RX_TUNNACK, queue.poll().getPriority());
        assertEquals(cEMIFrame.RX_UPDATES, queue.poll().getPriority());
        assertEquals(cEMIFrame.RX_CONFIRMATION, queue.poll().getPriority());
    }
}
